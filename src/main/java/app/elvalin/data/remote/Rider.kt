/*
 * Serializable rider record: vehicle_type defaults to bike when absent, and phone and coordinates
 * default to null.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Rider(
    val name: String,
    val phone: String? = null,
    @SerialName("vehicle_type") val vehicleType: String = "bike",
    val latitude: Double? = null,
    val longitude: Double? = null,
)
