/*
 * Fetches referral data once when the ViewModel is created and exposes it as a StateFlow that
 * moves from Loading to Success or Error.
 */
package app.elvalin.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.elvalin.data.Repository
import app.elvalin.data.remote.ApiResult
import app.elvalin.data.remote.ReferralData
import app.elvalin.ui.common.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ReferralViewModel(private val repo: Repository) : ViewModel() {
    private val _state = MutableStateFlow<UiState<ReferralData>>(UiState.Loading)
    val state: StateFlow<UiState<ReferralData>> = _state.asStateFlow()

    /**
     * There is no way to retry, so after an error the state stays Error for the life of this
     * instance.
     */
    init {
        viewModelScope.launch {
            when (val r = repo.referral()) {
                is ApiResult.Success -> _state.value = UiState.Success(r.data)
                is ApiResult.Error -> _state.value = UiState.Error(r.message)
            }
        }
    }
}
