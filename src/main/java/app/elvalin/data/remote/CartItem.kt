/*
 * Holds one cart line as serialized by kotlinx.serialization, mapping snake_case JSON keys onto
 * camelCase properties.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from the input; a missing required property such as
 * quantity or unitPrice makes decoding throw.
 */
@Serializable
data class CartItem(
    val id: Long,
    @SerialName("menu_item_id") val menuItemId: Long,
    val name: String,
    val image: String? = null,
    @SerialName("food_type") val foodType: String = "veg",
    val quantity: Int,
    @SerialName("unit_price") val unitPrice: Double,
    @SerialName("line_total") val lineTotal: Double,
    val modifiers: List<SelectedModifier> = emptyList(),
    val note: String? = null,
)
