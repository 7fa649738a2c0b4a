/*
 * Delivery details read and written with kotlinx.serialization; every field is optional and
 * defaults to null.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Delivery(
    val address: String? = null,
    @SerialName("contact_phone") val contactPhone: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null
)
