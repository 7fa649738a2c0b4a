/*
 * Groups promotions, categories, three kitchen lists and an optional active order decoded from
 * JSON, with snake_case keys mapped to camelCase properties.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property has a default, so a payload missing any key still decodes, yielding empty lists or
 * a null activeOrder.
 */
@Serializable
data class HomeData(
    val promotions: List<Promotion> = emptyList(),
    val categories: List<Category> = emptyList(),
    @SerialName("featured_kitchens")
    val featuredKitchens: List<Kitchen> = emptyList(),
    @SerialName("popular_kitchens")
    val popularKitchens: List<Kitchen> = emptyList(),
    @SerialName("nearby_kitchens")
    val nearbyKitchens: List<Kitchen> = emptyList(),
    @SerialName("active_order")
    val activeOrder: Order? = null,
)
