/*
 * Holds one wallet transaction decoded with kotlinx.serialization, mapping the snake_case keys
 * balance_after and created_at, while note and createdAt become null when absent.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalletTxn(
    val id: Long,
    val type: String,
    val amount: Double,
    @SerialName("balance_after") val balanceAfter: Double,
    val reason: String,
    val note: String? = null,
    @SerialName("created_at") val createdAt: String? = null
)
