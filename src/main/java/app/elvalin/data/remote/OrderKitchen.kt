/*
 * Serializable kitchen id, name and logo; each defaults to null when missing.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class OrderKitchen(
    val id: Long? = null,
    val name: String? = null,
    val logo: String? = null,
)
