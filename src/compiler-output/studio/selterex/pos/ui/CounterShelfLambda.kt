/*
 * Keeps the arguments of one counterShelf call so that invoke can repeat it with a fresh Composer
 * and changed value.
 */
package studio.selterex.pos.ui

import androidx.compose.runtime.Composer
import java.util.Locale
import studio.selterex.pos.PosState

/** Lambda for `counterShelf` in Counter.kt. */
class CounterShelfLambda(
    private val wide: Boolean,
    private val state: PosState,
    private val locale: Locale,
    private val onSelectSupplier: (String) -> Unit,
    private val onSelectDepartment: (String) -> Unit,
    private val changedFlags: Int,
    private val onProduct: () -> Unit,
    private val onClear: () -> Unit,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // changedFlags is passed sixth, between onSelectDepartment and onProduct. The incoming
        // changed value is passed through untouched, unlike in CounterContentLambda.
        counterShelf(
            wide,
            state,
            locale,
            onSelectSupplier,
            onSelectDepartment,
            changedFlags,
            onProduct,
            onClear,
            composer,
            changed,
        )
    }
}
