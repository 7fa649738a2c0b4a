/*
 * Checks login and registration input locally, then calls the repository in viewModelScope and
 * publishes each outcome on a read-only StateFlow. Each step replaces the whole AuthUiState, so a
 * new loading, error or success value drops the flags of the previous one. Failed checks return
 * before any repository call is made.
 */
package app.elvalin.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.elvalin.data.Repository
import app.elvalin.data.remote.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Handles login and registration. */
class AuthViewModel(private val repo: Repository) : ViewModel() {
    /**
     * Starts idle, with no loading, no error and no success.
     */
    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state.asStateFlow()

    fun login(login: String, password: String) {
        if (login.isBlank() || password.isBlank()) {
            _state.value = AuthUiState(error = "Please fill in all fields.")
            return
        }
        // Loading is set before the coroutine starts, so the UI sees it at once.
        _state.value = AuthUiState(loading = true)
        viewModelScope.launch {
            // The login is trimmed but the password is passed as typed, since spaces may be part
            // of it.
            when (val r = repo.login(login.trim(), password)) {
                is ApiResult.Success -> _state.value = AuthUiState(success = true)
                is ApiResult.Error -> _state.value = AuthUiState(error = r.message)
            }
        }
    }

    fun register(
        name: String,
        email: String,
        phone: String,
        password: String,
        referral: String,
    ) {
        if (name.isBlank() || email.isBlank() || phone.isBlank() || password.isBlank()) {
            _state.value = AuthUiState(error = "Please fill in all required fields.")
            return
        }
        // Counts characters after the blank check, so "abc12" (5) is rejected and "abc123" (6)
        // passes.
        if (password.length < 6) {
            _state.value = AuthUiState(error = "Password must be at least 6 characters.")
            return
        }
        _state.value = AuthUiState(loading = true)
        viewModelScope.launch {
            // The referral is neither required nor trimmed, so a blank value is passed through.
            when (val r = repo.register(name.trim(), email.trim(), phone.trim(), password, referral)) {
                is ApiResult.Success -> _state.value = AuthUiState(success = true)
                is ApiResult.Error -> _state.value = AuthUiState(error = r.message)
            }
        }
    }

    fun clearError() {
        // Uses copy so that loading and success stay as they were and only the message is cleared.
        _state.value = _state.value.copy(error = null)
    }
}
