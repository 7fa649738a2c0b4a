/*
 * Category record for kotlinx.serialization, where a missing image key decodes as null.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val id: Long,
    val name: String,
    val slug: String,
    val image: String? = null,
)
