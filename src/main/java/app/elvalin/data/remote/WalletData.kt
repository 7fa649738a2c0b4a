/*
 * Describes a wallet's balance, currency symbol and transactions as decoded from JSON.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an empty object decodes to a zero balance with no transactions.
 */
@Serializable
data class WalletData(
    val balance: Double = 0.0,
    @SerialName("currency_symbol") val currencySymbol: String = "₹",
    val transactions: List<WalletTxn> = emptyList(),
)
