/*
 * Converts between typed decimal amounts, integer cent counts and locale-formatted text.
 * parseCents turns input into cents bounded by MAX_CENTS, while entryText and formatMinor both
 * format through decimalFormat, so typed text and stored cents render alike with two decimals and
 * grouping.
 */
package studio.selterex.pos

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/** Cents are stored as Int; max 99 999 999 = 999 999,99 units of currency. */
const val MAX_CENTS = 99_999_999

/**
 * Parse a user-typed decimal amount into minor units. Accepts an optional
 * fractional part with up to 2 digits; any other malformed input (multiple
 * separators, more than 2 decimals, negative, or > MAX_CENTS) returns null.
 */
fun parseCents(input: String): Int? {
    if (input.isBlank()) return null
    val parts = input.split('.')
    if (parts.size > 2) return null
    // An empty integer part counts as zero, so ".5" gives parts ["", "5"] and parses to 50 cents.
    val intPart = (parts[0].ifBlank { "0" }).toIntOrNull()?.takeIf { it >= 0 } ?: return null
    val fracRaw = parts.getOrNull(1).orEmpty()
    if (fracRaw.length > 2) return null
    // Padding scales one digit to cents: "1.5" pads "5" to "50", giving 150.
    val frac = fracRaw.padEnd(2, '0').take(2).toIntOrNull()?.takeIf { it >= 0 } ?: return null
    // Multiplying as Long keeps a large integer part from overflowing Int before the MAX_CENTS
    // check.
    val total = intPart.toLong() * 100L + frac
    if (total > MAX_CENTS) return null
    return total.toInt()
}

/**
 * Render the user's entered amount with exactly two fractional digits;
 * blank or unparsable input is shown as zero.
 */
fun entryText(raw: String, locale: Locale): String {
    // Unparsable text becomes zero instead of throwing.
    val value = runCatching { BigDecimal(raw.ifBlank { "0" }) }.getOrNull() ?: BigDecimal.ZERO
    return decimalFormat(locale).format(value)
}

/**
 * Convert minor units to display text without any currency symbol or code.
 */
fun formatMinor(cents: Int, locale: Locale): String =
    decimalFormat(locale).format(BigDecimal(cents).movePointLeft(2))

private fun decimalFormat(locale: Locale): NumberFormat =
    NumberFormat.getNumberInstance(locale).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
        isGroupingUsed = true
    }
