/* Stand-in for the Stripe Terminal SDK (stubs/, not the real SDK): the models and errors that the
 * app passes to Terminal or gets back from it. */
package com.stripe.stripeterminal.external.models

import com.stripe.stripeterminal.external.callable.MobileReaderListener

open class TerminalException(message: String) : Exception(message)

class ConnectionTokenException(message: String) : Exception(message)

enum class ConnectionStatus { NOT_CONNECTED, CONNECTED }

enum class PaymentStatus { READY, WAITING_FOR_INPUT, PROCESSING }

/** A card reader as discovery reports it. */
class Reader(val serialNumber: String?, val label: String?)

/** A payment as the reader holds it: its client secret and whether a card was read for it. */
class PaymentIntent(val clientSecret: String, val cardPresented: Boolean = false)

sealed class DiscoveryConfiguration {
    class BluetoothDiscoveryConfiguration : DiscoveryConfiguration()
}

sealed class ConnectionConfiguration {
    class BluetoothConnectionConfiguration(
        val locationId: String,
        val autoReconnectOnUnexpectedDisconnect: Boolean,
        val listener: MobileReaderListener,
    ) : ConnectionConfiguration()
}

enum class LocaleConfig { CardLanguagePreferenceIfAvailable }
