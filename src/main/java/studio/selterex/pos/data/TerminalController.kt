package studio.selterex.pos.data

import android.content.Context

import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.MobileReaderListener
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionTokenException
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.LocaleConfig
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.log.LogLevel

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Holds the reader session and payment operations on the process-wide
 * Terminal SDK. Connection tokens are fetched through [PosApi].
 */
class TerminalController {

    @Volatile private var api: PosApi? = null
    fun useApi(api: PosApi?) { this.api = api }

    fun initialize(context: Context, listener: TerminalListener) {
        // The SDK is set up once per process. Later calls keep the first listener, but the token
        // provider reads api on each fetch, so a later useApi still takes effect.
        if (Terminal.isInitialized()) return
        // Uses the application context so the process-wide SDK holds no Activity.
        Terminal.init(context.applicationContext, LogLevel.INFO, object : ConnectionTokenProvider {
            // Stripe calls this whenever it needs a connection token. It is
            // fetched from [PosApi] on a separate coroutine, so the callback
            // never blocks the SDK's thread.
            override fun fetchConnectionToken(callback: ConnectionTokenCallback) {
                // With no api set, token requests fail at once rather than waiting.
                val api = api ?: run {
                    callback.onFailure(ConnectionTokenException("The register is not paired."))
                    return
                }
                scope.launch {
                    runCatching { api.connectionToken().secret }
                        .onSuccess { callback.onSuccess(it) }
                        .onFailure {
                            // Any fetch error, including one with no message, is reported as a
                            // ConnectionTokenException.
                            callback.onFailure(ConnectionTokenException(it.message ?: "No reader session."))
                        }
                }
            }
        }, listener, null, LocaleConfig.CardLanguagePreferenceIfAvailable)
    }

    /**
     * Scans for a reader and connects to it, rescanning until one connects.
     * Each scan runs for at most [SCAN_WINDOW_MS]; between scans it waits
     * [SCAN_PAUSE_MS]. A discovery failure is thrown to the caller.
     */
    suspend fun connect(
        locationId: String,
        preferredSerial: String? = null,
        onScanning: () -> Unit = {},
    ): Reader {
        // Ends only when a reader connects, discovery fails, or the caller is cancelled.
        while (true) {
            // A connect attempt that outlived its scan window may have connected since.
            Terminal.getInstance().connectedReader?.let { return it }
            onScanning()
            // null when the scan window expires first; an attempt still in play may connect later.
            val reader = withTimeoutOrNull(SCAN_WINDOW_MS) { discoverOnce(locationId, preferredSerial) }
            // A failed cycle takes about 35 s: a 30 s scan plus a 5 s pause.
            if (reader != null) return reader
            // No reader connected in this window: pause, then scan again.
            delay(SCAN_PAUSE_MS)
        }
    }

    /** Runs one discovery scan and connects to a reader as soon as it is reported. */
    private suspend fun discoverOnce(locationId: String, preferredSerial: String?): Reader =
        suspendCancellableCoroutine { cont ->
            val terminal = Terminal.getInstance()
            var cancel: Cancelable? = null
            var done = false
            // Cancels discovery at most once. Clearing the handle first makes later calls from the
            // other finish paths do nothing, and cancel errors are ignored.
            fun stop() {
                val cancelable = cancel ?: return
                cancel = null
                cancelable.cancel(object : Callback {
                    override fun onSuccess() {}
                    override fun onFailure(e: TerminalException) {}
                })
            }
            fun finishOk(reader: Reader) {
                // The done flag ensures that only the first of success, failure or cancellation
                // completes the scan.
                if (done) return
                done = true
                stop()
                if (cont.isActive) cont.resume(reader)
            }
            fun finishErr(e: TerminalException) {
                if (done) return
                done = true
                stop()
                if (cont.isActive) cont.resumeWithException(e)
            }
            // A scan update gives readers; connect to the paired one (or first).
            // One attempt at a time; a new discovery callback only connects when
            // no attempt is in play.
            var connecting = false
            var nextTryAt = 0L
            fun connectBest(readers: List<Reader>) {
                if (done || connecting) return
                val now = System.currentTimeMillis()
                // Spaces attempts even after a quick failure. For example, an attempt at t=10 000
                // ms that fails at t=11 000 ms still blocks the next one until t=14 000 ms.
                if (now < nextTryAt) return
                // Prefer the reader with the paired serial number, falling
                // back to the first reader found.
                val reader = preferredSerial?.let { s -> readers.firstOrNull { it.serialNumber == s } }
                    ?: readers.firstOrNull()
                    ?: return
                // Set before connectReader so that discovery updates arriving during the attempt
                // are ignored until its callback returns.
                connecting = true
                nextTryAt = now + RETRY_PAUSE_MS
                terminal.connectReader(
                    reader,
                    ConnectionConfiguration.BluetoothConnectionConfiguration(
                        locationId,
                        true,
                        object : MobileReaderListener {
                            override fun onReaderReconnectFailed(reader: Reader) {
                                // Auto-reconnect gave up; tell the UI right away
                                // rather than leaving staff tapping a dead reader.
                                onReaderLost?.invoke()
                            }
                        },
                    ),
                    object : ReaderCallback {
                        // finishOk also stops discovery once a reader is connected.
                        override fun onSuccess(r: Reader) { finishOk(r) }
                        // Stays on the scan; the next update retries.
                        override fun onFailure(e: TerminalException) { connecting = false }
                    },
                )
            }
            cancel = terminal.discoverReaders(
                DiscoveryConfiguration.BluetoothDiscoveryConfiguration(),
                object : DiscoveryListener {
                    override fun onUpdateDiscoveredReaders(readers: List<Reader>) = connectBest(readers)
                },
                object : Callback {
                    override fun onSuccess() {} // scan completed without a connection: the scan window runs out and connect rescans
                    override fun onFailure(e: TerminalException) { finishErr(e) }
                },
            )
            // Marks the scan finished before stopping it, so an SDK callback arriving after a
            // timeout or caller cancellation neither connects nor resumes.
            cont.invokeOnCancellation { done = true; stop() }
        }

    /**
     * SupervisorJob keeps one failing child from cancelling the scope for later token fetches.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO,
    )

    /**
     * Cancelling the caller does not cancel the SDK call. A late result is dropped by the isActive
     * check.
     */
    suspend fun retrieve(clientSecret: String): PaymentIntent =
        suspendCancellableCoroutine { cont ->
            Terminal.getInstance().retrievePaymentIntent(clientSecret, object : PaymentIntentCallback {
                override fun onSuccess(intent: PaymentIntent) { if (cont.isActive) cont.resume(intent) }
                override fun onFailure(e: TerminalException) { if (cont.isActive) cont.resumeWithException(e) }
            })
        }

    /**
     * Same cancellation behaviour as retrieve: the SDK collect keeps running if the caller is
     * cancelled.
     */
    suspend fun collect(intent: PaymentIntent): PaymentIntent =
        suspendCancellableCoroutine { cont ->
            Terminal.getInstance().collectPaymentMethod(intent, object : PaymentIntentCallback {
                override fun onSuccess(intent: PaymentIntent) { if (cont.isActive) cont.resume(intent) }
                override fun onFailure(e: TerminalException) { if (cont.isActive) cont.resumeWithException(e) }
            })
        }

    /**
     * Same cancellation behaviour as retrieve: the SDK confirm keeps running if the caller is
     * cancelled.
     */
    suspend fun confirm(intent: PaymentIntent): PaymentIntent =
        suspendCancellableCoroutine { cont ->
            Terminal.getInstance().confirmPaymentIntent(intent, object : PaymentIntentCallback {
                override fun onSuccess(intent: PaymentIntent) { if (cont.isActive) cont.resume(intent) }
                override fun onFailure(e: TerminalException) { if (cont.isActive) cont.resumeWithException(e) }
            })
        }

    private companion object {
        /** How long one discovery attempt runs before [connect] rescans. */
        const val SCAN_WINDOW_MS = 30_000L
        /** Pause between discovery attempts. */
        const val SCAN_PAUSE_MS = 5_000L
        /** Minimum spacing between connect attempts on one scan. */
        const val RETRY_PAUSE_MS = 4_000L
    }

    /**
     * Invoked when a connected reader is lost and its automatic reconnect
     * fails, so the UI can tell staff.
     */
    @Volatile var onReaderLost: (() -> Unit)? = null

}
