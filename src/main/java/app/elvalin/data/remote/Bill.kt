/*
 * Models a bill decoded with kotlinx.serialization from snake_case JSON keys, and any missing
 * amount decodes as zero.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * grandTotal is taken as received and is never worked out here from the other amounts.
 */
@Serializable
data class Bill(
    @SerialName("items_total")    val itemsTotal: Double = 0.0,
    @SerialName("coupon_discount")val couponDiscount: Double = 0.0,
    @SerialName("delivery_fee")   val deliveryFee: Double = 0.0,
    @SerialName("packaging_fee")  val packagingFee: Double = 0.0,
    val tax: Double = 0.0,
    val tip: Double = 0.0,
    @SerialName("wallet_used")    val walletUsed: Double = 0.0,
    @SerialName("grand_total")    val grandTotal: Double = 0.0,
)
