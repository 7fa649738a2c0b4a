/*
 * Holds the cart as a UiState flow, loads it when created, and replaces it with the cart the
 * repository returns after each change. Only load shows Loading first, while updates and clearing
 * keep the current cart visible until a Success arrives.
 */
package app.elvalin.ui.screens.cart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.elvalin.data.Repository
import app.elvalin.data.remote.ApiResult
import app.elvalin.data.remote.Cart
import app.elvalin.ui.common.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CartViewModel(private val repo: Repository) : ViewModel() {
    private val _state = MutableStateFlow<UiState<Cart>>(UiState.Loading)
    val state: StateFlow<UiState<Cart>> = _state.asStateFlow()

    init { load() }

    fun load() {
        _state.value = UiState.Loading
        viewModelScope.launch {
            when (val r = repo.cart()) {
                is ApiResult.Success -> _state.value = UiState.Success(r.data)
                is ApiResult.Error -> _state.value = UiState.Error(r.message)
            }
        }
    }

    fun updateQty(lineId: Long, qty: Int) {
        viewModelScope.launch {
            // A quantity of zero or below, such as 0 after lowering 1, removes the line instead of
            // updating it.
            val r = if (qty <= 0) repo.removeCartItem(lineId) else repo.updateCartItem(lineId, qty)
            // On an error the state is left unchanged, so the previous cart stays shown.
            if (r is ApiResult.Success) _state.value = UiState.Success(r.data)
        }
    }

    fun clear() {
        viewModelScope.launch {
            val r = repo.clearCart()
            // Shows the cart that the repository returns after clearing.
            if (r is ApiResult.Success) _state.value = UiState.Success(r.data)
        }
    }
}
