/*
 * Serializable payment option of a key and a label, both required to decode.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethod(
    val key: String,
    val label: String,
)
