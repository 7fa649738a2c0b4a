/*
 * Describes a user record decoded from JSON with kotlinx.serialization.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and name are required; any other absent key becomes null, or 0.0 for the balance.
 */
@Serializable
data class UserDto(
    val id: Long,
    val name: String,
    val email: String? = null,
    val phone: String? = null,
    val avatar: String? = null,
    @SerialName("referral_code") val referralCode: String? = null,
    @SerialName("wallet_balance") val walletBalance: Double = 0.0,
)
