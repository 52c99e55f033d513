/*
 * Carries a connection token's secret and an optional expiry, as text.
 */
package studio.selterex.pos.data

import kotlinx.serialization.Serializable

/**
 * A missing expiresAt decodes to null through its default.
 */
@Serializable
data class ConnectionTokenDto(val secret: String, val expiresAt: String? = null)
