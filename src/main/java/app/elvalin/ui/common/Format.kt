/*
 * Formats money amounts for display, rounding to cents and hiding the decimals when the amount is
 * whole.
 */
package app.elvalin.ui.common

import java.util.Locale

/** Formats a rupee amount: money(100.0) -> "₹100", money(106.3) -> "₹106.30". */
fun money(amount: Double, symbol: String = "₹"): String {
    // Rounding first means 99.999 becomes 100.0 and then prints as "₹100".
    val rounded = Math.round(amount * 100.0) / 100.0
    return if (rounded % 1.0 == 0.0) {
        symbol + "%,d".format(Locale.getDefault(), rounded.toLong())
    } else {
        symbol + "%,.2f".format(Locale.getDefault(), rounded)
    }
}
