package app.elvalin.data

import app.elvalin.data.local.TokenStore
import app.elvalin.data.remote.AddCartItemRequest
import app.elvalin.data.remote.AddressRequest
import app.elvalin.data.remote.ApiResult
import app.elvalin.data.remote.ApiService
import app.elvalin.data.remote.AuthData
import app.elvalin.data.remote.LoginRequest
import app.elvalin.data.remote.PlaceOrderRequest
import app.elvalin.data.remote.QuoteRequest
import app.elvalin.data.remote.RegisterRequest
import app.elvalin.data.remote.UpdateQtyRequest
import app.elvalin.data.remote.safeCall

/** Wraps the API and the local token store; remote calls return [ApiResult]. */
class Repository(
    val api: ApiService,
    private val tokenStore: TokenStore,
) {
    // ---- Session ----
    /** Whether the token store reports a logged-in session. */
    suspend fun isLoggedIn(): Boolean = tokenStore.isLoggedIn()

    /** Whether the user has completed the onboarding flow. */
    suspend fun hasOnboarded(): Boolean = tokenStore.hasOnboarded()

    /** Marks onboarding complete. */
    suspend fun setOnboarded() = tokenStore.setOnboarded()

    /** Logs in with a login + password and persists the session. */
    suspend fun login(login: String, password: String): ApiResult<AuthData> {
        val result = safeCall { api.login(LoginRequest(login, password)) }
        // The session is persisted before the result is returned, so a caller that checks
        // isLoggedIn() right after a Success sees the new session.
        persist(result)
        return result
    }

    /** Registers a customer and persists the session. A blank referral is sent as null. */
    suspend fun register(
        name: String,
        email: String,
        phone: String,
        password: String,
        referral: String?,
    ): ApiResult<AuthData> {
        val result = safeCall {
            // A referral of "" or "   " is sent as null, the same as no referral.
            api.register(RegisterRequest(name, email, phone, password, referral?.takeIf { it.isNotBlank() }))
        }
        // Same ordering as in login: the token is saved before the caller sees the result.
        persist(result)
        return result
    }

    /** Fetches the signed-in user's profile. */
    suspend fun me() = safeCall { api.me() }

    /** Calls the logout endpoint, ignoring any failure, then clears local session state. */
    suspend fun logout() {
        // The logout call's result and any exception are discarded, so a failed or offline request
        // cannot stop the local session from being cleared.
        runCatching { api.logout() }
        // This runs even when the server call fails, so the app always ends logged out locally.
        tokenStore.clear()
    }

    /**
     * Only a Success result is stored. A failed login or registration leaves any previously saved
     * token and name untouched.
     */
    private suspend fun persist(result: ApiResult<AuthData>) {
        if (result is ApiResult.Success) {
            // Only the token and the user's name are kept locally. Other fields of the auth
            // payload are not persisted.
            tokenStore.save(result.data.token, result.data.user.name)
        }
    }

    // ---- Config / Home ----
    /** Platform config. */
    suspend fun config() = safeCall { api.config() }

    /** Home feed, optionally for the given coordinates. */
    suspend fun home(lat: Double? = null, lng: Double? = null) = safeCall { api.home(lat, lng) }

    // ---- Kitchens ----
    /** Kitchen listing with optional search, category, sort and pure-veg filters. */
    suspend fun kitchens(
        query: String? = null,
        categoryId: Long? = null,
        sort: String? = null,
        pureVeg: Boolean? = null,
    ) = safeCall { api.kitchens(query, categoryId, sort, pureVeg) }

    /** Kitchen detail by slug. */
    suspend fun kitchen(slug: String) = safeCall { api.kitchen(slug) }

    // ---- Cart ----
    /** Current cart. */
    suspend fun cart() = safeCall { api.cart() }

    /** Adds a configured line to the cart. */
    suspend fun addToCart(
        itemId: Long,
        qty: Int,
        modifierIds: List<Long>,
        note: String?,
        replaceKitchen: Boolean,
    ) = safeCall { api.addCartItem(AddCartItemRequest(itemId, qty, modifierIds, note, replaceKitchen)) }

    /** Updates a cart line quantity. */
    suspend fun updateCartItem(id: Long, qty: Int) =
        safeCall { api.updateCartItem(id, UpdateQtyRequest(qty)) }

    /** Removes a cart line. */
    suspend fun removeCartItem(id: Long) = safeCall { api.removeCartItem(id) }

    /** Empties the cart. */
    suspend fun clearCart() = safeCall { api.clearCart() }

    // ---- Checkout / Orders ----
    /** Price quote for a coupon, tip and wallet toggle. A blank coupon is sent as null. */
    suspend fun quote(coupon: String?, tip: Double, useWallet: Boolean) =
        safeCall { api.quote(QuoteRequest(coupon?.takeIf { it.isNotBlank() }, tip, useWallet)) }

    /** Places an order. */
    suspend fun placeOrder(req: PlaceOrderRequest) = safeCall { api.placeOrder(req) }

    /** Orders, optionally filtered. */
    suspend fun orders(filter: String? = null) = safeCall { api.orders(filter) }

    /** Order detail. */
    suspend fun order(id: Long) = safeCall { api.order(id) }

    /** Tracking payload for an order. */
    suspend fun track(id: Long) = safeCall { api.track(id) }

    /** Cancels an order. */
    suspend fun cancelOrder(id: Long) = safeCall { api.cancelOrder(id) }

    /** Reorders a past order. */
    suspend fun reorder(id: Long) = safeCall { api.reorder(id) }

    // ---- Addresses / Coupons / Wallet / Referral / Favorites ----
    /** Saved addresses. */
    suspend fun addresses() = safeCall { api.addresses() }

    /** Saves a new address. */
    suspend fun addAddress(req: AddressRequest) = safeCall { api.addAddress(req) }

    /** Coupons, optionally for a kitchen. */
    suspend fun coupons(kitchenId: Long? = null) = safeCall { api.coupons(kitchenId) }

    /** Wallet data. */
    suspend fun wallet() = safeCall { api.wallet() }

    /** Referral data. */
    suspend fun referral() = safeCall { api.referral() }

    /** Favorited kitchens. */
    suspend fun favorites() = safeCall { api.favorites() }

    /** Toggles a kitchen favorite. */
    suspend fun toggleFavorite(id: Long) = safeCall { api.toggleFavorite(id) }
}
