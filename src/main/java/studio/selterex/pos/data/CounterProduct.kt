package studio.selterex.pos.data

/**
 * On-screen counter product. The cashier taps a tile, and steps through a
 * choice only where the product has more than one variant.
 */
data class CounterProduct(
    val slug: String,
    val name: String,
    val priceCents: Int,
    val stock: Int?,
    val soldOut: Boolean,
    val variants: List<CounterVariant>,
) {
    /** Orderable right now (not sold out, not count-tracked-to-zero). */
    val sellable: Boolean get() = !soldOut && (stock == null || stock > 0)

    /** True when a tap must present options. */
    val needsChoice: Boolean get() = variants.size > 1

    /** True when variants carry different prices. */
    val varies: Boolean get() = variants.map { it.priceCents }.distinct().size > 1
}
