/*
 * Models a cart read via kotlinx.serialization; every field has a default, so absent keys still
 * decode.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * itemCount comes from the item_count key, not from counting items.
 */
@Serializable
data class Cart(
    val id: Long? = null,
    val kitchen: CartKitchen? = null,
    val items: List<CartItem> = emptyList(),
    @SerialName("item_count") val itemCount: Int = 0,
    val pricing: Pricing? = null,
)
