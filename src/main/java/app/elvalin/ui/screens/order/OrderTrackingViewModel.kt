/*
 * Polls one order's tracking status every 8 seconds from construction and exposes the latest
 * result as a read-only StateFlow that starts as Loading. Polling stops once the order reports
 * itself inactive or viewModelScope is cancelled.
 */
package app.elvalin.ui.screens.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.elvalin.data.Repository
import app.elvalin.data.remote.ApiResult
import app.elvalin.data.remote.TrackingData
import app.elvalin.ui.common.UiState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class OrderTrackingViewModel(private val repo: Repository, private val orderId: Long) : ViewModel() {
    private val _state = MutableStateFlow<UiState<TrackingData>>(UiState.Loading)
    val state: StateFlow<UiState<TrackingData>> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // When the ViewModel is cleared, viewModelScope is cancelled, which ends this loop; a
            // delay in progress also throws on cancellation.
            while (isActive) {
                // An error replaces only Loading, so once data has arrived a failed poll keeps the
                // last good data on screen and polling goes on.
                when (val r = repo.track(orderId)) {
                    is ApiResult.Success -> {
                        _state.value = UiState.Success(r.data)
                        // Stop polling once the order is no longer active.
                        if (!r.data.isActive) return@launch
                    }
                    is ApiResult.Error -> if (_state.value is UiState.Loading) _state.value = UiState.Error(r.message)
                }
                delay(8_000)
            }
        }
    }
}
