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
 * Each slot is a val on an object, so callers get the same lambda instance on every recomposition
 * and Compose can skip unchanged calls. None reads outside state, which is what lets one instance
 * be shared.
 */
internal object ComposableSingletonsScreens {
    // Paste dialog title
    internal val `lambda$-1026829241`: @Composable () -> Unit = {
        Text(
            stringResource(R.string.paste_title),
            color = Brand.body,
            style = MaterialTheme.typography.titleLarge
        )
    }
    // Keypad backspace icon
    internal val `lambda$-2020243689`: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Rounded.Backspace, null, Modifier.size(24.dp), tint = Brand.body)
    }
    /**
     * stringResource resolves when this composes, so the label follows the current locale.
     */
    internal val `lambda$1584904268`: @Composable () -> Unit = {
        Text(stringResource(R.string.paste_field))
    }
    // Reader sheet title
    internal val `lambda$-400239202`: @Composable () -> Unit = {
        Text(
            stringResource(R.string.reader),
            color = Brand.body,
            style = MaterialTheme.typography.titleLarge
        )
    }
    /**
     * Brand.subtle at bodyMedium keeps the sample visually below the field text.
     */
    internal val `lambda$700168461`: @Composable () -> Unit = {
        Text(
            stringResource(R.string.paste_sample),
            color = Brand.subtle,
            style = MaterialTheme.typography.bodyMedium
        )
    }
    /**
     * Same content as the other Spinner slots, but each slot is a separate instance.
     */
    internal val `lambda$-1299347184`: @Composable () -> Unit = {
        Spinner()
    }
    /**
     * The RowScope receiver lets this be passed straight as Material3 button content.
     */
    internal val `lambda$-767363988`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel), style = MaterialTheme.typography.labelLarge)
    }
    internal val `lambda$2138309294`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.paste_confirm), style = MaterialTheme.typography.labelLarge)
    }
    /**
     * The content description is null, so screen readers skip this icon and nearby text must carry
     * the error meaning.
     */
    internal val `lambda$2127253388`: @Composable () -> Unit = {
        Icon(Icons.Rounded.ErrorOutline, null, Modifier.size(36.dp), tint = Brand.danger)
    }
    /**
     * At 36dp it matches the error icon, so swapping the two keeps the layout steady.
     */
    internal val `lambda$1270603245`: @Composable () -> Unit = {
        Icon(Icons.Rounded.CheckCircle, null, Modifier.size(36.dp), tint = Brand.aqua)
    }
    internal val `lambda$-442697041`: @Composable () -> Unit = {
        Spinner()
    }
    /**
     * Labels use labelLarge, matching the other button slots.
     */
    internal val `lambda$-1632536443`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.close), style = MaterialTheme.typography.labelLarge)
    }
    // Charge button content
    internal val `lambda$804301657`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.Nfc, null, Modifier.size(20.dp))
        Spacer(Modifier.width(Space.sm))
        Text(stringResource(R.string.action_charge), style = MaterialTheme.typography.labelLarge)
    }
    internal val `lambda$413953102`: @Composable () -> Unit = {
        Spinner()
    }
    // Scan-to-pair button content
    internal val `lambda$383217380`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.QrCodeScanner, null, Modifier.size(20.dp))
        Spacer(Modifier.width(Space.sm))
        Text(stringResource(R.string.pair_scan), style = MaterialTheme.typography.labelLarge)
    }
    // Unpair reader button content
    internal val `lambda$689265475`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.ErrorOutline, null, Modifier.size(18.dp), tint = Brand.danger)
        Spacer(Modifier.width(6.dp))
        Text(
            stringResource(R.string.reader_unpair),
            color = Brand.body,
            style = MaterialTheme.typography.labelLarge
        )
    }
    // Paste-to-pair button content
    internal val `lambda$-1597997775`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.ContentPaste, null, Modifier.size(18.dp))
        Spacer(Modifier.width(Space.sm))
        Text(stringResource(R.string.pair_paste), style = MaterialTheme.typography.labelLarge)
    }
}
