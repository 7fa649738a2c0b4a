/*
 * Holds a currency code and symbol, which default to INR and ₹ when absent.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class Currency(val code: String = "INR", val symbol: String = "₹")
