/*
 * Serializable variant record; only id must be present, title and priceCents have defaults.
 */
package studio.selterex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class CatalogVariantDto(
    val id: String,
    val title: String = "",
    val priceCents: Int? = null
)
