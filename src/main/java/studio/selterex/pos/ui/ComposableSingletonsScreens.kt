/*
 * Holds fixed pieces of Compose UI, such as dialog and sheet titles, button contents, field
 * labels, status icons and spinners, each stored as a ready-made composable lambda. Each lambda is
 * created once, when the object is first accessed, and the same instance is handed out on every
 * later read. The text comes from string resources at composition time, so it follows the current
 * locale. Colours come from Brand and spacing from Space. Lambdas with a RowScope receiver fit
 * slots that lay out their content in a row.
 */
package studio.selterex.pos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Backspace
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.ContentPaste
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.Nfc
import androidx.compose.material.icons.rounded.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import studio.selterex.pos.R

/**
 * None of these lambdas takes parameters, so each always draws the same content; a variant needs
 * its own val.
 */
internal object ComposableSingletonsScreens {
    // Paste dialog title
    internal val pasteTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.paste_title),
            color = Brand.body,
            style = MaterialTheme.typography.titleLarge
        )
    }
    // Keypad backspace icon
    internal val backspaceIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Rounded.Backspace, null, Modifier.size(24.dp), tint = Brand.body)
    }
    /**
     * No colour or style is given, so the text uses the content colour and text style supplied by
     * whatever slot hosts it.
     */
    internal val pasteLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.paste_field))
    }
    // Reader sheet title
    internal val readerTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.reader),
            color = Brand.body,
            style = MaterialTheme.typography.titleLarge
        )
    }
    /**
     * Unlike pasteLabel, this sets its own colour (Brand.subtle) and style (bodyMedium), so it
     * does not depend on the host slot for them.
     */
    internal val pastePlaceholder: @Composable () -> Unit = {
        Text(
            stringResource(R.string.paste_sample),
            color = Brand.subtle,
            style = MaterialTheme.typography.bodyMedium
        )
    }
    /**
     * This has the same content as confirmingSpinner and readerSpinner, but each is its own
     * instance, so editing one leaves the other two unchanged.
     */
    internal val connectingSpinner: @Composable () -> Unit = {
        Spinner()
    }
    /**
     * The RowScope receiver lets this be passed directly to a row-based content slot; with no
     * colour set, the text takes the slot's content colour.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel), style = MaterialTheme.typography.labelLarge)
    }
    /**
     * Like cancelLabel, this relies on the host slot for its colour and uses only labelLarge.
     */
    internal val pasteConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.paste_confirm), style = MaterialTheme.typography.labelLarge)
    }
    /**
     * This is the failure status mark: 36dp in Brand.danger, with the same size as paidIcon so
     * that swapping them keeps the layout stable.
     */
    internal val failedIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.ErrorOutline, null, Modifier.size(36.dp), tint = Brand.danger)
    }
    /**
     * This is the success counterpart of failedIcon, drawn in Brand.aqua.
     */
    internal val paidIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.CheckCircle, null, Modifier.size(36.dp), tint = Brand.aqua)
    }
    /**
     * This is a separate spinner instance for the confirming state.
     */
    internal val confirmingSpinner: @Composable () -> Unit = {
        Spinner()
    }
    /**
     * This is the close action text, which takes its colour from the hosting slot.
     */
    internal val closeLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.close), style = MaterialTheme.typography.labelLarge)
    }
    // Charge button content
    internal val chargeContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.Nfc, null, Modifier.size(20.dp))
        Spacer(Modifier.width(Space.sm))
        Text(stringResource(R.string.action_charge), style = MaterialTheme.typography.labelLarge)
    }
    /**
     * This is a separate spinner instance for the reader sheet.
     */
    internal val readerSpinner: @Composable () -> Unit = {
        Spinner()
    }
    // Scan-to-pair button content
    internal val scanContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.QrCodeScanner, null, Modifier.size(20.dp))
        Spacer(Modifier.width(Space.sm))
        Text(stringResource(R.string.pair_scan), style = MaterialTheme.typography.labelLarge)
    }
    // Unpair reader button content
    internal val unpairContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.ErrorOutline, null, Modifier.size(18.dp), tint = Brand.danger)
        Spacer(Modifier.width(6.dp))
        Text(
            stringResource(R.string.reader_unpair),
            color = Brand.body,
            style = MaterialTheme.typography.labelLarge
        )
    }
    // Paste-to-pair button content
    internal val pasteContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.ContentPaste, null, Modifier.size(18.dp))
        Spacer(Modifier.width(Space.sm))
        Text(stringResource(R.string.pair_paste), style = MaterialTheme.typography.labelLarge)
    }
}
