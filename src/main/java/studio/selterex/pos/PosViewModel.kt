package studio.selterex.pos

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.TerminalException
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import studio.selterex.pos.data.CartLine
import studio.selterex.pos.data.CounterProduct
import studio.selterex.pos.data.CounterVariant
import studio.selterex.pos.data.Pairing
import studio.selterex.pos.data.PairingCodec
import studio.selterex.pos.data.PairingStore
import studio.selterex.pos.data.PaymentDto
import studio.selterex.pos.data.PosApi
import studio.selterex.pos.data.PosApiException
import studio.selterex.pos.data.TerminalController

/** Payment statuses that are final. */
private val SETTLED = setOf(
    "paid",
    "refunded",
    "partially_refunded",
    "canceled",
    "failed",
    "expired",
)

/** Payment statuses that are still in progress. */
private val WAITING = setOf("open", "pending", "authorized")

/** Drives the one screen: pairing, the keypad and cart, the reader and the
 *  sale. The payment's final status always comes from the server. */
class PosViewModel(application: Application) : AndroidViewModel(application) {

    private val app = application
    private val store = PairingStore(application)

    private val _state = MutableStateFlow(PosState())
    val state: StateFlow<PosState> = _state.asStateFlow()
    private var api: PosApi? = null
    private var locationId: String? = null
    private var terminal: TerminalController? = null
    private var setupJob: Job? = null
    private var scanJob: Job? = null
    private var saleJob: Job? = null

    init {
        val saved = store.load()
        if (saved == null) {
            _state.update { it.copy(phase = Phase.Pairing) }
        } else {
            _state.update { it.copy(pairing = saved) }
            connect(saved)
        }
    }

    // ── Pairing ──────────────────────────────────────────────────────────

    fun pair(raw: String) {
        val pairing = PairingCodec.parse(raw)
        if (pairing == null) {
            _state.update {
                it.copy(
                    phase = Phase.Pairing,
                    message = app.getString(R.string.pair_invalid),
                    readerChargeable = false,
                    canSync = false,
                )
            }
            return
        }
        // Saved before connecting, so the pairing is kept even if connecting fails.
        store.save(pairing)
        _state.update { it.copy(phase = Phase.Connecting, pairing = pairing, message = null, canSync = false) }
        connect(pairing)
    }

    /** Forgets the pairing, drops the reader and returns to the pairing screen. */
    fun unpair() {
        setupJob?.cancel()
        scanJob?.cancel()
        saleJob?.cancel()
        // Disconnect errors and its result are ignored so that unpairing always finishes.
        runCatching {
            if (Terminal.isInitialized() && Terminal.getInstance().connectedReader != null) {
                Terminal.getInstance().disconnectReader(object : Callback {
                    override fun onSuccess() {}
                    override fun onFailure(e: TerminalException) {}
                })
            }
        }
        store.clear()
        // Detaches the old pairing's api from the controller, which itself is kept.
        terminal?.useApi(null)
        api = null
        // A fresh state drops the cart, catalogue, reader and payment together.
        _state.value = PosState(phase = Phase.Pairing)
    }

    // ── Keypad ───────────────────────────────────────────────────────────

    fun append(digit: String) {
        val amount = _state.value.amount
        // Only one '.', and an empty amount becomes "0." rather than ".".
        if (digit == ".") {
            if (amount.contains(".")) return
            // E.g. "" becomes "0." and "12" becomes "12.".
            _state.update { it.copy(amount = (amount.ifEmpty { "0" }) + ".") }
            return
        }
        // At most two decimal places and nine characters.
        val cols = if (amount.contains(".")) amount.substringAfter('.').length else 0
        // The nine characters include the dot; e.g. after "12.34" no digit is accepted.
        if (cols >= 2 || amount.length >= 9) return
        // A lone "0" is replaced, so typing 5 gives "5", not "05".
        val next = if (amount == "0") digit else amount + digit
        // Refuse anything that doesn't parse as an amount.
        if (parseCents(next) == null) return
        _state.update { it.copy(amount = next, message = null) }
    }

    /**
     * E.g. "0." becomes "0"; an empty amount stays empty.
     */
    fun backspace() = _state.update { it.copy(amount = it.amount.dropLast(1)) }

    // ── Cart ─────────────────────────────────────────────────────────────

    /** Tapping a product either adds it or asks which version first. */
    fun addProduct(product: CounterProduct) {
        if (!product.sellable) return
        if (product.needsChoice) {
            _state.update { it.copy(picker = product) }
        } else {
            add(product, product.variants.firstOrNull())
        }
    }

    fun chooseVariant(variant: CounterVariant) {
        val product = _state.value.picker ?: return
        add(product, variant)
        // The picker closes even when stock refused the addition.
        _state.update { it.copy(picker = null) }
    }

    fun dismissPicker() = _state.update { it.copy(picker = null) }

    /**
     * A product without a variant gets the key "slug::", so repeated taps add to one line.
     */
    private fun lineKey(slug: String, variantId: String?) = "$slug::${variantId ?: ""}"

    fun increment(key: String) = _state.update { s ->
        val line = s.cart.firstOrNull { it.key == key } ?: return@update s
        // Never beyond the product's published stock.
        val inCart = s.cart.filter { it.slug == line.slug }.sumOf { it.qty }
        val stock = s.products.firstOrNull { it.slug == line.slug }?.stock
        if (stock != null && inCart >= stock) return@update s
        s.copy(cart = s.cart.map { if (it.key == key) it.copy(qty = it.qty + 1) else it })
    }

    fun decrement(key: String) = _state.update { s ->
        s.copy(cart = s.cart.mapNotNull { line ->
            if (line.key != key) line else if (line.qty > 1) line.copy(qty = line.qty - 1) else null
        })
    }

    fun clearCart() = _state.update { it.copy(cart = emptyList()) }

    private fun add(product: CounterProduct, variant: CounterVariant?) = _state.update { s ->
        val inCart = s.cart.filter { it.slug == product.slug }.sumOf { it.qty }
        if (product.stock != null && inCart >= product.stock) return@update s
        val key = lineKey(product.slug, variant?.id)
        val cart = if (s.cart.any { it.key == key }) {
            s.cart.map { if (it.key == key) it.copy(qty = it.qty + 1) else it }
        } else {
            s.cart + CartLine(
                key = key,
                slug = product.slug,
                name = product.name,
                variantId = variant?.id,
                variantTitle = if (product.needsChoice) variant?.title else null,
                unitCents = variant?.priceCents ?: product.priceCents,
                qty = 1,
            )
        }
        s.copy(cart = cart)
    }

    // ── Charging ─────────────────────────────────────────────────────────

    /** Go again after a sale ended. */
    fun reset() {
        saleJob?.cancel()
        setupJob?.cancel()
        scanJob?.cancel()
        val s = _state.value
        val pairing = s.pairing
        // Without a chargeable reader, set up the connection again instead.
        if (!s.readerChargeable && pairing != null) {
            connect(pairing)
            return
        }
        // After a failure the amount and cart are kept so the sale can be retried.
        val retry = s.phase == Phase.Failed
        _state.update {
            it.copy(
                phase = Phase.Ready,
                amount = if (retry) it.amount else "",
                payment = null,
                message = null,
                canSync = false,
                cart = if (retry) it.cart else emptyList(),
                picker = null,
            )
        }
    }

    fun charge() {
        val s = _state.value
        val api = api ?: return
        val terminal = terminal ?: return
        val reader = s.terminal ?: return
        // When the cart has lines, its total is charged and the typed amount is ignored.
        val cents = if (s.cart.isNotEmpty()) s.cartTotalCents else parseCents(s.amount)
        if (cents == null || cents <= 0) return
        if (s.phase != Phase.Ready) return

        // A readable list of the cart lines, sent along with the amount.
        val description = if (s.cart.isEmpty()) null else counterDescription(s.cart)

        // Collecting is set before the launch, so a second tap stops at the phase check above.
        _state.update { it.copy(phase = Phase.Collecting, message = null, canSync = false) }

        saleJob = viewModelScope.launch {
            var payment: PaymentDto? = null
            // Set once the intent has been retrieved and the reader may read a card.
            var cardMayBeRead = false
            try {
                // The server creates the payment first; if it returns no checkout token there is
                // nothing for the reader to act on, and since cardMayBeRead is still false the
                // sale fails without any polling.
                val sale = api.createPayment(cents, s.currency, reader.id, description)
                payment = sale
                val reference = sale.checkoutToken
                    ?: throw PosApiException("payment_not_started", app.getString(R.string.error_no_intent), 0)
                _state.update { it.copy(payment = sale) }

                val intent = terminal.retrieve(reference)
                // From here on a card may have been presented, so any later error leads to polling
                // the server instead of failing outright.
                cardMayBeRead = true
                val collected = terminal.collect(intent)
                _state.update { it.copy(phase = Phase.Confirming) }
                terminal.confirm(collected)
                settle(api, sale)
            } catch (cancelled: CancellationException) {
                // Cancellation is rethrown so that a cancelled sale (for example from reset or
                // unpair) is not caught below and reported as a failed payment.
                throw cancelled
            } catch (e: Exception) {
                val message = readable(e) ?: app.getString(R.string.error_payment)
                // Before a card could be read there is nothing to follow up on.
                if (payment == null || !cardMayBeRead) {
                    _state.update { it.copy(phase = Phase.Failed, message = message, canSync = false) }
                    return@launch
                }
                // The payment may still have gone through, so ask the server.
                _state.update { it.copy(phase = Phase.Confirming, message = message, canSync = false) }
                settle(api, payment)
            }
        }
    }

    /** After settling failed, asks the server to sync the payment and then
     *  polls its status again. Only offered when the server allows a sync. */
    fun checkStatus() {
        val s = _state.value
        val api = api ?: return
        val payment = s.payment ?: return
        if (s.phase != Phase.Failed || !s.canSync) return
        _state.update { it.copy(phase = Phase.Confirming, message = null, canSync = false) }
        saleJob = viewModelScope.launch {
            // A failed sync request is ignored; polling decides the outcome either way.
            runCatching { api.sync(payment.id) }
            settle(api, payment)
        }
    }

    /** Polls the server up to 40 times, a second apart, until the payment has
     *  a settled status; otherwise fails and offers a manual sync. */
    private suspend fun settle(api: PosApi, payment: PaymentDto) {
        var synced = false
        // 40 attempts with a one-second delay after each gives roughly forty seconds before the
        // sale is given up as unsettled.
        repeat(40) { attempt ->
            val current = runCatching { api.payment(payment.id) }.getOrNull()
            if (current != null) {
                _state.update { it.copy(payment = current) }
                if (current.status in SETTLED) {
                    // Every settled status other than "paid" counts as a failure.
                    val phase = if (current.status == "paid") Phase.Paid else Phase.Failed
                    _state.update {
                        it.copy(
                            phase = phase,
                            message = when (phase) {
                                Phase.Paid -> it.message
                                else -> it.message ?: app.getString(R.string.error_payment)
                            },
                            canSync = false,
                        )
                    }
                    return
                }
                // Still waiting on the ninth attempt: ask the server to sync, once.
                if (attempt == 8 && !synced && current.status in WAITING) {
                    synced = true
                    runCatching { api.sync(payment.id) }
                }
            }
            delay(1_000)
        }
        // Reached only when no settled status was seen in 40 attempts; canSync then lets
        // checkStatus ask for a manual sync.
        _state.update {
            it.copy(
                phase = Phase.Failed,
                message = app.getString(R.string.error_unsettled),
                canSync = true,
            )
        }
    }

    // ── Reader ───────────────────────────────────────────────────────────

    private fun connect(pairing: Pairing) {
        setupJob?.cancel()
        scanJob?.cancel()
        _state.update { it.copy(phase = Phase.Connecting, message = null, readerChargeable = false, readerSearching = false, canSync = false) }
        setupJob = viewModelScope.launch {
            try {
                val api = PosApi(pairing)
                val terminals = api.terminals()
                val reader = terminals.terminals.firstOrNull { it.transport == "bluetooth" }
                    ?: throw PosApiException("no_bluetooth_reader", app.getString(R.string.error_no_bluetooth), 0)
                val location = reader.locationId
                    ?: throw PosApiException("reader_without_location", app.getString(R.string.error_no_location), 0)
                // A failed catalogue read is tolerated; the keypad still works.
                val catalog = runCatching { api.catalog() }.getOrNull()

                // One controller is kept for the life of the view model; a new pairing only swaps
                // the api it uses.
                val controller = terminal ?: TerminalController().also { terminal = it }
                controller.useApi(api)
                // Look for the reader again when it is lost.
                controller.onReaderLost = { readerLost() }

                controller.initialize(app, object : TerminalListener {
                    override fun onConnectionStatusChange(status: ConnectionStatus) {
                        val connected = status == ConnectionStatus.CONNECTED
                        _state.update {
                            it.copy(
                                readerChargeable = connected,
                                // A connection ends any search.
                                readerSearching = if (connected) false else it.readerSearching,
                            )
                        }
                    }

                    override fun onPaymentStatusChange(status: PaymentStatus) {}
                })

                // The api is stored only once setup has succeeded, so charge returns early until
                // then.
                this@PosViewModel.api = api
                locationId = location
                val currency = catalog?.currency ?: terminals.currency
                _state.update {
                    // Ready does not yet mean chargeable: the reader is still being searched for,
                    // and startScan sets readerChargeable once it connects.
                    it.copy(
                        phase = Phase.Ready,
                        terminal = reader,
                        readerName = reader.label,
                        currency = currency,
                        message = null,
                        readerChargeable = false,
                        readerSearching = true,
                        canSync = false,
                        products = catalog?.products ?: emptyList(),
                    )
                }
                startScan()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _state.update {
                    it.copy(
                        phase = Phase.Failed,
                        message = readable(e) ?: app.getString(R.string.error_reader_stopped),
                        readerChargeable = false,
                        readerSearching = false,
                        canSync = false,
                    )
                }
            }
        }
    }

    /** Find and connect the counter's reader, preferring the one used last. */
    private fun startScan() {
        val terminal = terminal ?: return
        val location = locationId ?: return
        val label = _state.value.terminal?.label
        scanJob?.cancel()
        _state.update { it.copy(readerChargeable = false, readerSearching = true) }
        scanJob = viewModelScope.launch {
            try {
                // The last reader used is passed along so it can be preferred; the callback marks
                // the search as running again while the scan continues.
                val connected = terminal.connect(location, store.lastReader()) {
                    _state.update { s -> s.copy(readerSearching = true) }
                }
                store.rememberReader(connected.serialNumber)
                _state.update { s ->
                    s.copy(
                        phase = if (s.phase == Phase.Connecting) Phase.Ready else s.phase,
                        readerName = connected.label?.ifBlank { null } ?: label ?: s.readerName,
                        message = null,
                        readerChargeable = true,
                        readerSearching = false,
                        canSync = false,
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _state.update {
                    it.copy(
                        phase = Phase.Failed,
                        message = readable(e) ?: app.getString(R.string.error_reader_stopped),
                        readerChargeable = false,
                        readerSearching = false,
                        canSync = false,
                    )
                }
            }
        }
    }

    /** The reader stopped answering. When ready and paired, start searching
     *  for it again, unless a scan is already running. */
    private fun readerLost() {
        val s = _state.value
        // Only in Ready: a reader lost during a sale, or while unpaired, does not start a new
        // search here.
        if (s.phase != Phase.Ready || s.pairing == null) return
        val running = scanJob?.isActive == true
        if (!running) {
            _state.update { it.copy(readerChargeable = false, readerSearching = true) }
            startScan()
        }
    }

    /** The cart as text, one "qty × name · version" entry per line, cut to
     *  200 characters. */
    private fun counterDescription(cart: List<CartLine>): String =
        cart.joinToString(", ") { line ->
            val what = line.variantTitle?.let { "${line.name} · $it" } ?: line.name
            "${line.qty} × $what"
        }.take(200)

    /**
     * Other errors give null, so each caller supplies its own message.
     */
    private fun readable(error: Throwable): String? = when (error) {
        is PosApiException -> error.message
        is TerminalException -> error.message ?: app.getString(R.string.error_reader_stopped)
        is IOException -> app.getString(R.string.error_unreachable)
        else -> null
    }
}
