package studio.selterex.pos.data

/** One way to take the product, with its own title and price. */
data class CounterVariant(val id: String, val title: String, val priceCents: Int)
