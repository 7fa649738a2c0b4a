/*
 * Holds a serializable request body with a menu item ID, a quantity, modifier IDs, an optional
 * note and a replace_kitchen flag, under snake_case keys.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddCartItemRequest(
    @SerialName("menu_item_id") val menuItemId: Long,
    val quantity: Int,
    @SerialName("modifier_ids") val modifierIds: List<Long> = emptyList(),
    val note: String? = null,
    @SerialName("replace_kitchen") val replaceKitchen: Boolean = false
)
