/*
 * Holds one order as decoded from JSON by kotlinx.serialization, mapping snake_case keys onto
 * Kotlin properties through SerialName.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, order_number and status are required; any other absent key takes its default, so a
 * payload without payment_method decodes as "cod" and one without items gets an empty list.
 */
@Serializable
data class Order(
    val id: Long,
    @SerialName("order_number") val orderNumber: String,
    val status: String,
    @SerialName("status_label") val statusLabel: String = "",
    @SerialName("payment_method") val paymentMethod: String = "cod",
    @SerialName("payment_status") val paymentStatus: String = "pending",
    @SerialName("is_active") val isActive: Boolean = false,
    val kitchen: OrderKitchen? = null,
    @SerialName("item_count") val itemCount: Int = 0,
    @SerialName("grand_total") val grandTotal: Double = 0.0,
    @SerialName("eta_minutes") val etaMinutes: Int? = null,
    @SerialName("placed_at") val placedAt: String? = null,
    val items: List<OrderItem> = emptyList(),
    val bill: Bill? = null,
    val delivery: Delivery? = null,
    val rider: Rider? = null,
    val timeline: List<TimelineEntry> = emptyList()
)
