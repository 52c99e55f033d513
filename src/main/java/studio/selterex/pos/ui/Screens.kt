/*
 * Draws the point-of-sale interface in Compose and passes every user action up through callbacks,
 * leaving all sale logic to the caller. AxiePosTheme supplies the colours and fonts the other
 * composables read through MaterialTheme. PairScreen gathers pairing text, either from a QR scan
 * or from a paste dialog, and hands it to onPair. RegisterScreen reads PosState and chooses what
 * sits under the reader row from the sale's phase: the product register or keypad, a status line,
 * or an outcome with follow-up buttons. Small state such as whether a dialog is open lives in
 * remembered values inside each composable, while the sale itself lives only in PosState.
 */
package studio.selterex.pos.ui

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import studio.selterex.pos.Phase
import studio.selterex.pos.PosState
import studio.selterex.pos.R
import studio.selterex.pos.data.CounterProduct
import studio.selterex.pos.data.CounterVariant
import studio.selterex.pos.entryText
import studio.selterex.pos.parseCents
import java.util.Locale

// ─────────────────────────────────────────────────────────────────────────────
// Theme
// ─────────────────────────────────────────────────────────────────────────────

/** The app's dark theme: Brand's colours, switzer for text, cabinet for titles and numbers. */
@Composable
fun AxiePosTheme(content: @Composable () -> Unit) {
    // Each Font pairs a resource with the weight it serves, so a style asking for Medium picks
    // switzer_medium and a SemiBold style picks switzer_semibold.
    val switzer = FontFamily(
        Font(R.font.switzer_regular, FontWeight.Normal),
        Font(R.font.switzer_medium, FontWeight.Medium),
        Font(R.font.switzer_semibold, FontWeight.SemiBold),
    )
    // Only Medium and SemiBold are given here, so the display, headline and title styles that use
    // this family have no Normal face of their own.
    val cabinet = FontFamily(
        Font(R.font.cabinet_medium, FontWeight.Medium),
        Font(R.font.cabinet_semibold, FontWeight.SemiBold),
    )
    // The default Material 3 typography is the starting point, and each copy below changes only
    // the font family, keeping the default size, line height and weight.
    val base = Typography()
    // All fifteen roles are set: display, headline and title use cabinet, while body and label use
    // switzer.
    val typography = Typography(
        displayLarge = base.displayLarge.copy(fontFamily = cabinet),
        displayMedium = base.displayMedium.copy(fontFamily = cabinet),
        displaySmall = base.displaySmall.copy(fontFamily = cabinet),
        headlineLarge = base.headlineLarge.copy(fontFamily = cabinet),
        headlineMedium = base.headlineMedium.copy(fontFamily = cabinet),
        headlineSmall = base.headlineSmall.copy(fontFamily = cabinet),
        titleLarge = base.titleLarge.copy(fontFamily = cabinet),
        titleMedium = base.titleMedium.copy(fontFamily = cabinet),
        titleSmall = base.titleSmall.copy(fontFamily = cabinet),
        bodyLarge = base.bodyLarge.copy(fontFamily = switzer),
        bodyMedium = base.bodyMedium.copy(fontFamily = switzer),
        bodySmall = base.bodySmall.copy(fontFamily = switzer),
        labelLarge = base.labelLarge.copy(fontFamily = switzer),
        labelMedium = base.labelMedium.copy(fontFamily = switzer),
        labelSmall = base.labelSmall.copy(fontFamily = switzer),
    )
    // Any colour role not named in darkColorScheme keeps Material's dark default.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Brand.aqua,
            onPrimary = Brand.ink,
            background = Brand.canvas,
            onBackground = Brand.body,
            surface = Brand.card,
            onSurface = Brand.body,
            surfaceVariant = Brand.raised,
            onSurfaceVariant = Brand.muted,
            outline = Brand.line,
            error = Brand.danger,
        ),
        typography = typography,
        content = content,
    )
}

// ─────────────────────────────────────────────────────────────────────────────
// Pairing
// ─────────────────────────────────────────────────────────────────────────────

/** Pairs the register with a business: scan its pairing QR code or paste the pairing text. */
@Composable
fun PairScreen(message: String?, onPair: (String) -> Unit) {
    // This uses remember rather than rememberSaveable, so a configuration change such as rotation
    // resets it and closes the paste dialog.
    var pasting by remember { mutableStateOf(false) }
    // A cancelled scan has no contents and changes nothing.
    val scanner = rememberLauncherForActivityResult(ScanContract()) { result -> result.contents?.let(onPair) }
    // safeDrawingPadding comes before padding, so the xl padding is added inside the system bars
    // rather than overlapping them.
    Column(
        modifier = Modifier.fillMaxSize().background(Brand.canvas).safeDrawingPadding().padding(Space.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Image(painter = painterResource(R.drawable.ax_mark), contentDescription = null, modifier = Modifier.size(72.dp))
        Spacer(Modifier.height(Space.xl))
        Text(
            text = stringResource(R.string.pair_title),
            style = MaterialTheme.typography.headlineMedium,
            color = Brand.body,
            textAlign = TextAlign.Center,
        )
        // A null message hides both the text and its spacer, so the layout closes up.
        if (message != null) {
            Spacer(Modifier.height(Space.md))
            Text(text = message, style = MaterialTheme.typography.bodyMedium, color = Brand.danger, textAlign = TextAlign.Center)
        }
        Spacer(Modifier.height(Space.xxl))
        // The scanner is limited to QR codes with the beep turned off, and its result arrives in
        // the launcher callback above.
        Button(
            onClick = { scanner.launch(ScanOptions().setDesiredBarcodeFormats(ScanOptions.QR_CODE).setBeepEnabled(false)) },
            modifier = Modifier.fillMaxWidth().widthIn(max = 420.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Brand.aqua, contentColor = Brand.ink),
            content = ComposableSingletonsScreens.scanContent,
        )
        Spacer(Modifier.height(Space.md))
        // This only sets pasting, and the dialog is drawn below the Column while that flag is
        // true.
        OutlinedButton(
            onClick = { pasting = true },
            modifier = Modifier.fillMaxWidth().widthIn(max = 420.dp),
            border = BorderStroke(1.dp, Brand.line),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Brand.body),
            content = ComposableSingletonsScreens.pasteContent,
        )
    }
    // The dialog's onPair clears pasting before passing the text up, and the text goes through
    // exactly as typed, with no trimming or checking, so an empty string reaches onPair too.
    if (pasting) {
        PasteDialog(onDismiss = { pasting = false }, onPair = { pasting = false; onPair(it) })
    }
}

/** A text field for the pairing text; confirm hands it on, cancel closes. */
@Composable
private fun PasteDialog(onDismiss: () -> Unit, onPair: (String) -> Unit) {
    // The text is held only while the dialog is in composition, and closing it removes
    // PasteDialog, so a reopened dialog starts empty.
    var text by remember { mutableStateOf("") }
    // Confirm does not close the dialog by itself, because closing is left to the caller's onPair.
    // With usePlatformDefaultWidth false the dialog is not held to the platform width, and the lg
    // padding keeps it off the screen edges.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onPair(text) }, content = ComposableSingletonsScreens.pasteConfirmLabel) },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsScreens.cancelLabel) },
        title = ComposableSingletonsScreens.pasteTitle,
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletonsScreens.pasteLabel,
                placeholder = ComposableSingletonsScreens.pastePlaceholder,
                minLines = 3,
            )
        },
        modifier = Modifier.padding(Space.lg),
        properties = DialogProperties(usePlatformDefaultWidth = false),
        shape = MaterialTheme.shapes.large,
        containerColor = Brand.card,
    )
}

/** Asks once for what the card reader needs: Bluetooth scan and connect (API 31+) and location. */
@Composable
fun RequestReaderPermissions() {
    // rememberSaveable keeps this flag across rotation and saved-state restore, so the request is
    // not launched a second time.
    var asked by rememberSaveable { mutableStateOf(false) }
    // The result callback is empty, so the outcome of the request is not handled here.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {}
    // LaunchedEffect(Unit) runs each time this composable enters composition, and the asked flag
    // is what stops a repeat request after recreation.
    LaunchedEffect(Unit) {
        if (asked) return@LaunchedEffect
        asked = true
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from API 31 (S). On
        // older versions the array is empty and only location is requested.
        val bluetooth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            emptyArray()
        }
        // On API 33, for example, three permissions are requested, while on API 30 only
        // ACCESS_FINE_LOCATION is.
        launcher.launch(bluetooth + Manifest.permission.ACCESS_FINE_LOCATION)
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Register
// ─────────────────────────────────────────────────────────────────────────────

/** The register: the reader row on top, then what the sale's phase shows. */
@Composable
fun RegisterScreen(
    state: PosState,
    onDigit: (String) -> Unit,
    onBackspace: () -> Unit,
    onCharge: () -> Unit,
    onReset: () -> Unit,
    onRetryStatus: () -> Unit,
    onForget: () -> Unit,
    onAddToCart: (CounterProduct) -> Unit,
    onIncrement: (String) -> Unit,
    onDecrement: (String) -> Unit,
    onClearCart: () -> Unit,
    onPickVariant: (CounterVariant) -> Unit,
    onDismissPicker: () -> Unit,
) {
    // The first locale of the current configuration formats amounts, and it is passed down to the
    // keypad, the product register and the variant dialog.
    val locale = LocalConfiguration.current.locales[0]
    // The sheet flag is held with plain remember, so it resets to closed after a configuration
    // change.
    var sheet by remember { mutableStateOf(false) }
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize().background(Brand.canvas).safeDrawingPadding().padding(Space.lg),
    ) {
        // The width checked is the one left after padding. For example, a maxWidth of 900 dp gives
        // wide = true, and only ProductRegister receives this value.
        val wide = maxWidth >= 840.dp
        Column(modifier = Modifier.fillMaxSize()) {
            ReaderRow(state = state, onClick = { sheet = true })
            Spacer(Modifier.height(Space.lg))
            // weight(1f) gives this Box all the height left under the reader row and spacer, and
            // the chosen phase view is centred in it.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Each phase maps to one view here. Pairing and Connecting share the connecting
                // status.
                when (state.phase) {
                    // In Ready the product register is shown when products exist. With an empty
                    // list the register falls back to the free-amount keypad, and both charge
                    // through the same onCharge.
                    Phase.Ready -> if (state.products.isNotEmpty()) {
                        ProductRegister(
                            state = state,
                            locale = locale,
                            wide = wide,
                            onProduct = onAddToCart,
                            onIncrement = onIncrement,
                            onDecrement = onDecrement,
                            onClear = onClearCart,
                            onCharge = onCharge,
                        )
                    } else {
                        Keypad(state, locale, onDigit, onBackspace, onCharge)
                    }
                    // Collecting passes an empty lead, so only the prompt text is shown.
                    Phase.Collecting -> Status(stringResource(R.string.status_present)) {}
                    Phase.Confirming -> Status(stringResource(R.string.status_confirming), ComposableSingletonsScreens.confirmingSpinner)
                    Phase.Paid -> Outcome(
                        icon = ComposableSingletonsScreens.paidIcon,
                        text = stringResource(R.string.status_paid),
                        action = stringResource(R.string.action_new_sale),
                        onAction = onReset,
                    )
                    // A message from state takes the place of the generic failure text. The sync
                    // button appears only when canSync is true, and both outcome views use onReset
                    // for their main action.
                    Phase.Failed -> Outcome(
                        icon = ComposableSingletonsScreens.failedIcon,
                        text = state.message ?: stringResource(R.string.status_failed),
                        action = stringResource(R.string.action_try_again),
                        onAction = onReset,
                        onSync = if (state.canSync) onRetryStatus else null,
                    )
                    Phase.Pairing, Phase.Connecting ->
                        Status(stringResource(R.string.status_connecting), ComposableSingletonsScreens.connectingSpinner)
                }
            }
        }
    }
    // The variant dialog depends only on picker being non-null, not on the phase. It is drawn
    // after the layout, so it sits above the register.
    state.picker?.let { product ->
        VariantDialog(product = product, locale = locale, onChoose = onPickVariant, onDismiss = onDismissPicker)
    }
    // onForget closes the sheet before calling the caller's onForget, so the sheet is already shut
    // when that callback runs.
    if (sheet) {
        ReaderSheet(state = state, onClose = { sheet = false }, onForget = { sheet = false; onForget() })
    }
}

/** The reader's name, or that it is still being looked for; a tap opens the reader sheet. */
@Composable
private fun ReaderRow(state: PosState, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = MaterialTheme.shapes.small,
        color = Brand.card,
        border = BorderStroke(1.dp, Brand.line),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = Space.md, vertical = Space.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The spinner and its spacer are shown only while a reader is being searched for.
            if (state.readerSearching) {
                ComposableSingletonsScreens.readerSpinner()
                Spacer(Modifier.width(Space.sm))
            }
            // Searching takes priority over a known name, and a null name falls back to
            // reader_none. The colour depends only on readerChargeable, even while searching.
            Text(
                text = when {
                    state.readerSearching -> stringResource(R.string.reader_finding)
                    else -> state.readerName ?: stringResource(R.string.reader_none)
                },
                style = MaterialTheme.typography.labelLarge,
                color = if (state.readerChargeable) Brand.aquaText else Brand.muted,
            )
        }
    }
}

/** The reader, and unpairing the register from the business. */
@Composable
private fun ReaderSheet(state: PosState, onClose: () -> Unit, onForget: () -> Unit) {
    // There is no dismiss button, so the sheet closes through the confirm button or by a dismiss
    // request such as a tap outside.
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = { TextButton(onClick = onClose, content = ComposableSingletonsScreens.closeLabel) },
        title = ComposableSingletonsScreens.readerTitle,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Space.md)) {
                Text(
                    text = state.readerName ?: stringResource(R.string.reader_none),
                    style = MaterialTheme.typography.bodyLarge,
                    color = Brand.body,
                )
                // The danger-coloured border marks unpairing, and onForget here is
                // RegisterScreen's wrapper, which closes the sheet first.
                OutlinedButton(
                    onClick = onForget,
                    modifier = Modifier.fillMaxWidth(),
                    border = BorderStroke(1.dp, Brand.danger),
                    content = ComposableSingletonsScreens.unpairContent,
                )
                Text(
                    text = stringResource(R.string.reader_unpair_note),
                    style = MaterialTheme.typography.bodySmall,
                    color = Brand.muted,
                )
            }
        },
        shape = MaterialTheme.shapes.large,
        containerColor = Brand.card,
    )
}

/** The amount typed so far, the keys and the charge button. */
@Composable
private fun Keypad(
    state: PosState,
    locale: Locale,
    onDigit: (String) -> Unit,
    onBackspace: () -> Unit,
    onCharge: () -> Unit,
) {
    // fillMaxHeight with a width cap of 420 dp keeps the keypad narrow on wide screens while still
    // using the full height.
    Column(
        modifier = Modifier.fillMaxHeight().widthIn(max = 420.dp),
        verticalArrangement = Arrangement.spacedBy(Space.sm),
    ) {
        // The amount display takes all height not used by the key rows and the charge button.
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The raw typed string in state.amount goes through entryText with the locale for
            // display, and the currency code sits beside it.
            MoneyLine(
                text = entryText(state.amount, locale),
                currency = state.currency,
                style = MaterialTheme.typography.displayMedium,
                color = Brand.body,
            )
        }
        // Each string is one row of keys, and each character becomes a key that sends itself as a
        // one-character string, so the top row is 1, 2, 3.
        listOf("123", "456", "789").forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
                row.forEach { digit ->
                    Key(onClick = { onDigit(digit.toString()) }, modifier = Modifier.weight(1f)) {
                        KeyText(digit.toString())
                    }
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
            // The label comes from resources, but onDigit always receives ".", so the stored
            // amount uses "." whatever separator the label shows.
            Key(onClick = { onDigit(".") }, modifier = Modifier.weight(1f)) { KeyText(stringResource(R.string.key_decimal)) }
            Key(onClick = { onDigit("0") }, modifier = Modifier.weight(1f)) { KeyText("0") }
            // stringResource is composable and cannot be called inside the semantics block, so the
            // label is read here first and then captured.
            val delete = stringResource(R.string.key_delete)
            Key(
                onClick = onBackspace,
                modifier = Modifier.weight(1f).semantics { contentDescription = delete },
                content = ComposableSingletonsScreens.backspaceIcon,
            )
        }
        // The button is enabled only when parseCents gives a positive value, and a null result
        // counts as 0, which disables it.
        ChargeButton(enabled = (parseCents(state.amount) ?: 0) > 0, onCharge = onCharge)
    }
}

/**
 * Every key is a bordered Surface 60 dp tall with its content centred. Its width comes from the
 * caller's modifier, which is weight(1f) in each key row.
 */
@Composable
private fun Key(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = modifier.height(60.dp),
        shape = MaterialTheme.shapes.medium,
        color = Brand.card,
        border = BorderStroke(1.dp, Brand.line),
    ) {
        Box(contentAlignment = Alignment.Center) { content() }
    }
}

/**
 * Every digit and decimal key label uses the same headline style, so the keys match.
 */
@Composable
private fun KeyText(text: String) {
    Text(text = text, style = MaterialTheme.typography.headlineSmall, color = Brand.body)
}

/** A line of status with what goes before it, such as a spinner. */
@Composable
private fun Status(text: String, lead: @Composable () -> Unit) {
    // Whatever lead is given, such as a spinner, sits above the text with lg spacing, and the
    // whole Column is centred by the parent Box.
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(Space.lg)) {
        lead()
        Text(text = text, style = MaterialTheme.typography.headlineSmall, color = Brand.body, textAlign = TextAlign.Center)
    }
}

/** How a sale or a setup ended, with what to do next. */
@Composable
private fun Outcome(
    icon: @Composable () -> Unit,
    text: String,
    action: String,
    onAction: () -> Unit,
    onSync: (() -> Unit)? = null,
) {
    // The icon, the message and the main action are always shown, and the width cap of 420 dp
    // matches the keypad.
    Column(
        modifier = Modifier.widthIn(max = 420.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Space.lg),
    ) {
        icon()
        Text(text = text, style = MaterialTheme.typography.headlineSmall, color = Brand.body, textAlign = TextAlign.Center)
        Button(
            onClick = onAction,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Brand.aqua, contentColor = Brand.ink),
        ) {
            Text(text = action, style = MaterialTheme.typography.labelLarge)
        }
        // A null onSync hides the secondary button entirely, and RegisterScreen passes a non-null
        // one only when state.canSync is true.
        if (onSync != null) {
            OutlinedButton(
                onClick = onSync,
                modifier = Modifier.fillMaxWidth(),
                border = BorderStroke(1.dp, Brand.line),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Brand.body),
            ) {
                Text(text = stringResource(R.string.action_sync), style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Shared pieces
// ─────────────────────────────────────────────────────────────────────────────

/** An amount and its currency code on one baseline. */
@Composable
fun MoneyLine(text: String, currency: String, style: TextStyle, color: Color) {
    // Both texts align by baseline, so the smaller currency label sits on the same line as the
    // larger amount even though their sizes differ.
    Row {
        Text(text = text, style = style, color = color, modifier = Modifier.alignByBaseline())
        Spacer(Modifier.width(Space.xs))
        Text(
            text = currency,
            style = MaterialTheme.typography.labelLarge,
            color = Brand.muted,
            modifier = Modifier.alignByBaseline(),
        )
    }
}

/** The full-width button that starts a payment. */
@Composable
fun ChargeButton(enabled: Boolean, onCharge: () -> Unit) {
    // When disabled, the button switches to the raised and subtle colours. Its label comes from a
    // shared content lambda, so only enabled and onCharge change between callers.
    Button(
        onClick = onCharge,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        shape = MaterialTheme.shapes.medium,
        colors = ButtonDefaults.buttonColors(
            containerColor = Brand.aqua,
            contentColor = Brand.ink,
            disabledContainerColor = Brand.raised,
            disabledContentColor = Brand.subtle,
        ),
        content = ComposableSingletonsScreens.chargeContent,
    )
}

/**
 * No progress value is given, so the indicator is indeterminate and spins continuously, at 24 dp
 * with a 2 dp stroke.
 */
@Composable
fun Spinner() {
    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Brand.aqua, strokeWidth = 2.dp)
}
