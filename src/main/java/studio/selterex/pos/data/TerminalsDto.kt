package studio.selterex.pos.data

import kotlinx.serialization.Serializable

// The org's card readers plus the account currency. Any missing field falls
// back to its default, so an absent list reads as "no readers".

@Serializable
data class TerminalsDto(
    val terminals: List<TerminalDto> = emptyList(),
    val currency: String = "SEK",
    val providerName: String = "",
)
