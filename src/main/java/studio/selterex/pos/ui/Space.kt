/*
 * Fixed spacing steps in dp, rising from 4 to 32.
 */
package studio.selterex.pos.ui

import androidx.compose.ui.unit.dp

object Space {
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
    val xxl = 32.dp
}
