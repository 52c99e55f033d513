package studio.selterex.pos.ui

import kotlin.jvm.internal.Lambda

/** Maps an item index to the key of the item at that index. */
class ProductShelfItemKey(
    /** Captured `key` parameter. */
    private val key: ((Any?) -> Any?),
    /** Captured `items` list. */
    private val items: List<Any?>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The key comes from the item at this index, and an index outside items throws.
        return key(items[index])
    }
}
