package studio.selterex.pos

/** Phases of the terminal screen flow. */
enum class Phase { Pairing, Connecting, Ready, Collecting, Confirming, Paid, Failed }
