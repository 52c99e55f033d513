/*
 * Models one cart entry, with prices held as whole cents.
 */
package studio.selterex.pos.data

data class CartLine(
    val key: String,
    val slug: String,
    val name: String,
    val variantId: String?,
    val variantTitle: String?,
    val unitCents: Int,
    val qty: Int,
) {
    /**
     * Recomputed on every read; for example, 250 cents × 3 gives 750.
     */
    val totalCents: Int get() = unitCents * qty
}
