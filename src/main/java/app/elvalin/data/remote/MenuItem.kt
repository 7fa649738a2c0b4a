/*
 * Describes a menu item decoded from JSON with kotlinx.serialization, mapping snake_case keys such
 * as kitchen_id onto camelCase properties and holding its nested modifier groups.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, kitchen_id, name and price must be present; any other absent key falls back to its
 * default, so an item without food_type decodes as veg with spice level 0.
 */
@Serializable
data class MenuItem(
    val id: Long,
    @SerialName("kitchen_id") val kitchenId: Long,
    val name: String,
    val description: String? = null,
    val image: String? = null,
    val price: Double,
    @SerialName("compare_at_price") val compareAtPrice: Double? = null,
    @SerialName("food_type") val foodType: String = "veg",
    @SerialName("spice_level") val spiceLevel: Int = 0,
    val serves: String? = null,
    @SerialName("is_bestseller") val isBestseller: Boolean = false,
    @SerialName("is_recommended") val isRecommended: Boolean = false,
    val rating: Double = 0.0,
    @SerialName("rating_count") val ratingCount: Int = 0,
    @SerialName("has_options") val hasOptions: Boolean = false,
    @SerialName("modifier_groups") val modifierGroups: List<ModifierGroup> = emptyList(),
)
