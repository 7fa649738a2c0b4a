/*
 * Immutable checkout screen state: quote, addresses, chosen options and order placement progress.
 */
package app.elvalin.ui.screens.checkout

import app.elvalin.data.remote.Address
import app.elvalin.data.remote.CheckoutQuote

/**
 * Defaults match the first load: loading is true, with no quote, selection, coupon, tip or placed
 * order yet.
 */
data class CheckoutState(
    val loading: Boolean = true, val error: String? = null,
    val quote: CheckoutQuote? = null, val addresses: List<Address> = emptyList(),
    val selectedAddressId: Long? = null, val couponCode: String = "", val couponError: String? = null,
    val tip: Double = 0.0, val useWallet: Boolean = false, val paymentMethod: String = "cod",
    val placing: Boolean = false, val placedOrderId: Long? = null
)
