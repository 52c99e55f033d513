package studio.selterex.pos

import android.app.Application
import com.stripe.stripeterminal.TerminalApplicationDelegate

/** Hands the application lifecycle to the Stripe Terminal SDK. */
class AxiePosApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate so the SDK receives an initialized Application.
        TerminalApplicationDelegate.onCreate(this)
    }
}
