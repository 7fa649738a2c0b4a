/*
 * Serializable tracking data; SerialName maps its snake_case JSON keys to Kotlin properties.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only status and status_label must be present; any other missing key falls back to null, false or
 * an empty timeline.
 */
@Serializable
data class TrackingData(
	val status: String,
	@SerialName("status_label") val statusLabel: String,
	@SerialName("eta_minutes") val etaMinutes: Int? = null,
	@SerialName("is_active") val isActive: Boolean = false,
	val rider: Rider? = null,
	val destination: GeoPoint? = null,
	val timeline: List<TimelineEntry> = emptyList(),
)
