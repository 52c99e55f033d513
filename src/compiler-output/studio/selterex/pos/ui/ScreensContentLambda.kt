/*
 * Captures the arguments of a screensContent call in a three-argument function whose first
 * parameter is a BoxWithConstraintsScope, so it has the shape of a BoxWithConstraints content
 * block. invoke adds the scope, the composer and the changed value after the twelve captured
 * values.
 */
package studio.selterex.pos.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import java.util.Locale
import studio.selterex.pos.PosState

/** Lambda for `screensContent` in Screens.kt. */
class ScreensContentLambda(
    private val state: PosState,
    private val locale: Locale,
    private val onSend: (String) -> Unit,
    private val onQuickReplyClick: (String) -> Unit,
    private val onShowDemo: (String) -> Unit,
    private val onCloseSheet: () -> Unit,
    private val onCheckout: () -> Unit,
    private val onOpenThread: (String) -> Unit,
    private val onOpenClock: () -> Unit,
    private val lockClock: MutableState<Long>,
    private val onBackToConsole: () -> Unit,
    private val onNewSale: () -> Unit,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override operator fun invoke(
        scope: BoxWithConstraintsScope,
        composer: Composer,
        changed: Int,
    ) {
        // lockClock is handed over as the same MutableState object, so reads and writes inside
        // screensContent share this state. The scope is passed after onNewSale, and changed is
        // forwarded unmodified.
        screensContent(
            state,
            locale,
            onSend,
            onQuickReplyClick,
            onShowDemo,
            onCloseSheet,
            onCheckout,
            onOpenThread,
            onOpenClock,
            lockClock,
            onBackToConsole,
            onNewSale,
            scope,
            composer,
            changed,
        )
    }
}
