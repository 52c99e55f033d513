package studio.selterex.pos.ui

import kotlin.jvm.internal.Lambda

/** Maps an item index to the content type of the item at that index. */
class ProductShelfItemContentType(
    /** Captured `contentType` parameter. */
    private val contentType: ((Any?) -> Any?),
    /** Captured `items` list. */
    private val items: List<Any?>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The content type comes from the item at this index, and an index outside items throws.
        return contentType.invoke(items[index])
    }
}
