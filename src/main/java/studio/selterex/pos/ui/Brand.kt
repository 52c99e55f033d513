package studio.selterex.pos.ui

import androidx.compose.ui.graphics.Color

// App-wide colour tokens: an aqua accent on a neutral grey ladder. Surfaces
// read top-down: canvas is the page, card the panel, raised an inner well;
// lines are hairline separators.
object Brand {
    /**
     * Values are 0xAARRGGBB, so the leading FF keeps every token fully opaque.
     */
    val Canvas = Color(0xFF000000)
    val Card = Color(0xFF171717)
    val Raised = Color(0xFF1F1F1F)
    val Line = Color(0xFF2E2E2E)
    /**
     * Text greys darken from Body through Muted to Subtle.
     */
    val Body = Color(0xFFE6E6E6)
    val Muted = Color(0xFFA1A1A1)
    val Subtle = Color(0xFF737373)
    val Aqua = Color(0xFF5CFFEC)
    val AquaText = Color(0xFF90EBDE)
    val Ink = Color(0xFF0E0E0D)
    val Danger = Color(0xFFDB4241)
}
