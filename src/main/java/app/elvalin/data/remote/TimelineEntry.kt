/*
 * Serializable status-and-label record; an omitted note or at decodes as null.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class TimelineEntry(
    val status: String,
    val label: String,
    val note: String? = null,
    val at: String? = null,
)
