/*
 * Serializable body carrying login and password, both required since neither has a default.
 */
package app.elvalin.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val login: String,
    val password: String,
)
