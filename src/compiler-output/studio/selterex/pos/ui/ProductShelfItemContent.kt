package studio.selterex.pos.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import java.util.Locale
import kotlin.jvm.internal.Lambda
import studio.selterex.pos.data.CartLine
import studio.selterex.pos.data.CounterProduct

/** Grid item content: shows the product card with the quantity of that product already in the cart. */
class ProductShelfItemContent(
    /** Captured `items` list. */
    private val items: List<Any?>,
    /** Captured `cart` parameter. */
    private val cart: List<Any>,
    /** Captured `locale` parameter. */
    private val locale: Locale?,
    /** Captured `columns` parameter. */
    private val columns: Int,
    /** Captured `onProduct` parameter. */
    private val onProduct: (CounterProduct) -> Unit,
) : Lambda<Unit>(4), Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        val product = items[index] as CounterProduct
        // Adds up qty over every cart line with this slug, so separate lines for one product
        // combine. For example, lines of 2 and 3 give 5, and no match gives 0.
        var quantity = 0
        for (item: Any in cart) {
            // Throws ClassCastException if the cart holds anything other than a CartLine.
            val line = item as CartLine
            if (line.slug == product.slug) {
                quantity += line.qty
            }
        }
        // The flag is true only for 3 or more columns. A new click action is built on each call.
        ProductCard(
            product,
            quantity,
            locale,
            columns > 2,
            onClick = CounterProductAction(onProduct, product),
            composer,
            0,
            0,
        )
    }
}
