/*
 * Carries an amount in cents and a currency, with defaulted description, purpose, reader flow and
 * nullable reader ID, for serialization.
 */
package studio.selterex.pos.data

import kotlinx.serialization.Serializable

@Serializable
internal data class CreatePaymentBody(
    val amountCents: Int,
    val currency: String,
    val description: String = "In-person payment",
    val purpose: String = "pos",
    val terminalReaderId: String? = null,
    val readerFlow: String = "app",
)
