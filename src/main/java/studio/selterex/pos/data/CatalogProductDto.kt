/*
 * Serializable product record; absent fields default to zero price, null stock, active, not sold
 * out and no variants.
 */
package studio.selterex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class CatalogProductDto(
    val slug: String,
    val name: String,
    val priceCents: Int = 0,
    val stock: Int? = null,
    val active: Boolean = true,
    val soldOut: Boolean = false,
    val variants: List<CatalogVariantDto> = emptyList()
)
