package studio.selterex.pos.data

import kotlinx.serialization.Serializable

/**
 * Serializable terminal record; every field except `id` is optional.
 */
@Serializable
data class TerminalDto(
    val id: String,
    val description: String? = null,
    val status: String = "inactive",
    val brand: String? = null,
    val model: String? = null,
    val deviceType: String? = null,
    val transport: String? = null,
    val locationId: String? = null,
    val locationName: String? = null,
) {
    /** Display label: the description, else brand + model, else the id. */
    val label: String
        get() = description?.takeIf { it.isNotBlank() }
            ?: listOfNotNull(brand, model).joinToString(" ").takeIf { it.isNotBlank() }
            ?: id
}
