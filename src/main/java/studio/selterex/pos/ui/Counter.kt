/*
 * Renders the register screen: a grid of product cards beside or above a cart panel, plus a dialog
 * for picking a product variant. ProductRegister reads products, cart, cartTotalCents and currency
 * from PosState and passes them down. ProductShelf derives each card's in-cart count from the cart
 * lines. Taps on cards, quantity steps, clear and charge are only forwarded through callbacks,
 * carrying a product or a cart line key, so nothing here changes state itself. Cards and cart rows
 * both draw their picture through ProductArt, which looks the slug up in CAFE_ART and falls back
 * to a letter mark.
 */
package studio.selterex.pos.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import studio.selterex.pos.PosState
import studio.selterex.pos.R
import studio.selterex.pos.data.CartLine
import studio.selterex.pos.data.CounterProduct
import studio.selterex.pos.data.CounterVariant
import studio.selterex.pos.formatMinor
import java.util.Locale

// ─────────────────────────────────────────────────────────────────────────────
// Product register + cart
// ─────────────────────────────────────────────────────────────────────────────

/**
 * The product register — a [ProductShelf] and the [CartPanel]. On a wide
 * window they sit side by side; otherwise the cart sits below the shelf.
 */
@Composable
fun ProductRegister(
    state: PosState,
    locale: Locale,
    wide: Boolean,
    onProduct: (CounterProduct) -> Unit,
    onIncrement: (String) -> Unit,
    onDecrement: (String) -> Unit,
    onClear: () -> Unit,
    onCharge: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Wide windows put shelf and cart in one row. Narrow windows stack them in a column so the
    // cart stays reachable below the grid.
    if (wide) {
        Row(
            modifier = modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(Space.xl),
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1f gives the shelf all the width the fixed 380dp cart leaves over. Three
            // columns suit that width.
            ProductShelf(
                products = state.products,
                cart = state.cart,
                locale = locale,
                columns = 3,
                onProduct = onProduct,
                modifier = Modifier.weight(1f).fillMaxHeight(),
            )
            // A fixed width keeps the cart the same size however wide the window grows.
            // fillMaxHeight lets its inner weighted parts stretch.
            CartPanel(
                state = state,
                locale = locale,
                wide = true,
                onIncrement = onIncrement,
                onDecrement = onDecrement,
                onClear = onClear,
                onCharge = onCharge,
                modifier = Modifier.width(380.dp).fillMaxHeight(),
            )
        }
    } else {
        // In the column, the cart is measured at its own content height first, and the weighted
        // shelf takes the height that remains.
        Column(
            modifier = modifier.fillMaxSize(),
        ) {
            // Weight 1f here is vertical, so the grid scrolls within whatever space the cart panel
            // does not use.
            ProductShelf(
                products = state.products,
                cart = state.cart,
                locale = locale,
                columns = 2,
                onProduct = onProduct,
                modifier = Modifier.weight(1f).fillMaxWidth(),
            )
            // Separates the scrolling grid from the cart surface in the stacked layout.
            Spacer(Modifier.height(Space.md))
            CartPanel(
                state = state,
                locale = locale,
                wide = false,
                onIncrement = onIncrement,
                onDecrement = onDecrement,
                onClear = onClear,
                onCharge = onCharge,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/** The catalogue as a grid of photo cards — one tap rings a product in. */
@Composable
private fun ProductShelf(
    products: List<CounterProduct>,
    cart: List<CartLine>,
    locale: Locale,
    columns: Int,
    onProduct: (CounterProduct) -> Unit,
    modifier: Modifier = Modifier,
) {
    // GridCells.Fixed splits the given width into exactly `columns` equal tracks, whatever the
    // window size.
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = modifier,
        contentPadding = PaddingValues(bottom = Space.sm),
        verticalArrangement = Arrangement.spacedBy(Space.sm),
        horizontalArrangement = Arrangement.spacedBy(Space.sm),
    ) {
        // Keying by slug keeps each card's identity stable as the list changes, so slugs must be
        // unique within products. The count sums every cart line with the same slug, so variants
        // of one product add up. For example, lines of qty 2 and 1 for one slug show 3. It scans
        // the whole cart for each card.
        items(products, key = { it.slug }) { product ->
            val inCart = cart.sumOf { line -> if (line.slug == product.slug) line.qty else 0 }
            ProductCard(
                product = product,
                cartCount = inCart,
                locale = locale,
                // A phone's columns are too narrow for the fixed two-line
                // name reservation the grid uses on a wide window.
                twoLineName = columns > 2,
                onClick = { onProduct(product) },
            )
        }
    }
}

/**
 * One tappable product card: a 4:3 picture with a badge, then the name and price. It is disabled
 * when the product is not sellable, and its border turns aqua once any unit is in the cart.
 */
@Composable
private fun ProductCard(
    product: CounterProduct,
    cartCount: Int,
    locale: Locale,
    twoLineName: Boolean = false,
    onClick: () -> Unit,
) {
    // Products with varying prices wrap the formatted base price in the from_price string.
    // Otherwise the plain formatted price is shown.
    val price = formatMinor(product.priceCents, locale).let { formatted ->
        if (product.varies) stringResource(R.string.from_price, formatted) else formatted
    }
    // Null when nothing is in the cart, so listOfNotNull drops it and the spoken line is just name
    // and price.
    val inCartLabel = if (cartCount > 0) stringResource(R.string.cart_added, cartCount) else null
    // One spoken line per card: name, price, and how many are in the cart.
    val semantics = listOfNotNull(product.name, price, inCartLabel).joinToString(", ")
    // enabled follows sellable, so a sold-out card ignores taps and onClick never reaches
    // onProduct.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().semantics { contentDescription = semantics },
        enabled = product.sellable,
        shape = MaterialTheme.shapes.medium,
        color = Brand.card,
        border = BorderStroke(1.dp, if (cartCount > 0) Brand.aqua else Brand.line),
    ) {
        Column {
            // The 4:3 box stacks its children in order, so later children draw on top of the
            // picture.
            Box(
                modifier = Modifier.fillMaxWidth().aspectRatio(4f / 3f),
            ) {
                ProductArt(product.slug, modifier = Modifier.fillMaxSize())
                // The count badge wins over the add badge. A product that is neither in the cart
                // nor sellable gets no corner badge, only the sold-out veil below.
                if (cartCount > 0) {
                    // How many of this product are in the cart, on Aqua.
                    Surface(
                        modifier = Modifier.align(Alignment.TopEnd).padding(Space.sm),
                        shape = MaterialTheme.shapes.small,
                        color = Brand.aqua,
                    ) {
                        Text(
                            text = cartCount.toString(),
                            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
                            style = MaterialTheme.typography.labelSmall,
                            color = Brand.ink,
                        )
                    }
                } else if (product.sellable) {
                    // The add affordance — how a tap rings the product in.
                    Surface(
                        modifier = Modifier.align(Alignment.TopEnd).padding(Space.sm),
                        shape = MaterialTheme.shapes.small,
                        color = Brand.canvas.copy(alpha = 0.72f),
                    ) {
                        Text(
                            text = stringResource(R.string.add_badge),
                            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
                            style = MaterialTheme.typography.labelSmall,
                            color = Brand.body,
                        )
                    }
                }
                // Drawn after the badges, so on an unsellable product the translucent veil and
                // sold-out label cover the whole picture, including any count badge.
                if (!product.sellable) {
                    Box(
                        modifier = Modifier.fillMaxSize().background(Brand.canvas.copy(alpha = 0.55f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = stringResource(R.string.sold_out),
                            style = MaterialTheme.typography.labelSmall,
                            color = Brand.body,
                        )
                    }
                }
            }
            // Name and price sit under the picture, with the price padded slightly below the name.
            Column(modifier = Modifier.padding(horizontal = Space.md, vertical = Space.sm)) {
                // A fixed name height: cards top-align in the grid, so a
                // one-line name must not leave a gap a two-line neighbour
                // does not. `twoLineName` follows the *column* count — a
                // phone's two columns are too narrow to reserve two lines
                // for every card while only some names need them.
                Text(
                    text = product.name,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontWeight = FontWeight.Medium,
                    ),
                    color = Brand.body,
                    maxLines = 2,
                    minLines = if (twoLineName) 2 else 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Shows the same price string used in the spoken description, including the
                // from_price wrapping.
                Text(
                    text = price,
                    style = MaterialTheme.typography.labelMedium,
                    color = Brand.muted,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
    }
}

/** A product's photograph, or a quiet initial while there is none. */
@Composable
private fun ProductArt(slug: String, modifier: Modifier = Modifier) {
    // Unknown slugs return null from the map and take the placeholder branch.
    val art = CAFE_ART[slug]
    // Crop fills the given bounds, whether a 4:3 card area or a 36dp thumbnail, trimming the edges
    // rather than letterboxing.
    if (art != null) {
        Image(
            painter = painterResource(art),
            contentDescription = null, // the surrounding card or row speaks the product name
            modifier = modifier,
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(
            modifier = modifier.background(Brand.raised),
            contentAlignment = Alignment.Center,
        ) {
            // The first character of the slug, uppercased, stands in for the photo. An empty slug
            // shows a middle dot instead.
            val mark = slug.firstOrNull()?.uppercase() ?: "·"
            Text(
                text = mark,
                style = MaterialTheme.typography.headlineMedium,
                color = Brand.subtle,
            )
        }
    }
}

/**
 * The cart surface: a header with an optional clear action, the cart lines or an empty message,
 * the total, and the charge button. Its wide and narrow forms differ in padding and in how the
 * line list claims height.
 */
@Composable
private fun CartPanel(
    state: PosState,
    locale: Locale,
    wide: Boolean,
    onIncrement: (String) -> Unit,
    onDecrement: (String) -> Unit,
    onClear: () -> Unit,
    onCharge: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once so the total text and the charge button's enabled state use the same value.
    val total = state.cartTotalCents
    Surface(
        modifier = modifier,
        shape = MaterialTheme.shapes.large,
        color = Brand.card,
        border = BorderStroke(1.dp, Brand.line),
    ) {
        // On a wide window the column fills the panel's height, which the weighted list or empty
        // box below needs in order to stretch.
        Column(
            modifier = (if (wide) Modifier.fillMaxHeight() else Modifier)
                .padding(if (wide) Space.md else Space.lg),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.cart_title),
                    style = MaterialTheme.typography.titleMedium,
                    color = Brand.body,
                )
                Spacer(Modifier.weight(1f))
                // The clear action is offered only while the cart has lines.
                if (state.cart.isNotEmpty()) {
                    TextButton(
                        onClick = onClear,
                        contentPadding = PaddingValues(horizontal = Space.sm),
                        colors = ButtonDefaults.textButtonColors(contentColor = Brand.muted),
                    ) {
                        Text(text = stringResource(R.string.cart_clear))
                    }
                }
            }
            // An empty wide cart uses the weighted box to push the total and charge button to the
            // bottom. A narrow one reserves at least 60dp.
            if (state.cart.isEmpty()) {
                Box(
                    modifier = (if (wide) Modifier.weight(1f) else Modifier.heightIn(min = 60.dp))
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.cart_empty),
                        style = MaterialTheme.typography.bodyMedium,
                        color = Brand.muted,
                    )
                }
            } else {
                // On a wide window the cart claims its height and scrolls its
                // rows; otherwise the list is capped at three rows so the
                // product shelf stays on screen.
                val listModifier =
                    if (wide) Modifier.weight(1f).fillMaxWidth() else Modifier.heightIn(max = 52.dp * 3).fillMaxWidth()
                // The 3 × 52dp cap (156dp) matches CartRow's 52dp minimum row height. Lines are
                // keyed by line.key, the same key the step buttons send back, so keys must be
                // unique within the cart.
                LazyColumn(modifier = listModifier) {
                    items(state.cart, key = { it.key }) { line ->
                        CartRow(line, locale, onIncrement, onDecrement)
                    }
                }
            }
            // Vertical padding is tighter on wide windows, matching the smaller panel padding
            // there.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = if (wide) Space.sm else Space.md),
                color = Brand.line,
            )
            // Bottom alignment lines the small label up with the baseline area of the larger money
            // text, helped by its 3dp bottom padding.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
                Text(
                    text = stringResource(R.string.total),
                    style = MaterialTheme.typography.bodyMedium,
                    color = Brand.muted,
                    modifier = Modifier.padding(bottom = 3.dp),
                )
                Spacer(Modifier.weight(1f))
                // The total is formatted for the locale from minor units and passed with the
                // state's currency to MoneyLine.
                MoneyLine(
                    text = formatMinor(total, locale),
                    currency = state.currency,
                    style = MaterialTheme.typography.headlineMedium,
                    color = Brand.body,
                )
            }
            // Same wide/narrow spacing rule as the divider above.
            Spacer(Modifier.height(if (wide) Space.sm else Space.md))
            // Charging is enabled only for a positive total. An empty cart, or one whose lines sum
            // to zero, cannot be charged.
            ChargeButton(
                enabled = total > 0,
                onCharge = onCharge,
            )
        }
    }
}

/**
 * One cart line: a thumbnail, the name and optional variant title, minus and plus buttons around
 * the quantity, and the line total on the right.
 */
@Composable
private fun CartRow(
    line: CartLine,
    locale: Locale,
    onIncrement: (String) -> Unit,
    onDecrement: (String) -> Unit,
) {
    // Joins name and variant title with a dot for the step buttons' spoken labels, so each plus or
    // minus names exactly which line it changes.
    val descriptor = if (line.variantTitle != null) {
        "${line.name} · ${line.variantTitle}"
    } else {
        line.name
    }
    // A 52dp minimum height keeps rows in step with the narrow list cap of three rows.
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Reuses the card art lookup at thumbnail size, so a slug without a photo shows its letter
        // mark here too.
        ProductArt(
            slug = line.slug,
            modifier = Modifier.size(36.dp).clip(MaterialTheme.shapes.small),
        )
        Spacer(Modifier.width(Space.sm))
        // Weight 1f lets the text column absorb the leftover width, so long names are ellipsized
        // rather than pushing the controls off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = line.name,
                style = MaterialTheme.typography.bodyMedium,
                color = Brand.body,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (line.variantTitle != null) {
                Text(
                    text = line.variantTitle,
                    style = MaterialTheme.typography.labelSmall,
                    color = Brand.muted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        Spacer(Modifier.width(Space.xs))
        // Callbacks receive line.key, not the slug, so two variants of one product are stepped
        // independently.
        StepButton(
            icon = Icons.Rounded.Remove,
            description = stringResource(R.string.qty_remove, descriptor),
            onClick = { onDecrement(line.key) },
        )
        // The fixed 28dp width keeps the plus button from shifting as the quantity gains digits.
        Text(
            text = line.qty.toString(),
            modifier = Modifier.width(28.dp),
            style = MaterialTheme.typography.labelLarge,
            color = Brand.body,
            textAlign = TextAlign.Center,
        )
        StepButton(
            icon = Icons.Rounded.Add,
            description = stringResource(R.string.qty_add, descriptor),
            onClick = { onIncrement(line.key) },
        )
        Spacer(Modifier.width(Space.xs))
        // A 52dp minimum, end-aligned, keeps line totals roughly lined up down the right edge.
        Text(
            text = formatMinor(line.totalCents, locale),
            modifier = Modifier.widthIn(min = 52.dp),
            style = MaterialTheme.typography.labelMedium,
            color = Brand.body,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * A 36dp icon button whose spoken label is set on the button through semantics. The 18dp icon
 * itself stays silent so the label is read once.
 */
@Composable
private fun StepButton(
    icon: ImageVector,
    description: String,
    onClick: () -> Unit,
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(36.dp).semantics { contentDescription = description },
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null, // the button carries the spoken label
            modifier = Modifier.size(18.dp),
            tint = Brand.muted,
        )
    }
}

/** Picks one version of a product. */
@Composable
fun VariantDialog(
    product: CounterProduct,
    locale: Locale,
    onChoose: (CounterVariant) -> Unit,
    onDismiss: () -> Unit,
) {
    // Choosing a variant only calls onChoose, and the close button and outside taps call
    // onDismiss. The dialog never closes itself, so whether it stays visible after a choice is up
    // to the caller.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.close))
            }
        },
        title = {
            Text(text = product.name, style = MaterialTheme.typography.titleLarge, color = Brand.body)
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Space.xs)) {
                // One tappable row per variant, in list order, each showing its title and
                // locale-formatted price. An empty variant list leaves the dialog with only its
                // title and close button.
                product.variants.forEach { variant ->
                    Surface(
                        onClick = { onChoose(variant) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = MaterialTheme.shapes.medium,
                        color = Brand.raised,
                    ) {
                        Row(
                            modifier = Modifier.heightIn(min = 48.dp).padding(horizontal = Space.md),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = variant.title,
                                style = MaterialTheme.typography.bodyLarge,
                                color = Brand.body,
                            )
                            Spacer(Modifier.weight(1f))
                            Text(
                                text = formatMinor(variant.priceCents, locale),
                                style = MaterialTheme.typography.labelLarge,
                                color = Brand.muted,
                            )
                        }
                    }
                }
            }
        },
        shape = MaterialTheme.shapes.large,
        containerColor = Brand.card,
    )
}

/**
 * Maps product slugs to bundled photos. Any slug not listed here falls back to ProductArt's letter
 * mark in both the grid and the cart rows.
 */
private val CAFE_ART: Map<String, Int> = mapOf(
    "avokado-passion" to R.drawable.caffe_avokado_passion,
    "bjornbar-citron" to R.drawable.caffe_bjornbar_citron,
    "blabar-banan" to R.drawable.caffe_blabar_banan,
    "havtorn-morot" to R.drawable.caffe_havtorn_morot,
    "jordgubbe-kokos" to R.drawable.caffe_jordgubbe_kokos,
    "jordgubbe-mango" to R.drawable.caffe_jordgubbe_mango,
    "mango-avokado" to R.drawable.caffe_mango_avokado,
    "mango-ingefara" to R.drawable.caffe_mango_ingefara,
    "mango-kokos" to R.drawable.caffe_mango_kokos,
    "mango-passion" to R.drawable.caffe_mango_passion,
)
