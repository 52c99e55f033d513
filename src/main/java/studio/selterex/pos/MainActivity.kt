/*
 * Observes the view model's state and switches the whole UI on whether a pairing exists: without
 * one only the pairing screen shows, and with one the register is shown alongside
 * RequestReaderPermissions. Every register action is passed straight to a view model method, so
 * the activity keeps no state beyond the view model.
 */
package studio.selterex.pos

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import studio.selterex.pos.ui.AxiePosTheme
import studio.selterex.pos.ui.PairScreen
import studio.selterex.pos.ui.RegisterScreen
import studio.selterex.pos.ui.RequestReaderPermissions

/** The two screens: the pairing screen until the register is paired, then the register. It
 *  draws edge-to-edge under solid black nav buttons with light icons. */
class MainActivity : ComponentActivity() {
    /**
     * Obtained through viewModels(), so the same instance survives configuration changes such as
     * rotation and the state is not rebuilt.
     */
    private val viewModel: PosViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        window.navigationBarColor = android.graphics.Color.BLACK
        // Without this, the system may draw a translucent scrim over the black bar to keep
        // contrast.
        window.isNavigationBarContrastEnforced = false
        // Setting both flags to false gives light icons, which stay readable on the dark bars.
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightNavigationBars = false
            isAppearanceLightStatusBars = false
        }
        setContent {
            AxiePosTheme {
                // collectAsStateWithLifecycle collects only while the activity is at least
                // STARTED, so updates are not consumed in the background.
                val state by viewModel.state.collectAsStateWithLifecycle()
                // Only a null pairing shows PairScreen; any non-null value, whatever it holds,
                // shows the register.
                if (state.pairing == null) {
                    PairScreen(message = state.message, onPair = viewModel::pair)
                } else {
                    RequestReaderPermissions()
                    RegisterScreen(
                        state = state,
                        onDigit = viewModel::append,
                        onBackspace = viewModel::backspace,
                        onCharge = viewModel::charge,
                        onReset = viewModel::reset,
                        onRetryStatus = viewModel::checkStatus,
                        onForget = viewModel::unpair,
                        onAddToCart = viewModel::addProduct,
                        onIncrement = viewModel::increment,
                        onDecrement = viewModel::decrement,
                        onClearCart = viewModel::clearCart,
                        onPickVariant = viewModel::chooseVariant,
                        onDismissPicker = viewModel::dismissPicker,
                    )
                }
            }
        }
    }
}
