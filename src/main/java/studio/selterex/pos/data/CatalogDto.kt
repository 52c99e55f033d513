/*
 * Holds a deserialized catalog; a missing products or currency field falls back to empty.
 */
package studio.selterex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class CatalogDto(
    val products: List<CatalogProductDto> = emptyList(),
    val currency: String = "",
)
