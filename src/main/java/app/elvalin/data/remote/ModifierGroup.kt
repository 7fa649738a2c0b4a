/*
 * Decodes a modifier group with its selection limits and nested modifiers.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys give type "single", min 0, max 1, not required and no modifiers.
 */
@Serializable
data class ModifierGroup(
    val id: Long,
    val name: String,
    val type: String = "single",
    @SerialName("min_select") val minSelect: Int = 0,
    @SerialName("max_select") val maxSelect: Int = 1,
    @SerialName("is_required") val isRequired: Boolean = false,
    val modifiers: List<Modifier> = emptyList(),
)
