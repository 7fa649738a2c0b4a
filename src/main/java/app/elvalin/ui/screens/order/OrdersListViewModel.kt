/*
 * Loads the orders list into a StateFlow of UiState on construction and on every load call, and
 * sends reorder requests for a given order id.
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

class OrdersListViewModel(private val repo: Repository) : ViewModel() {
    private val _state = MutableStateFlow<UiState<List<Order>>>(UiState.Loading)
    val state: StateFlow<UiState<List<Order>>> = _state.asStateFlow()

    init { load() }

    fun load() {
        // Resetting to Loading first lets a retry after an error show progress. Overlapping calls
        // each launch a fetch, and whichever finishes last sets the state.
        _state.value = UiState.Loading
        viewModelScope.launch {
            when (val r = repo.orders()) {
                is ApiResult.Success -> _state.value = UiState.Success(r.data)
                is ApiResult.Error -> _state.value = UiState.Error(r.message)
            }
        }
    }

    fun reorder(id: Long, onDone: () -> Unit) {
        // onDone runs after reorder returns, whatever the outcome, since the result is not
        // checked.
        viewModelScope.launch { repo.reorder(id); onDone() }
    }
}
