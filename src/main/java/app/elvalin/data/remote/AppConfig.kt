package app.elvalin.data.remote

import kotlinx.serialization.Serializable

/**
 * App branding, currency, payment and referral config.
 */
@Serializable
data class AppConfig(
    val app: AppInfo = AppInfo(),
    val currency: Currency = Currency(),
    val payment: PaymentConfig = PaymentConfig(),
    val referral: ReferralConfig = ReferralConfig(),
)
