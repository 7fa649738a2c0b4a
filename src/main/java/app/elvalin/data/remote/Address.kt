package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A saved delivery address; fullAddress is the one-line form shown at checkout.
 */
@Serializable
data class Address(
    val id: Long,
    val label: String = "",
    @SerialName("full_address") val fullAddress: String = "",
    @SerialName("is_default") val isDefault: Boolean = false,
)
