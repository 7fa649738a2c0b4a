/*
 * Serializable pairing of an auth token string with its UserDto; both fields are required.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class AuthData(
    val token: String,
    val user: UserDto
)
