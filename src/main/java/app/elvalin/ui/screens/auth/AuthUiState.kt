/*
 * Holds the loading, error and success flags for authentication screens.
 */
package app.elvalin.ui.screens.auth

data class AuthUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false,
)
