/*
 * Holds the seventeen arguments of one screensPanel call, including three flag ints, so that
 * invoke can run that call again with only a Composer and a changed value. Each field is forwarded
 * in declaration order, followed by the composer and changed.
 */
package studio.selterex.pos.ui

import androidx.compose.runtime.Composer
import studio.selterex.pos.PosState

/** Lambda for `screensPanel` in Screens.kt. */
class ScreensPanelLambda(
    private val state: PosState,
    private val onSwitchTab: (String) -> Unit,
    private val onCloseSheet: () -> Unit,
    private val onSwitchLocale: () -> Unit,
    private val onOpenClock: () -> Unit,
    private val onLockClock: () -> Unit,
    private val onBackToConsole: () -> Unit,
    private val onNewSale: (String) -> Unit,
    private val onOpenThread: (String) -> Unit,
    private val onCheckout: (String) -> Unit,
    private val onBackToLogin: () -> Unit,
    private val onSend: (String) -> Unit,
    private val onQuickReplyClick: () -> Unit,
    private val flag: Boolean,
    private val changedFlags: Int,
    private val changedFlags1: Int,
    private val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // changedFlags, changedFlags1 and defaultFlags are passed exactly as captured, separately
        // from the incoming changed value, which also goes through unmodified. None of them are
        // recomputed here.
        screensPanel(
            state,
            onSwitchTab,
            onCloseSheet,
            onSwitchLocale,
            onOpenClock,
            onLockClock,
            onBackToConsole,
            onNewSale,
            onOpenThread,
            onCheckout,
            onBackToLogin,
            onSend,
            onQuickReplyClick,
            flag,
            changedFlags,
            changedFlags1,
            defaultFlags,
            composer,
            changed,
        )
    }
}
