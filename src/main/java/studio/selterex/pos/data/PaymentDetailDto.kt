/*
 * Wraps a single PaymentDto under the JSON field named payment.
 */
package studio.selterex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class PaymentDetailDto(val payment: PaymentDto)
