package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A new address; name is the recipient, null for the account holder.
 */
@Serializable
data class AddressRequest(
    val label: String,
    val name: String? = null,
    val street: String,
    val landmark: String? = null,
    val city: String,
    val state: String,
    val pincode: String,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @SerialName("is_default") val default: Boolean = false,
)
