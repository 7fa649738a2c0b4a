/*
 * Models a checkout quote decoded with kotlinx.serialization: a cart plus optional coupon details,
 * wallet balance and payment methods.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only cart is required; the other fields fall back to their defaults when their JSON keys are
 * absent.
 */
@Serializable
data class CheckoutQuote(
    val cart: Cart,
    val coupon: AppliedCoupon? = null,
    @SerialName("coupon_error") val couponError: String? = null,
    @SerialName("wallet_balance") val walletBalance: Double = 0.0,
    @SerialName("payment_methods") val paymentMethods: List<PaymentMethod> = emptyList(),
)
