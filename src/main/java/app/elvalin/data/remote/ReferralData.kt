/*
 * Carries referral code, share text, rewards and invite totals decoded by kotlinx.serialization
 * from snake_case keys.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys take defaults, so code stays null and the rest empty or zero.
 */
@Serializable
data class ReferralData(
    val code: String? = null,
    @SerialName("share_message") val shareMessage: String = "",
    @SerialName("referrer_reward") val referrerReward: Double = 0.0,
    @SerialName("referred_reward") val referredReward: Double = 0.0,
    @SerialName("total_invited") val totalInvited: Int = 0,
    @SerialName("total_earned") val totalEarned: Double = 0.0,
)
