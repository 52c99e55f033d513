package studio.selterex.pos

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.stripe.stripeterminal.Terminal
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import stubs.server.PosServer

/** The app started as Android starts it, against the business server's replacement and the SDK stand-in. */
abstract class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    val server = PosServer(File("stubs/server/businesses.json")).start()
    val app: Application get() = ApplicationProvider.getApplicationContext()

    init {
        System.setProperty(Terminal.NETWORK_PROPERTY, server.network)
        // Robolectric runs each test's Application in one JVM, and AndroidViewModelFactory keeps the
        // first one it saw: view models would get an earlier test's Application (and its preferences).
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    private var scenario: ActivityScenario<Activity>? = null

    @After fun stop() {
        scenario?.close()
        server.stop()
    }

    /** The manifest's launcher activity, as the launcher starts it. */
    fun launch(): Activity {
        var activity: Activity? = null
        scenario = ActivityScenario.launch<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            .onActivity { activity = it }
        return activity!!
    }

    fun text(id: Int, vararg args: Any): String = app.getString(id, *args)

    fun click(text: String) = rule.onNodeWithText(text).performClick()

    fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /** Taps a product's card on the shelf (its name also stands in the cart once added). */
    fun tapProduct(name: String) = rule.onNode(hasText(name) and hasClickAction()).performClick()

    fun pasteToPair(business: String) = paste(server.pairingText(business))

    /** Pastes [pairingText] in the paste dialog and confirms it. */
    fun paste(pairingText: String) {
        click(text(R.string.pair_paste))
        rule.onNode(hasSetTextAction()).performTextInput(pairingText)
        click(text(R.string.paste_confirm))
    }

    /** Launches the app, pastes the business's pairing text and waits until its reader is connected. */
    fun openRegister(business: String = "kafe-selma", reader: String = "Counter reader"): Activity =
        launch().also {
            pasteToPair(business)
            waitFor(reader)
        }

    /** Runs the main thread until [done], letting the other threads (HTTP) work in between. */
    fun idleUntil(step: Duration = Duration.ZERO, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(5)
        }
    }
}
