/*
 * Decodes one modifier; missing price or is_default keys become 0.0 and false.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Modifier(
    val id: Long,
    val name: String,
    val price: Double = 0.0,
    @SerialName("is_default") val isDefault: Boolean = false,
)
