package studio.selterex.pos.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import kotlin.jvm.internal.Lambda

/** Maps an item index to the grid span of the item at that index. */
class ProductShelfItemSpan(
    /** Captured `span` parameter. */
    private val span: ((LazyGridItemSpanScope, Any?) -> GridItemSpan),
    /** Captured `items` list. */
    private val items: List<Any?>,
) : Lambda<GridItemSpan>(2), Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan {
        // The span scope is passed along so `span` can read the grid's line sizes for this item.
        // An index outside items throws.
        return span.invoke(scope, items[index])
    }
}
