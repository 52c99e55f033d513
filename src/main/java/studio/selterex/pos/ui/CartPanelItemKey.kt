package studio.selterex.pos.ui

import kotlin.jvm.internal.Lambda

/** Maps an item index to the key of the item at that index. */
class CartPanelItemKey(
    /** Captured `key` parameter. */
    private val key: ((Any?) -> Any?),
    /** Captured `items` list. */
    private val items: List<Any?>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Throws IndexOutOfBoundsException when index is outside 0 until items.size.
        return key(items[index])
    }
}
