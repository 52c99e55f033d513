/*
 * Works on PosViewModel directly to pin the rules under the jobs: connect error messages, keypad
 * limits, stock and variants in the cart, and how a charge ends as paid, failed with a reason, or
 * unsettled and offered for sync. Each view model is built on the test Application and paired
 * through the server replacement.
 */
package studio.selterex.pos

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.stripe.stripeterminal.Terminal
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.PosServer

/** The rules under the jobs, on the app's view model against the server replacement and the SDK stand-in. */
@RunWith(AndroidJUnit4::class)
class PosViewModelTest : AppTest() {
    private lateinit var vm: PosViewModel
    private val state get() = vm.state.value

    /**
     * A new view model per call lets one test pair several businesses in turn; it returns once the
     * reader is chargeable or the connect failed.
     */
    private fun pair(business: String) {
        vm = PosViewModel(app)
        vm.pair(server.pairingText(business))
        idleUntil { state.readerChargeable || state.phase == Phase.Failed }
    }

    private fun product(slug: String) = state.products.single { it.slug == slug }

    @Test fun connectFailuresShowTheirMessages() {
        pair("kiosk-norr")
        assertEquals(text(R.string.error_no_bluetooth), state.message)
        pair("torg-stand")
        assertEquals(text(R.string.error_no_location), state.message)
        server.stop()
        pair("bar-pop")
        assertEquals(Phase.Failed, state.phase)
        assertEquals(text(R.string.error_unreachable), state.message)
    }

    @Test fun keypadAppendAndBackspaceRules() {
        vm = PosViewModel(app)
        vm.append(".")
        vm.append(".")
        // The second dot is ignored and a 0 is put before the first; the 7 in 0.507 is refused, as
        // only two decimals fit.
        assertEquals("0.", state.amount)
        listOf("5", "0", "7").forEach(vm::append)
        assertEquals("0.50", state.amount)
        repeat(5) { vm.backspace() }
        // Four backspaces empty "0.50"; the fifth, on an empty amount, does nothing.
        assertEquals("", state.amount)
        listOf("0", "8").forEach(vm::append)
        assertEquals("8", state.amount)
        listOf("9", "9", "9", "9", "9", "9").forEach(vm::append)
        // A leading 0 is replaced by the next digit; of six 9s only five fit, since 8999999 passes
        // 999999.99.
        assertEquals("899999", state.amount)
    }

    @Test fun cartAddsWithinStockAndSkipsWhatCannotBeSold() {
        pair("kafe-selma")
        repeat(3) { vm.addProduct(product("blabar-banan")) }
        vm.increment("blabar-banan::")
        // Three adds and an increment still give quantity 2; a key is the slug, "::" and the
        // variant id, empty without variants.
        assertEquals(listOf(2), state.cart.map { it.qty })
        vm.addProduct(product("havtorn-morot"))
        vm.addProduct(product("jordgubbe-kokos"))
        vm.addProduct(product("bjornbar-citron"))
        val single = state.cart.last()
        // The next two products add no line; a single-variant product is added directly under its
        // variant's key, with no variant title.
        assertEquals("bjornbar-citron::bc-standard" to null, single.key to single.variantTitle)
        vm.decrement("blabar-banan::")
        vm.decrement("blabar-banan::")
        // Two decrements take quantity 2 to 0 and drop the line, leaving 5200 cents.
        assertEquals(listOf("bjornbar-citron"), state.cart.map { it.slug })
        assertEquals(5200, state.cartTotalCents)
    }

    @Test fun variantsGoThroughThePicker() {
        pair("kafe-selma")
        val mango = product("mango-passion")
        vm.addProduct(mango)
        assertEquals(mango, state.picker)
        assertTrue(state.cart.isEmpty())
        vm.chooseVariant(mango.variants.single { it.title == "Large" })
        val line = state.cart.single()
        assertEquals(listOf("Large", 5900), listOf(line.variantTitle, line.unitCents))
        assertNull(state.picker)
        // Stock 1: the second variant is refused, and the picker still closes.
        val ginger = product("mango-ingefara")
        vm.addProduct(ginger)
        vm.chooseVariant(ginger.variants[0])
        vm.addProduct(ginger)
        vm.chooseVariant(ginger.variants[1])
        assertEquals(listOf("mp-large", "mi-oat"), state.cart.map { it.variantId })
        assertNull(state.picker)
    }

    @Test fun keypadChargeIsPaidAndResetStartsANewSale() {
        pair("bar-pop")
        listOf("1", "2", ".", "5").forEach(vm::append)
        vm.charge()
        idleUntil { state.phase == Phase.Paid }
        val payment = server.payments().single()
        // "12.5" becomes 1250 cents; the description is what the server replacement stores when
        // none is given.
        assertEquals(listOf(1250, "EUR", "In-person payment", "paid"), listOf(payment.amountCents, payment.currency, payment.description, payment.status))
        vm.reset()
        assertEquals(listOf(Phase.Ready, "", null), listOf(state.phase, state.amount, state.payment))
    }

    @Test fun chargeFailsAtOnceWhenNoCardCouldBeReadAndResetKeepsTheSale() {
        pair("kafe-selma")
        vm.addProduct(product("blabar-banan"))
        server.stop()
        // No payment can be created with the server stopped, so there is nothing to sync.
        vm.charge()
        idleUntil { state.phase == Phase.Failed }
        assertEquals(text(R.string.error_unreachable), state.message)
        assertFalse(state.canSync)
        vm.reset()
        assertEquals(Phase.Ready, state.phase)
        assertEquals(listOf("blabar-banan"), state.cart.map { it.slug })
    }

    @Test fun paymentSettledOtherThanPaidFailsWithItsReason() {
        pair("kafe-selma")
        vm.addProduct(product("kanelbulle"))
        vm.charge()
        // The business calls the payment off while the card is being read.
        while (server.payments().isEmpty()) Thread.sleep(5)
        // Canceling makes the network's confirm answer 409 with "The payment is canceled.",
        // expected as the app's message.
        server.cancel(server.payments().single().id)
        idleUntil { state.phase == Phase.Failed }
        assertEquals("The payment is canceled.", state.message)
        assertEquals("canceled", state.payment?.status)
        assertFalse(state.canSync)
    }

    @Test fun unsettledPaymentIsSyncedOnceThenOfferedForManualSync() {
        pair("bar-pop")
        System.setProperty(Terminal.NETWORK_PROPERTY, PosServer(File("stubs/server/businesses.json")).start().apply { stop() }.network)
        vm.append("3")
        vm.charge()
        idleUntil(Duration.ofSeconds(1)) { state.phase == Phase.Failed }
        assertEquals(text(R.string.error_unsettled), state.message)
        assertTrue(state.canSync)
        assertEquals(listOf("open", 1), server.payments().single().let { listOf(it.status, it.syncs) })
    }

    @Test fun resetWithoutReaderConnectsAgain() {
        pair("bar-pop")
        vm.append("4")
        server.stop()
        vm.charge()
        idleUntil { state.phase == Phase.Failed }
        Terminal.getInstance().loseReader()
        idleUntil { !state.readerChargeable }
        server.start()
        vm.reset()
        idleUntil { state.readerChargeable }
        assertEquals(Phase.Ready, state.phase)
        // Reconnecting on reset costs a second connection token.
        assertEquals(2, server.tokensIssued)
    }
}
