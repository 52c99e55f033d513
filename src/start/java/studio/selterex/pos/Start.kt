/*
 * README's start command: `mvn -B test -Dtest=Start`. It runs the business server's replacement
 * (stubs/server) with its data file, points the Terminal SDK stand-in at it, prints the pairing
 * text of the business that works, starts the app the way Android would (the manifest's launcher
 * activity, the real Application) under Robolectric and writes the screen to target/start.png.
 */
package studio.selterex.pos

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.stripe.stripeterminal.Terminal
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.PosServer

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val server = PosServer(File("stubs/server/businesses.json"), Integer.getInteger("port", 0)).start()
        System.setProperty(Terminal.NETWORK_PROPERTY, server.network)
        println("Business server replacement on ${server.base}")
        println("Pairing text: ${server.pairingText("kafe-selma")}")
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<Activity>(launch).onActivity { activity ->
            shadowOf(Looper.getMainLooper()).idle()
            val window = activity.window
            val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
            PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
            shadowOf(Looper.getMainLooper()).idle()
            val file = File("target/start.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("${activity.javaClass.name} under ${activity.application.javaClass.name}: screen in ${file.absolutePath}")
        }
        server.stop()
    }
}
