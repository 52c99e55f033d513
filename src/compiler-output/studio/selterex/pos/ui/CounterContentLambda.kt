/*
 * Stores every argument of one counterContent call so that the call can be run again later through
 * invoke, which receives only a Composer and a changed int. The fields are forwarded in
 * declaration order, and the composer goes in just before the flag ints.
 */
package studio.selterex.pos.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import java.util.Locale
import studio.selterex.pos.PosState
import studio.selterex.pos.data.CounterProduct

/** Lambda for `counterContent` in Counter.kt. */
class CounterContentLambda(
    private val state: PosState,
    private val locale: Locale,
    private val wide: Boolean,
    private val onSelectSupplier: (String) -> Unit,
    private val onSelectDepartment: (String) -> Unit,
    private val onProduct: (CounterProduct) -> Unit,
    private val onClear: () -> Unit,
    private val onOpenCart: () -> Unit,
    private val modifier: Modifier,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is not used. Instead, the captured changedFlags gets bit 1
        // set (for example 4 becomes 5) and goes through updateChangedFlags, while defaultFlags is
        // passed as captured.
        counterContent(
            state,
            locale,
            wide,
            onSelectSupplier,
            onSelectDepartment,
            onProduct,
            onClear,
            onOpenCart,
            modifier,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultFlags,
        )
    }
}
