package app.elvalin.ui.navigation

/**
 * Single source of truth for every navigation target. Typed route builders
 * keep call sites free of raw string concatenation.
 */
object Routes {

    // First-run / auth flow
    const val SPLASH = "splash"
    const val ONBOARDING = "onboarding"
    const val LOGIN = "login"
    const val REGISTER = "register"

    // Bottom-nav destinations
    const val HOME = "home"
    const val SEARCH = "search"
    const val ORDERS = "orders"
    const val PROFILE = "profile"

    // Order lifecycle
    const val TRACKING = "tracking/{id}"
    /**
     * Builder output must match the TRACKING pattern: same "tracking/" prefix, with id filling the
     * {id} segment.
     */
    fun tracking(id: Long) = "tracking/$id"

    /**
     * The slug fills one path segment, so a slug containing "/" would not match this pattern.
     */
    const val KITCHEN = "kitchen/{slug}"
    fun kitchen(slug: String) = "kitchen/$slug"

    const val CART = "cart"
    const val CHECKOUT = "checkout"
    /**
     * Keep each template's prefix in sync with its builder below.
     */
    const val ORDER_SUCCESS = "order_success/{id}"
    fun orderSuccess(id: Long) = "order_success/$id"
    const val ORDER_DETAIL = "order_detail/{id}"
    fun orderDetail(id: Long) = "order_detail/$id"
    const val FAVORITES = "favorites"
    const val COUPONS = "coupons"
    const val WALLET = "wallet"
    const val REFERRAL = "referral"

    /** Routes shown as bottom navigation tabs. */
    val bottomTabs = listOf(HOME, SEARCH, ORDERS, PROFILE)
}
