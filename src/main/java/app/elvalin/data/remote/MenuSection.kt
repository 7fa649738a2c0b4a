/*
 * Groups menu items under an id and name; absent items decode as an empty list.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class MenuSection(
    val id: Long,
    val name: String,
    val items: List<MenuItem> = emptyList(),
)
