/*
 * Holds one kitchen record that kotlinx.serialization decodes, mapping snake_case keys to
 * properties through SerialName.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, name and slug must be present in the input; any other missing key takes its default, so
 * an absent is_open decodes as open and an absent avg_prep_minutes as 25.
 */
@Serializable
data class Kitchen(
    val id: Long,
    val name: String,
    val slug: String,
    val description: String? = null,
    val logo: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    val city: String? = null,
    val cuisines: List<String> = emptyList(),
    val rating: Double = 0.0,
    @SerialName("rating_count") val ratingCount: Int = 0,
    @SerialName("is_pure_veg") val isPureVeg: Boolean = false,
    @SerialName("is_open") val isOpen: Boolean = true,
    @SerialName("avg_prep_minutes") val avgPrepMinutes: Int = 25,
    @SerialName("delivery_fee") val deliveryFee: Double = 0.0,
    @SerialName("min_order_amount") val minOrderAmount: Double = 0.0,
    @SerialName("distance_km") val distanceKm: Double? = null,
    @SerialName("is_favorite") val isFavorite: Boolean = false,
)
