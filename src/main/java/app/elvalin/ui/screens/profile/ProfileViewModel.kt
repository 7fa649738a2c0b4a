/*
 * Loads the user returned by repo.me() into a StateFlow of UiState on construction and on each
 * load call, and runs logout before calling back to the caller.
 */
package app.elvalin.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.elvalin.data.Repository
import app.elvalin.data.remote.ApiResult
import app.elvalin.data.remote.UserDto
import app.elvalin.ui.common.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(private val repo: Repository) : ViewModel() {
    private val _user = MutableStateFlow<UiState<UserDto>>(UiState.Loading)
    val user: StateFlow<UiState<UserDto>> = _user.asStateFlow()

    init { load() }

    /**
     * load does not reset the state to Loading, so a reload keeps the previous Success or Error
     * visible until the new result lands.
     */
    fun load() {
        viewModelScope.launch {
            when (val r = repo.me()) {
                is ApiResult.Success -> _user.value = UiState.Success(r.data)
                is ApiResult.Error -> _user.value = UiState.Error(r.message)
            }
        }
    }

    fun logout(onDone: () -> Unit) {
        // onDone runs only after logout returns; if the ViewModel is cleared while logout is
        // suspended, it may never run.
        viewModelScope.launch { repo.logout(); onDone() }
    }
}
