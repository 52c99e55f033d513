/*
 * Stand-in for the Stripe Terminal SDK's Terminal (stubs/, not the real SDK, which drives a card
 * reader and a payment network). It has one Bluetooth reader that discovery always finds. It asks
 * the app's ConnectionTokenProvider for a token before it connects, reads a "card" when asked to
 * collect, and sends the confirmation, with that token, to the payment network: the server
 * replacement at the address in the system property `stubs.terminal.network`. Callbacks reach the
 * app on the main thread.
 */
package com.stripe.stripeterminal

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.ConnectionTokenException
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.LocaleConfig
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.log.LogLevel
import java.io.IOException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class Terminal private constructor(
    private val tokenProvider: ConnectionTokenProvider,
    private val listener: TerminalListener,
) {
    private val main = Handler(Looper.getMainLooper())
    private var connection: ConnectionConfiguration.BluetoothConnectionConfiguration? = null
    private var connectionToken: String? = null

    var connectedReader: Reader? = null
        private set

    /** Reports the one reader in range; the Cancelable ends the discovery. */
    fun discoverReaders(config: DiscoveryConfiguration, discoveryListener: DiscoveryListener, callback: Callback): Cancelable {
        var running = true
        main.post { if (running) discoveryListener.onUpdateDiscoveredReaders(listOf(READER)) }
        return object : Cancelable {
            override fun cancel(callback: Callback) {
                main.post {
                    if (running) {
                        running = false
                        callback.onSuccess()
                    }
                }
            }
        }
    }

    /** Asks the app for a connection token first; with one, the reader connects. */
    fun connectReader(reader: Reader, config: ConnectionConfiguration, callback: ReaderCallback) {
        tokenProvider.fetchConnectionToken(object : ConnectionTokenCallback {
            override fun onSuccess(token: String) {
                main.post {
                    connectionToken = token
                    connection = config as ConnectionConfiguration.BluetoothConnectionConfiguration
                    connectedReader = reader
                    listener.onConnectionStatusChange(ConnectionStatus.CONNECTED)
                    callback.onSuccess(reader)
                }
            }

            override fun onFailure(e: ConnectionTokenException) {
                main.post { callback.onFailure(TerminalException(e.message ?: "No connection token.")) }
            }
        })
    }

    fun disconnectReader(callback: Callback) {
        main.post {
            end()
            callback.onSuccess()
        }
    }

    /** The reader goes out of range or runs flat: the connection ends and reconnecting fails. */
    fun loseReader() {
        main.post {
            val reader = connectedReader ?: return@post
            val lost = connection
            end()
            lost?.listener?.onReaderReconnectFailed(reader)
        }
    }

    fun retrievePaymentIntent(clientSecret: String, callback: PaymentIntentCallback) {
        main.post { callback.onSuccess(PaymentIntent(clientSecret)) }
    }

    /** The reader takes a card for the payment. */
    fun collectPaymentMethod(intent: PaymentIntent, callback: PaymentIntentCallback) {
        main.post {
            if (connectedReader == null) {
                callback.onFailure(TerminalException("No reader is connected."))
                return@post
            }
            listener.onPaymentStatusChange(PaymentStatus.WAITING_FOR_INPUT)
            callback.onSuccess(PaymentIntent(intent.clientSecret, cardPresented = true))
        }
    }

    /** Sends the collected payment to the payment network; its refusal or silence fails it. */
    fun confirmPaymentIntent(intent: PaymentIntent, callback: PaymentIntentCallback) {
        val token = connectionToken
        if (!intent.cardPresented || token == null || connectedReader == null) {
            main.post { callback.onFailure(TerminalException("No card was read for this payment.")) }
            return
        }
        listener.onPaymentStatusChange(PaymentStatus.PROCESSING)
        Thread {
            val failure = confirm(token, intent.clientSecret)
            main.post {
                listener.onPaymentStatusChange(PaymentStatus.READY)
                if (failure == null) callback.onSuccess(intent) else callback.onFailure(TerminalException(failure))
            }
        }.start()
    }

    /** Null when the network accepted the payment, else why not. */
    private fun confirm(token: String, clientSecret: String): String? {
        val network = System.getProperty(NETWORK_PROPERTY) ?: return "No payment network is set ($NETWORK_PROPERTY)."
        val body = buildJsonObject {
            put("connectionToken", token)
            put("clientSecret", clientSecret)
        }.toString()
        val request = Request.Builder().url("${network.trimEnd('/')}/confirm")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        return try {
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) return null
                val raw = response.body?.string().orEmpty()
                runCatching {
                    Json.parseToJsonElement(raw).jsonObject["error"]!!.jsonObject["message"]!!.jsonPrimitive.content
                }.getOrElse { "The payment network refused the payment (${response.code})." }
            }
        } catch (e: IOException) {
            "The payment network did not answer."
        }
    }

    private fun end() {
        if (connectedReader == null) return
        connectedReader = null
        connection = null
        listener.onConnectionStatusChange(ConnectionStatus.NOT_CONNECTED)
    }

    companion object {
        /** The system property that holds the payment network's base address. */
        const val NETWORK_PROPERTY = "stubs.terminal.network"
        private val READER = Reader(serialNumber = "STRM2-STUB-0001", label = null)
        private val client = OkHttpClient()
        private var instance: Terminal? = null

        @JvmStatic
        fun init(
            context: Context,
            logLevel: LogLevel,
            tokenProvider: ConnectionTokenProvider,
            listener: TerminalListener,
            offlineListener: Any?,
            localeConfig: LocaleConfig,
        ) {
            instance = Terminal(tokenProvider, listener)
        }

        @JvmStatic
        fun isInitialized(): Boolean = instance != null

        @JvmStatic
        fun getInstance(): Terminal = instance ?: throw IllegalStateException("Terminal.init was not called.")

        internal fun drop() {
            instance = null
        }
    }
}
