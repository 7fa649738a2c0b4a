package app.elvalin.data.remote

import kotlinx.serialization.Serializable

/**
 * The API's wire form: every answer carries success, an optional data payload and an optional
 * message.
 */
@Serializable
data class ApiEnvelope<T>(
    val success: Boolean = false,
    val data: T? = null,
    val message: String? = null,
)
