/*
 * Serializable body holding one required quantity value, encoded under the key quantity.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class UpdateQtyRequest(val quantity: Int)
