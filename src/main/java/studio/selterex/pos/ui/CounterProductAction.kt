package studio.selterex.pos.ui

import studio.selterex.pos.data.CounterProduct

/** Click action for `ProductCard`, passing the product to the captured `onProduct` callback. */
internal class CounterProductAction(
    private val onProduct: (CounterProduct) -> Unit,
    private val product: CounterProduct,
) : Function0<Unit> {
    override operator fun invoke() {
        // The product is fixed at construction, so each card reports its own product.
        onProduct(product)
    }
}
