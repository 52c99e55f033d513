/*
 * Holds one payment decoded from JSON, where absent fields take these defaults.
 */
package studio.selterex.pos.data

import kotlinx.serialization.Serializable

/**
 * Only id is required, so a missing status reads as open and amountCents as zero.
 */
@Serializable
data class PaymentDto(
    val id: String,
    val reference: String = "",
    val status: String = "open",
    val amountCents: Int = 0,
    val currency: String = "",
    val checkoutToken: String? = null,
    val description: String = "",
)
