/*
 * Serializable registration payload; the optional referral code uses the key referral_code and
 * defaults to null.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val name: String,
    val email: String,
    val phone: String,
    val password: String,
    @SerialName("referral_code") val referralCode: String? = null,
)
