/*
 * Fetches home feed data and a cart item count from the repository in coroutines started at
 * construction, and exposes both to the UI as read-only flows. Calling load again resets the state
 * to Loading before refetching.
 */
package app.elvalin.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.elvalin.data.Repository
import app.elvalin.data.remote.ApiResult
import app.elvalin.data.remote.HomeData
import app.elvalin.ui.common.UiState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel(private val repo: Repository) : ViewModel() {
    /**
     * Starts as Loading so observers have a value before the first fetch completes.
     */
    private val _state = MutableStateFlow<UiState<HomeData>>(UiState.Loading)
    val state: StateFlow<UiState<HomeData>> = _state.asStateFlow()

    private val _cartCount = MutableStateFlow(0)
    val cartCount: StateFlow<Int> = _cartCount.asStateFlow()

    init {
        load()
        refreshCartCount()
    }

    fun load() {
        _state.value = UiState.Loading
        viewModelScope.launch {
            // Fixed latitude and longitude for the home feed
            _state.value = when (val r = repo.home(12.9716, 77.5946)) {
                is ApiResult.Success -> UiState.Success(r.data)
                is ApiResult.Error -> UiState.Error(r.message)
            }
        }
    }

    /**
     * A failed cart fetch is ignored, so the count keeps its last value, initially 0.
     */
    fun refreshCartCount() {
        viewModelScope.launch {
            (repo.cart() as? ApiResult.Success)?.let { _cartCount.value = it.data.itemCount }
        }
    }
}
