/*
 * Models one coupon read from remote JSON.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The key min_order_amount maps to minOrderAmount, and a missing description or minimum decodes to
 * null or 0.0.
 */
@Serializable
data class Coupon(
    val id: Long,
    val code: String,
    val title: String,
    val description: String? = null,
    val type: String,
    val value: Double,
    @SerialName("min_order_amount") val minOrderAmount: Double = 0.0
)
