/*
 * Serializable coordinate pair; each value is nullable and defaults to null when missing.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class GeoPoint(
    val latitude: Double? = null,
    val longitude: Double? = null
)
