/*
 * Holds one decoded order line; a missing image, food type or modifiers list falls back to its
 * default.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * name, quantity and line_total have no defaults, so decoding fails if any is missing.
 */
@Serializable
data class OrderItem(
    val name: String,
    val image: String? = null,
    @SerialName("food_type") val foodType: String = "veg",
    val quantity: Int,
    @SerialName("line_total") val lineTotal: Double,
    val modifiers: List<SelectedModifier> = emptyList(),
)
