/*
 * Kitchen record for kotlinx.serialization, where SerialName maps the snake_case keys to the
 * properties.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys default to no logo, open, zero ETA and zero cost.
 */
@Serializable
data class CartKitchen(
    val id: Long,
    val name: String,
    val slug: String,
    val logo: String? = null,
    @SerialName("is_open") val isOpen: Boolean = true,
    @SerialName("eta_minutes") val etaMinutes: Int = 0,
    @SerialName("cost_for_two") val costForTwo: Double = 0.0,
)
