package studio.selterex.pos.data

import kotlinx.serialization.Serializable

/**
 * Everything the app needs to act as a register for one business: the server
 * base URL, the business id and the key to attach.
 */
@Serializable
data class Pairing(
    val v: Int = VERSION,
    val base: String,
    val businessId: String,
    val key: String,
) {
    /**
     * A blob whose v differs from VERSION is rejected by PairingCodec.parse.
     */
    companion object {
        const val VERSION = 1
    }
}
