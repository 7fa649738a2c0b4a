/*
 * Serializable name-and-price pair; a missing price decodes as 0.0.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SelectedModifier(
    val name: String,
    val price: Double = 0.0,
)
