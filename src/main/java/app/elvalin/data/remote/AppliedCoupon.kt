/*
 * Serializable pair of a coupon's code and title; both fields are required, non-null strings.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class AppliedCoupon(
    val code: String,
    val title: String
)
