/* Stand-in for the Stripe Terminal SDK (stubs/, not the real SDK): the callback and listener types
 * that the app implements or receives. */
package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.ConnectionTokenException
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException

interface Callback {
    fun onSuccess()
    fun onFailure(e: TerminalException)
}

interface ReaderCallback {
    fun onSuccess(reader: Reader)
    fun onFailure(e: TerminalException)
}

interface PaymentIntentCallback {
    fun onSuccess(paymentIntent: PaymentIntent)
    fun onFailure(e: TerminalException)
}

/** Ends a running operation, such as a discovery. */
interface Cancelable {
    fun cancel(callback: Callback)
}

interface ConnectionTokenCallback {
    fun onSuccess(token: String)
    fun onFailure(e: ConnectionTokenException)
}

/** The app's source of connection tokens, asked before each reader connection. */
interface ConnectionTokenProvider {
    fun fetchConnectionToken(callback: ConnectionTokenCallback)
}

interface DiscoveryListener {
    fun onUpdateDiscoveredReaders(readers: List<Reader>)
}

/** Hears about a Bluetooth reader's connection after it was made. */
interface MobileReaderListener {
    fun onReaderReconnectFailed(reader: Reader)
}

interface TerminalListener {
    fun onConnectionStatusChange(status: ConnectionStatus)
    fun onPaymentStatusChange(status: PaymentStatus)
}
