/*
 * Holds one promotion decoded with kotlinx.serialization. Only id is required, and link_type and
 * link_value map to camelCase properties.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing link_type decodes as "none" rather than null.
 */
@Serializable
data class Promotion(
    val id: Long,
    val title: String? = null,
    val subtitle: String? = null,
    val image: String? = null,
    @SerialName("link_type") val linkType: String = "none",
    @SerialName("link_value") val linkValue: String? = null,
)
