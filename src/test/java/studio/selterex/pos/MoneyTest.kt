/*
 * Pins the money helpers: parseCents takes at most two decimals and at most MAX_CENTS, which
 * equals 999999.99, and entryText and formatMinor show two decimals with the locale's grouping and
 * separator.
 */
package studio.selterex.pos

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MoneyTest {
    @Test fun parseCentsTakesUpToTwoDecimalsWithinTheMaximum() {
        assertEquals(150, parseCents("1.5"))
        assertEquals(50, parseCents(".5"))
        assertEquals(1205, parseCents("12.05"))
        assertEquals(MAX_CENTS, parseCents("999999.99"))
    }

    @Test fun parseCentsRefusesMalformedAndTooLarge() {
        // A seventh integer digit already passes the maximum, and "-1" is refused rather than read
        // as negative.
        listOf("", " ", "1.234", "1.2.3", "-1", "abc", "1000000", "99999999999").forEach {
            assertNull(it, parseCents(it))
        }
    }

    @Test fun entryTextAndFormatMinorShowTwoDecimalsWithGrouping() {
        assertEquals("0.00", entryText("", Locale.US))
        // Malformed entry shows as 0.00 instead of failing.
        assertEquals("0.00", entryText("1.2.3", Locale.US))
        assertEquals("12.00", entryText("12.", Locale.US))
        assertEquals("1,234.50", entryText("1234.5", Locale.US))
        assertEquals("1,234.56", formatMinor(123456, Locale.US))
        assertEquals("0.05", formatMinor(5, Locale.US))
        assertEquals("1.234,56", formatMinor(123456, Locale.GERMANY))
    }
}
