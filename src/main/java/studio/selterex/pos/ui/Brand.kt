package studio.selterex.pos.ui

import androidx.compose.ui.graphics.Color

// App-wide colour tokens: an aqua accent on a neutral grey ladder. Surfaces
// read top-down: canvas is the page, card the panel, raised an inner well;
// lines are hairline separators.
object Brand {
    /**
     * Values are 0xAARRGGBB, so the leading FF keeps every token fully opaque.
     */
    val canvas = Color(0xFF000000)
    val card = Color(0xFF171717)
    val raised = Color(0xFF1F1F1F)
    val line = Color(0xFF2E2E2E)
    /**
     * Text greys darken from body through muted to subtle.
     */
    val body = Color(0xFFE6E6E6)
    val muted = Color(0xFFA1A1A1)
    val subtle = Color(0xFF737373)
    val aqua = Color(0xFF5CFFEC)
    val aquaText = Color(0xFF90EBDE)
    val ink = Color(0xFF0E0E0D)
    val danger = Color(0xFFDB4241)
}
