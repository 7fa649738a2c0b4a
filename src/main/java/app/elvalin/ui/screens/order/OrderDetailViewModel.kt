/*
 * Holds the state of one order's detail screen as a StateFlow of UiState<Order>. The state starts
 * at Loading and is filled by a repository fetch launched from init. Both load and cancel write
 * their repository result into the same flow, so whichever coroutine finishes last decides what
 * the screen shows.
 */
package app.elvalin.ui.screens.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.elvalin.data.Repository
import app.elvalin.data.remote.ApiResult
import app.elvalin.data.remote.Order
import app.elvalin.ui.common.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * orderId is fixed for the life of the instance, so every fetch and cancel targets the same order.
 */
class OrderDetailViewModel(private val repo: Repository, private val orderId: Long) : ViewModel() {
    private val _state = MutableStateFlow<UiState<Order>>(UiState.Loading)
    val state: StateFlow<UiState<Order>> = _state.asStateFlow()

    init { load() }

    /**
     * It does not set Loading before fetching, so a repeated call leaves the current state visible
     * until the result arrives.
     */
    fun load() {
        viewModelScope.launch {
            when (val r = repo.order(orderId)) {
                is ApiResult.Success -> _state.value = UiState.Success(r.data)
                is ApiResult.Error -> _state.value = UiState.Error(r.message)
            }
        }
    }

    /**
     * Only a successful cancel calls onDone. On error the state shows the server's message, whose
     * Retry loads the order again.
     */
    fun cancel(onDone: () -> Unit) {
        viewModelScope.launch {
            // A successful cancel returns the updated Order, which replaces the shown one before
            // onDone runs.
            when (val r = repo.cancelOrder(orderId)) {
                is ApiResult.Success -> { _state.value = UiState.Success(r.data); onDone() }
                is ApiResult.Error -> _state.value = UiState.Error(r.message)
            }
        }
    }
}
