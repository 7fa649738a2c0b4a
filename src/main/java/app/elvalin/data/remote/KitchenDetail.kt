/*
 * Pairs a kitchen with its menu sections; a missing menu decodes as an empty list.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class KitchenDetail(
    val kitchen: Kitchen,
    val menu: List<MenuSection> = emptyList()
)
