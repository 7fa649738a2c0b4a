/*
 * Loads the wallet once when the view model is created and exposes it as a read-only state flow.
 * The flow starts in Loading and then holds either Success with the data or Error with the
 * message.
 */
package app.elvalin.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.elvalin.data.Repository
import app.elvalin.data.remote.ApiResult
import app.elvalin.data.remote.WalletData
import app.elvalin.ui.common.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WalletViewModel(private val repo: Repository) : ViewModel() {
    private val _state = MutableStateFlow<UiState<WalletData>>(UiState.Loading)
    val state: StateFlow<UiState<WalletData>> = _state.asStateFlow()
    init {
        // Runs in viewModelScope, so the request is cancelled when the view model is cleared,
        // leaving the state in Loading.
        viewModelScope.launch {
            when (val r = repo.wallet()) {
                is ApiResult.Success -> _state.value = UiState.Success(r.data)
                is ApiResult.Error -> _state.value = UiState.Error(r.message)
            }
        }
    }
}
