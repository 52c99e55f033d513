package studio.selterex.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import java.util.Locale
import kotlin.jvm.internal.Lambda
import studio.selterex.pos.data.CartLine

/** Cart list item content: shows the cart line at the given index. */
class CartPanelItemContent(
    /** Captured `items` list. */
    private val items: List<Any?>,
    /** Captured `locale` parameter. */
    private val locale: Locale?,
    /** Captured `onIncrement` parameter. */
    private val onIncrement: ((String) -> Unit)?,
    /** Captured `onDecrement` parameter. */
    private val onDecrement: ((String) -> Unit)?,
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // Throws ClassCastException when the item at this index is not a CartLine, including when
        // it is null.
        val line = items[index] as CartLine
        // Changed flags are always 0 here. `scope` and the incoming `changed` are not passed on,
        // and a null locale or callback is passed as is.
        CartRow(
            line,
            locale,
            onIncrement,
            onDecrement,
            composer,
            0,
        )
    }
}
