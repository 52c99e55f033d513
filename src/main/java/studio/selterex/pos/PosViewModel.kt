package studio.selterex.pos

/** Payment statuses that are final. */
private val SETTLED = setOf(
    "paid",
    "refunded",
    "partially_refunded",
    "canceled",
    "failed",
    "expired",
)

/** Payment statuses that are still in progress. */
private val WAITING = setOf("open", "pending", "authorized")
