package studio.selterex.pos.data

import kotlinx.serialization.Serializable

/** Public catalog for a site. */
@Serializable
data class PublicSiteDto(
    val available: Boolean = false,
    val currency: String = "",
    val products: List<CatalogProductDto> = emptyList(),
)
