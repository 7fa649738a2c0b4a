/*
 * Describes referral settings decoded with kotlinx.serialization; missing keys default to enabled
 * with zero reward.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReferralConfig(
    val enabled: Boolean = true,
    @SerialName("referrer_reward") val referrerReward: Double = 0.0,
)
