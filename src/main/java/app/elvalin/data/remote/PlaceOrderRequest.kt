/*
 * Describes the order-placement body that kotlinx.serialization encodes, mapping properties to
 * snake_case JSON keys and defaulting optional fields.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties still at their defaults (no coupon, zero tip, no wallet, no note) are left out of the
 * JSON unless the Json instance sets encodeDefaults.
 */
@Serializable
data class PlaceOrderRequest(
    @SerialName("address_id") val addressId: Long,
    @SerialName("payment_method") val paymentMethod: String,
    @SerialName("coupon_code") val couponCode: String? = null,
    val tip: Double = 0.0,
    @SerialName("use_wallet") val useWallet: Boolean = false,
    @SerialName("delivery_note") val deliveryNote: String? = null,
)
