/*
 * Drives a checkout screen by keeping one immutable CheckoutState in a StateFlow, which every
 * action replaces with a modified copy. On creation it loads saved addresses, selects one, then
 * fetches a price quote. Coupon, tip and wallet changes each request a fresh quote, and quoteJob
 * makes sure only the latest request can write its result. Placing an order builds a request from
 * a snapshot of the current state and records either the returned order id or an error message,
 * which the screen clears through consumeError.
 */
package app.elvalin.ui.screens.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.elvalin.data.Repository
import app.elvalin.data.remote.AddressRequest
import app.elvalin.data.remote.ApiResult
import app.elvalin.data.remote.PlaceOrderRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CheckoutViewModel(private val repo: Repository) : ViewModel() {

    private val _state = MutableStateFlow(CheckoutState())
    val state: StateFlow<CheckoutState> = _state.asStateFlow()
    /**
     * Holds the in-flight quote request so refreshQuote can cancel it before starting another.
     */
    private var quoteJob: Job? = null

    init { bootstrap() }

    private fun bootstrap() {
        viewModelScope.launch {
            // A failed address load is treated as an empty list rather than an error, so
            // selectedAddressId stays null and placeOrder later asks for an address.
            val addrs = (repo.addresses() as? ApiResult.Success)?.data.orEmpty()
            // The default address wins, otherwise the first one: with addresses [A, B(default)], B
            // is selected; with [A, B] and no default, A is.
            _state.value = _state.value.copy(
                addresses = addrs,
                selectedAddressId = addrs.firstOrNull { it.isDefault }?.id ?: addrs.firstOrNull()?.id
            )
            // Called inside the coroutine so the first quote is requested only after the addresses
            // are in state.
            refreshQuote()
        }
    }

    fun refreshQuote() {
        val s = _state.value
        // Only show the loading state when no quote is displayed yet
        _state.value = s.copy(loading = s.quote == null)
        quoteJob?.cancel()
        quoteJob = viewModelScope.launch {
            // The quote uses the coupon, tip and wallet values captured when refreshQuote was
            // called, not values set while the request runs; a later call cancels this one.
            when (val r = repo.quote(s.couponCode, s.tip, s.useWallet)) {
                is ApiResult.Success -> {
                    val q = r.data
                    _state.value = _state.value.copy(
                        loading = false, quote = q, couponError = q.couponError,
                        // The first quote picks the first method offered; later ones keep the user's choice.
                        paymentMethod = _state.value.paymentMethod
                            .takeIf { m -> s.quote != null && q.paymentMethods.any { it.key == m } }
                            ?: q.paymentMethods.firstOrNull()?.key ?: "cod"
                    )
                }
                is ApiResult.Error -> _state.value = _state.value.copy(loading = false, error = r.message)
            }
        }
    }

    fun selectAddress(id: Long) {
        _state.value = _state.value.copy(selectedAddressId = id)
    }
    fun setCoupon(code: String) {
        _state.value = _state.value.copy(couponCode = code)
    }
    /**
     * setCoupon only stores the typed text; nothing is sent to the server until this call requests
     * a new quote.
     */
    fun applyCoupon() = refreshQuote()
    fun removeCoupon() {
        _state.value = _state.value.copy(couponCode = "")
        refreshQuote()
    }

    fun setTip(amount: Double) {
        // Choosing the current tip again clears it: with tip 20.0, setTip(20.0) sets 0.0, while
        // setTip(30.0) sets 30.0.
        _state.value = _state.value.copy(tip = if (_state.value.tip == amount) 0.0 else amount)
        refreshQuote()
    }
    fun toggleWallet() {
        _state.value = _state.value.copy(useWallet = !_state.value.useWallet)
        refreshQuote()
    }
    fun setPayment(method: String) {
        // Does not request a new quote, so the totals stay as they are; a later quote keeps this
        // choice only if it still offers the method.
        _state.value = _state.value.copy(paymentMethod = method)
    }

    fun placeOrder() {
        val s = _state.value
        // Without a selected address no request is sent; the message goes into state and the
        // method returns before placing is set.
        val addrId = s.selectedAddressId ?: run {
            _state.value = s.copy(error = "Please add a delivery address."); return
        }
        _state.value = s.copy(placing = true, error = null)
        viewModelScope.launch {
            // Fields come from the snapshot s taken before launch, and a blank coupon code is sent
            // as null.
            val coupon = s.couponCode.takeIf { it.isNotBlank() }
            val req = PlaceOrderRequest(
                addressId = addrId, paymentMethod = s.paymentMethod,
                couponCode = coupon, tip = s.tip, useWallet = s.useWallet
            )
            when (val r = repo.placeOrder(req)) {
                is ApiResult.Success -> _state.value =
                    _state.value.copy(placing = false, placedOrderId = r.data.id)
                is ApiResult.Error -> _state.value = _state.value.copy(placing = false, error = r.message)
            }
        }
    }

    /**
     * The screen calls this after showing a message so the same error is not shown again.
     */
    fun consumeError() {
        _state.value = _state.value.copy(error = null)
    }

    fun addQuickAddress() {
        viewModelScope.launch {
            val req = AddressRequest(
                label = "home", name = null, street = "42, Brigade Road",
                landmark = "Near MG Road Metro", city = "Bengaluru", state = "Karnataka",
                pincode = "560001", latitude = 12.9716, longitude = 77.5946, default = true
            )
            // On failure the state is left unchanged and no error is set; on success the new
            // address is appended and selected.
            val added = repo.addAddress(req) as? ApiResult.Success
            if (added != null) {
                _state.value = _state.value.copy(
                    addresses = _state.value.addresses + added.data,
                    selectedAddressId = added.data.id
                )
            }
        }
    }
}
