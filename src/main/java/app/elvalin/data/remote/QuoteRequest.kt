/*
 * Every field has a default, so QuoteRequest() means no coupon, zero tip and no wallet use.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QuoteRequest(
    @SerialName("coupon_code") val couponCode: String? = null,
    val tip: Double = 0.0,
    @SerialName("use_wallet") val useWallet: Boolean = false,
)
