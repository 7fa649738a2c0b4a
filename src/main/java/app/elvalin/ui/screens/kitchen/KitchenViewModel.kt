/*
 * Drives a kitchen screen by loading one kitchen's detail by slug and the user's cart, and
 * exposing both as StateFlows along with a pending cart-replacement prompt and a one-shot message.
 * Every cart change goes through the repository, and the cart it returns replaces the local value.
 * If an add is refused because the cart belongs to another kitchen, it is parked in
 * pendingConflict until the UI calls confirmReplace or dismissConflict.
 */
package app.elvalin.ui.screens.kitchen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.elvalin.data.Repository
import app.elvalin.data.remote.ApiResult
import app.elvalin.data.remote.Cart
import app.elvalin.data.remote.KitchenDetail
import app.elvalin.data.remote.MenuItem
import app.elvalin.ui.common.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class KitchenViewModel(
    private val repo: Repository,
    private val slug: String
) : ViewModel() {
    private val _state = MutableStateFlow<UiState<KitchenDetail>>(UiState.Loading)
    val state: StateFlow<UiState<KitchenDetail>> = _state.asStateFlow()
    private val _cart = MutableStateFlow<Cart?>(null)
    val cart: StateFlow<Cart?> = _cart.asStateFlow()
    /** A pending add waiting for the user to confirm replacing their cart. */
    private val _pendingConflict = MutableStateFlow<PendingAdd?>(null)
    val pendingConflict: StateFlow<PendingAdd?> = _pendingConflict.asStateFlow()
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    data class PendingAdd(val item: MenuItem, val modifierIds: List<Long>, val note: String?)

    /**
     * Both requests start at creation and run independently; if the cart fetch fails, cart stays
     * null.
     */
    init { load(); refreshCart() }

    fun load() {
        _state.value = UiState.Loading
        viewModelScope.launch {
            when (val r = repo.kitchen(slug)) {
                is ApiResult.Success -> _state.value = UiState.Success(r.data)
                is ApiResult.Error -> _state.value = UiState.Error(r.message)
            }
        }
    }

    private fun refreshCart() {
        viewModelScope.launch {
            val r = repo.cart()
            if (r is ApiResult.Success) _cart.value = r.data
        }
    }

    /**
     * Sums every cart line for this item from the current snapshot, so lines with quantities 2 and
     * 1 give 3; with no cart it gives 0.
     */
    fun quantityOf(itemId: Long): Int =
        _cart.value?.items?.filter { it.menuItemId == itemId }?.sumOf { it.quantity } ?: 0

    fun add(item: MenuItem, modifierIds: List<Long> = emptyList(), note: String? = null) {
        viewModelScope.launch {
            when (val r = repo.addToCart(item.id, 1, modifierIds, note, replaceKitchen = false)) {
                is ApiResult.Success -> _cart.value = r.data
                is ApiResult.Error -> {
                    // A kitchen conflict is recognised only by this error text; any other error is
                    // shown as a message.
                    if (r.message.contains("another kitchen", ignoreCase = true)) {
                        _pendingConflict.value = PendingAdd(item, modifierIds, note)
                    } else {
                        _message.value = r.message
                    }
                }
            }
        }
    }

    fun confirmReplace() {
        // The prompt is cleared before the request, so repeated taps send it once; if the request
        // fails, only the message remains.
        val p = _pendingConflict.value ?: return
        _pendingConflict.value = null
        viewModelScope.launch {
            when (val r = repo.addToCart(p.item.id, 1, p.modifierIds, p.note, replaceKitchen = true)) {
                is ApiResult.Success -> _cart.value = r.data
                is ApiResult.Error -> _message.value = r.message
            }
        }
    }

    fun dismissConflict() { _pendingConflict.value = null }

    fun increment(item: MenuItem) {
        // Bumps only the first matching line; when none exists, it adds one unit with no modifiers
        // or note.
        val line = _cart.value?.items?.firstOrNull { it.menuItemId == item.id }
        if (line != null) {
            viewModelScope.launch {
                val r = repo.updateCartItem(line.id, line.quantity + 1)
                if (r is ApiResult.Success) _cart.value = r.data
            }
        } else add(item)
    }

    fun decrement(item: MenuItem) {
        // Lowers the last matching line, so quantity 1 is sent as 0; an error leaves the cart
        // unchanged and sets no message.
        val line = _cart.value?.items?.lastOrNull { it.menuItemId == item.id } ?: return
        viewModelScope.launch {
            val r = repo.updateCartItem(line.id, line.quantity - 1)
            if (r is ApiResult.Success) _cart.value = r.data
        }
    }

    /**
     * The UI calls this after showing a message so the same message is not shown again.
     */
    fun consumeMessage() { _message.value = null }
}
