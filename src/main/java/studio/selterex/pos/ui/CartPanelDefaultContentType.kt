package studio.selterex.pos.ui

import kotlin.jvm.internal.Lambda

/** Lambda mapping every item to null. */
object CartPanelDefaultContentType : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    /**
     * The argument is never read, so every item, including null, yields null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
