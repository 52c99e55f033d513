package studio.selterex.pos

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import com.stripe.stripeterminal.Terminal
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import studio.selterex.pos.data.PairingCodec
import studio.selterex.pos.data.PairingStore

/** One test for each job of the app, through its own screens. */
@RunWith(AndroidJUnit4::class)
class JobsTest : AppTest() {

    @Test fun startShowsPairingScreen() {
        val activity = launch()
        assertTrue(activity is MainActivity)
        assertTrue(activity.application is AxiePosApp)
        rule.onNodeWithText(text(R.string.pair_title)).assertExists()
        rule.onNodeWithText(text(R.string.pair_scan)).assertExists()
    }

    @Test fun pairByPasting() {
        launch()
        click(text(R.string.pair_paste))
        rule.onNodeWithText(text(R.string.paste_title)).assertExists()
        // Confirming an empty field is expected to show the invalid-pairing message and leave the
        // paste button usable for the real text.
        click(text(R.string.paste_confirm))
        waitFor(text(R.string.pair_invalid))
        pasteToPair("kafe-selma")
        waitFor("Counter reader")
        rule.onNodeWithText("Mango Passion").assertExists()
    }

    @Test fun pairByScanning() {
        val activity = launch()
        click(text(R.string.pair_scan))
        // Robolectric records the scanner intent instead of starting it, so the test answers it as
        // the scanner would, with the pairing text under the scan result extra.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, started.intent.component?.className)
        val scanned = Intent().putExtra(Intents.Scan.RESULT, server.pairingText("kafe-selma"))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, scanned)
        waitFor("Counter reader")
    }

    @Test fun reopenPaired() {
        PairingStore(app).save(PairingCodec.parse(server.pairingText("kafe-selma"))!!)
        launch()
        waitFor("Counter reader")
        rule.onNodeWithText(text(R.string.pair_title)).assertDoesNotExist()
    }

    @Test fun connectShowsServerErrorThenCatalogue() {
        launch()
        val wrongKey = PairingCodec.parse(server.pairingText("kafe-selma"))!!.copy(key = "sk_test_wrong")
        paste(PairingCodec.encode(wrongKey))
        waitFor("This key is not valid for the business.")
        // Only the key is wrong, so connecting fails with the server's 401 message; the no-reader
        // entry then opens the reader sheet, whose unpair button leads back to pairing.
        click(text(R.string.reader_none))
        click(text(R.string.reader_unpair))
        pasteToPair("kafe-selma")
        waitFor("Blåbär Banan")
        rule.onNodeWithText("Havtorn Morot").assertExists()
        rule.onNodeWithText("Avokado Passion").assertDoesNotExist()
    }

    @Test fun findAndConnectReader() {
        openRegister()
        // The server replacement adds each secret it issues to a set, and tokensIssued is that
        // set's size: one connect, one token.
        assertEquals(1, server.tokensIssued)
        assertEquals("STRM2-STUB-0001", Terminal.getInstance().connectedReader?.serialNumber)
        assertEquals("STRM2-STUB-0001", PairingStore(app).lastReader())
    }

    @Test fun lostReaderIsFoundAgain() {
        openRegister()
        Terminal.getInstance().loseReader()
        // After loseReader the app must fetch a second token and reconnect by itself; idleUntil
        // runs the main looper while the server answers on its own threads.
        idleUntil { server.tokensIssued == 2 && Terminal.getInstance().connectedReader != null }
        waitFor("Counter reader")
    }

    @Test fun readerConnectingPastTheScanWindowIsKept() {
        val activity = openRegister()
        val state = ViewModelProvider(activity as ComponentActivity)[PosViewModel::class.java].state
        // The server is held back: the test answers the next token request itself, after the scan window.
        server.stop()
        ServerSocket(server.port).use { held ->
            Terminal.getInstance().loseReader()
            shadowOf(Looper.getMainLooper()).idle()
            held.soTimeout = 10_000
            held.accept().use { call ->
                val input = call.getInputStream().bufferedReader()
                // Headers are read up to the blank line, then exactly Content-Length characters of
                // body, so the whole request is consumed before the late answer is written.
                val headers = generateSequence { input.readLine() }.takeWhile { it.isNotEmpty() }.toList()
                input.read(CharArray(headers.single { it.startsWith("Content-Length", true) }.substringAfter(':').trim().toInt()))
                // The 30 s scan window runs out while the connect attempt waits for its token.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
                val body = """{"data":{"secret":"pst_test_late"}}"""
                // The answer keeps the server's data envelope; Connection: close and closing the
                // socket end the exchange.
                call.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: ${body.length}\r\nConnection: close\r\n\r\n$body".toByteArray())
            }
        }
        idleUntil { Terminal.getInstance().connectedReader != null }
        // After the pause between scans, the reader that connected late ends the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(state.value.readerSearching)
        assertTrue(state.value.readerChargeable)
    }

    @Test fun keypadAmount() {
        openRegister("bar-pop", "Stripe M2")
        // The leading 0 is dropped, so 0, 5, decimal, 2 give 5.20; deleting the 2 leaves "5.",
        // which shows as 5.00.
        listOf("0", "5", text(R.string.key_decimal), "2").forEach(::click)
        waitFor("5.20")
        rule.onNodeWithContentDescription(text(R.string.key_delete)).performClick()
        waitFor("5.00")
    }

    @Test fun productRegister() {
        openRegister()
        tapProduct("Blåbär Banan")
        rule.onNodeWithContentDescription(text(R.string.qty_add, "Blåbär Banan")).assertExists()
        tapProduct("Mango Passion")
        click("Small")
        // Two of the first product cost 11000 in chargeCart, so one is 55.00; 104.00 here makes
        // the Small variant 49.00, and one more of the first gives 104.00 + 55.00 = 159.00.
        waitFor("104.00")
        rule.onNodeWithContentDescription(text(R.string.qty_add, "Blåbär Banan")).performClick()
        waitFor("159.00")
        click(text(R.string.cart_clear))
        waitFor(text(R.string.cart_empty))
    }

    @Test fun chargeCart() {
        openRegister()
        tapProduct("Blåbär Banan")
        tapProduct("Blåbär Banan")
        click(text(R.string.action_charge))
        waitFor(text(R.string.status_paid))
        val payment = server.payments().single()
        assertEquals("paid", payment.status)
        // Two taps make one line of quantity 2: 2 × 5500 = 11000 cents, and the description names
        // quantity and product.
        assertEquals(11000, payment.amountCents)
        assertEquals("2 × Blåbär Banan", payment.description)
    }

    @Test fun newSaleAfterPaid() {
        openRegister()
        tapProduct("Blåbär Banan")
        click(text(R.string.action_charge))
        waitFor(text(R.string.status_paid))
        click(text(R.string.action_new_sale))
        waitFor(text(R.string.cart_empty))
    }

    @Test fun checkStatusAfterServerWentAway() {
        val activity = openRegister()
        tapProduct("Blåbär Banan")
        click(text(R.string.action_charge))
        val state = ViewModelProvider(activity as ComponentActivity)[PosViewModel::class.java].state
        // First the app must be confirming, then the server's network endpoint must have marked
        // the payment paid, so the server stops after the money moved but before the app hears of
        // it.
        idleUntil { state.value.phase == Phase.Confirming }
        // The network takes the payment, then the server goes away before the register hears of it.
        while (server.payments().single().status != "paid") Thread.sleep(5)
        server.stop()
        // One-second steps let timed waits in the app pass on Robolectric's paused clock.
        idleUntil(Duration.ofSeconds(1)) { state.value.phase == Phase.Failed }
        waitFor(text(R.string.error_unsettled))
        // start binds the port kept from the first start and the payments stay in memory, so sync
        // finds the paid payment at the same address.
        server.start()
        click(text(R.string.action_sync))
        waitFor(text(R.string.status_paid))
    }

    @Test fun unpairFromReaderSheet() {
        openRegister()
        click("Counter reader")
        rule.onNodeWithText(text(R.string.reader_unpair_note)).assertExists()
        click(text(R.string.reader_unpair))
        waitFor(text(R.string.pair_title))
        assertNull(PairingStore(app).load())
        assertNull(PairingStore(app).lastReader())
        assertNull(Terminal.getInstance().connectedReader)
    }

    @Test fun readerPermissionsAskedOncePaired() {
        val activity = launch()
        // Nothing is requested before pairing; afterwards the two Bluetooth permissions and fine
        // location are expected, in this order.
        assertNull(shadowOf(activity).lastRequestedPermission)
        pasteToPair("kafe-selma")
        waitFor("Counter reader")
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        assertEquals(
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION),
            asked,
        )
    }
}
