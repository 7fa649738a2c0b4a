/*
 * Serializable on/off flags for cod, online and wallet payment; a key missing from the input
 * decodes as true.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentConfig(
    @SerialName("cod_enabled") val codEnabled: Boolean = true,
    @SerialName("online_enabled") val onlineEnabled: Boolean = true,
    @SerialName("wallet_enabled") val walletEnabled: Boolean = true,
)
