/*
 * Holds an order's price breakdown as decoded from snake_case JSON keys, keeping each fee,
 * discount and total as a separate amount.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A key missing from the JSON takes its default: zero amounts, the rupee symbol, and meetsMinimum
 * true.
 */
@Serializable
data class Pricing(
    @SerialName("items_total") val itemsTotal: Double = 0.0,
    @SerialName("coupon_discount") val couponDiscount: Double = 0.0,
    @SerialName("delivery_fee") val deliveryFee: Double = 0.0,
    @SerialName("packaging_fee") val packagingFee: Double = 0.0,
    val tax: Double = 0.0,
    val tip: Double = 0.0,
    @SerialName("wallet_used") val walletUsed: Double = 0.0,
    @SerialName("grand_total") val grandTotal: Double = 0.0,
    @SerialName("currency_symbol") val currencySymbol: String = "₹",
    @SerialName("meets_minimum") val meetsMinimum: Boolean = true,
    @SerialName("min_order_amount") val minOrderAmount: Double = 0.0,
)
