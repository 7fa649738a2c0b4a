// Stand-in for the ElvaLin backend, which can't be had here: a small working replacement that serves the
// paths the app's ApiService calls, with the app's own DTOs on the wire. Its state lives in memory and its
// catalogue comes from stubs/catalogue.json; every answer is computed from that state and the request.
// Alone: `main` with the port as its argument. In tests and the start: ApiStub().start(port).
package app.elvalin.stub

import app.elvalin.data.remote.AddCartItemRequest
import app.elvalin.data.remote.Address
import app.elvalin.data.remote.AddressRequest
import app.elvalin.data.remote.ApiEnvelope
import app.elvalin.data.remote.AppliedCoupon
import app.elvalin.data.remote.AuthData
import app.elvalin.data.remote.Bill
import app.elvalin.data.remote.Cart
import app.elvalin.data.remote.CartItem
import app.elvalin.data.remote.CartKitchen
import app.elvalin.data.remote.CheckoutQuote
import app.elvalin.data.remote.Coupon
import app.elvalin.data.remote.Delivery
import app.elvalin.data.remote.GeoPoint
import app.elvalin.data.remote.HomeData
import app.elvalin.data.remote.Kitchen
import app.elvalin.data.remote.KitchenDetail
import app.elvalin.data.remote.LoginRequest
import app.elvalin.data.remote.MenuItem
import app.elvalin.data.remote.Order
import app.elvalin.data.remote.OrderItem
import app.elvalin.data.remote.OrderKitchen
import app.elvalin.data.remote.PaymentMethod
import app.elvalin.data.remote.PlaceOrderRequest
import app.elvalin.data.remote.Pricing
import app.elvalin.data.remote.QuoteRequest
import app.elvalin.data.remote.ReferralData
import app.elvalin.data.remote.RegisterRequest
import app.elvalin.data.remote.Rider
import app.elvalin.data.remote.SelectedModifier
import app.elvalin.data.remote.TimelineEntry
import app.elvalin.data.remote.TrackingData
import app.elvalin.data.remote.UpdateQtyRequest
import app.elvalin.data.remote.UserDto
import app.elvalin.data.remote.WalletData
import app.elvalin.data.remote.WalletTxn
import app.elvalin.ui.common.money
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8765
    ApiStub().start(port)
    println("ElvaLin API stand-in on http://127.0.0.1:$port/api/")
}

class ApiStub(catalogueFile: File = File("stubs/catalogue.json")) {
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val catalogue = json.decodeFromString<Catalogue>(catalogueFile.readText())
    private val symbol = catalogue.config.currency.symbol
    private var state = State()
    private var clockOffset = 0L

    fun start(port: Int): ApiStub {
        HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/api/") { handle(it) }
            start()
        }
        return this
    }

    /** Forgets every account, session, cart and order. */
    @Synchronized fun reset() {
        state = State()
        clockOffset = 0
    }

    /** Moves the stand-in's clock on, so that orders advance as if that time had passed. */
    @Synchronized fun advanceMinutes(minutes: Long) {
        clockOffset += minutes * 60_000
    }

    private fun shown(amount: Double) = money(amount, symbol)

    private fun now() = System.currentTimeMillis() + clockOffset

    private class Fail(val status: Int, override val message: String) : Exception(message)

    private fun fail(status: Int, message: String): Nothing = throw Fail(status, message)

    private class User(val id: Long, val name: String, val email: String, val phone: String, val password: String) {
        val referralCode = name.filter { it.isLetter() }.take(4).uppercase() + (100 + id)
        var balance = 0.0
        val transactions = mutableListOf<WalletTxn>()
        var invited = 0
        var earned = 0.0
        val addresses = mutableListOf<Pair<Address, AddressRequest>>()
        val favorites = mutableSetOf<Long>()
        var cartKitchen: CatalogueKitchen? = null
        val cart = mutableListOf<Line>()
    }

    private class Line(val id: Long, val item: MenuItem, val modifierIds: List<Long>, val note: String?, var quantity: Int)

    private class Placed(
        val id: Long, val user: User, val kitchen: CatalogueKitchen, val lines: List<Line>, val bill: Bill,
        val paymentMethod: String, val address: Pair<Address, AddressRequest>, val placedAt: Long,
    ) {
        val number = "EL${1000 + id}"
        var cancelledAt: Long? = null
    }

    private class State {
        val users = mutableListOf<User>()
        val tokens = mutableMapOf<String, User>()
        val orders = mutableListOf<Placed>()
        var ids = 0L
        fun nextId() = ++ids
    }

    private class Call(val method: String, val path: List<String>, val query: Map<String, String>, val body: String, val token: String?)

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            val uri = exchange.requestURI
            val call = Call(
                exchange.requestMethod,
                uri.path.removePrefix("/api/").split('/').filter { it.isNotEmpty() },
                uri.rawQuery.orEmpty().split('&').filter { '=' in it }
                    .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") },
                exchange.requestBody.readBytes().decodeToString(),
                exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer "),
            )
            synchronized(this) { 200 to route(call) }
        } catch (e: Fail) {
            e.status to json.encodeToString(ApiEnvelope<Unit>(false, null, e.message))
        } catch (e: IllegalArgumentException) {
            400 to json.encodeToString(ApiEnvelope<Unit>(false, null, "Invalid request."))
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private inline fun <reified T> ok(data: T) = json.encodeToString(ApiEnvelope(true, data))

    private inline fun <reified T> Call.body(): T = json.decodeFromString(body)

    private fun Call.user(): User = state.tokens[token] ?: fail(401, "Please log in to continue.")

    private fun Call.userOrNull(): User? = state.tokens[token]

    private fun route(c: Call): String {
        val p = c.path
        val route = "${c.method} ${p.joinToString("/")}"
        val id = p.getOrNull(1)?.toLongOrNull()
        return when {
            route == "POST auth/login" -> login(c.body())
            route == "POST auth/register" -> register(c.body())
            route == "GET auth/me" -> ok(userDto(c.user()))
            route == "POST auth/logout" -> { c.user(); state.tokens.remove(c.token); json.encodeToString(ApiEnvelope<Unit>(true)) }
            route == "GET config" -> ok(catalogue.config)
            route == "GET home" -> home(c.userOrNull(), c.query["lat"]?.toDouble(), c.query["lng"]?.toDouble())
            route == "GET kitchens" -> ok(kitchens(c.userOrNull(), c.query))
            c.method == "GET" && p.size == 2 && p[0] == "kitchens" -> {
                val k = catalogue.kitchens.firstOrNull { it.kitchen.slug == p[1] } ?: fail(404, "Kitchen not found.")
                ok(KitchenDetail(kitchenDto(k, c.userOrNull()), k.menu))
            }
            route == "GET cart" -> ok(cartDto(c.user()))
            route == "POST cart/items" -> addToCart(c.user(), c.body())
            route == "DELETE cart" -> c.user().let { it.cart.clear(); it.cartKitchen = null; ok(cartDto(it)) }
            p.size == 3 && p[0] == "cart" && p[1] == "items" -> {
                val u = c.user()
                val line = u.cart.firstOrNull { it.id == p[2].toLongOrNull() } ?: fail(404, "This item is no longer in your cart.")
                val qty = if (c.method == "PATCH") c.body<UpdateQtyRequest>().quantity else 0
                if (qty > 0) line.quantity = qty else u.cart.remove(line)
                if (u.cart.isEmpty()) u.cartKitchen = null
                ok(cartDto(u))
            }
            route == "POST checkout/quote" -> quote(c.user(), c.body())
            route == "POST orders" -> placeOrder(c.user(), c.body())
            route == "GET orders" -> {
                val u = c.user()
                val mine = state.orders.filter { it.user == u }.reversed().map { orderDto(it) }
                ok(when (c.query["filter"]) { "active" -> mine.filter { it.isActive }; "past" -> mine.filterNot { it.isActive }; else -> mine })
            }
            p.firstOrNull() == "orders" && id != null -> {
                val u = c.user()
                val o = state.orders.firstOrNull { it.id == id && it.user == u } ?: fail(404, "Order not found.")
                when ("${c.method} ${p.drop(2).joinToString("/")}") {
                    "GET " -> ok(orderDto(o))
                    "GET track" -> orderDto(o).let { ok(TrackingData(it.status, it.statusLabel, it.etaMinutes, it.isActive, it.rider, GeoPoint(it.delivery?.latitude, it.delivery?.longitude), it.timeline)) }
                    "POST cancel" -> cancel(o)
                    "POST reorder" -> reorder(o)
                    else -> fail(404, "Not found.")
                }
            }
            route == "GET addresses" -> ok(c.user().addresses.map { it.first })
            route == "POST addresses" -> addAddress(c.user(), c.body())
            route == "GET coupons" -> {
                val kitchenId = c.query["kitchen_id"]?.toLong()
                ok(catalogue.coupons.filter { it.kitchenId == null || it.kitchenId == kitchenId }.map { it.coupon })
            }
            route == "GET wallet" -> c.user().let { ok(WalletData(it.balance, symbol, it.transactions)) }
            route == "GET referral" -> c.user().let {
                ok(ReferralData(
                    it.referralCode,
                    "Join me on ${catalogue.config.app.name}! Sign up with my code ${it.referralCode}.",
                    catalogue.config.referral.referrerReward, catalogue.referredReward, it.invited, it.earned,
                ))
            }
            route == "GET favorites" -> c.user().let { u -> ok(catalogue.kitchens.filter { it.kitchen.id in u.favorites }.map { kitchenDto(it, u) }) }
            c.method == "POST" && p.size == 2 && p[0] == "favorites" && id != null -> {
                val u = c.user()
                val k = catalogue.kitchens.firstOrNull { it.kitchen.id == id } ?: fail(404, "Kitchen not found.")
                if (!u.favorites.remove(id)) u.favorites.add(id)
                ok(kitchenDto(k, u))
            }
            else -> fail(404, "Not found.")
        }
    }

    // ---- Accounts ----
    private fun login(r: LoginRequest): String {
        val u = state.users.firstOrNull { it.email.equals(r.login, ignoreCase = true) || it.phone == r.login }
        if (u == null || u.password != r.password) fail(401, "Invalid email/phone or password.")
        return session(u)
    }

    private fun register(r: RegisterRequest): String {
        if (listOf(r.name, r.email, r.phone, r.password).any { it.isBlank() }) fail(400, "Please fill in all required fields.")
        if (r.password.length < 6) fail(400, "Password must be at least 6 characters.")
        if (state.users.any { it.email.equals(r.email, ignoreCase = true) }) fail(409, "An account with this email already exists.")
        if (state.users.any { it.phone == r.phone }) fail(409, "An account with this phone number already exists.")
        val referrer = r.referralCode?.let { code ->
            state.users.firstOrNull { it.referralCode.equals(code, ignoreCase = true) } ?: fail(400, "Invalid referral code.")
        }
        val u = User(state.nextId(), r.name, r.email, r.phone, r.password)
        state.users += u
        referrer?.let {
            val reward = catalogue.config.referral.referrerReward
            it.invited++
            it.earned += reward
            walletEntry(it, "credit", reward, "Referral: ${u.name} joined")
        }
        return session(u)
    }

    private fun session(u: User): String {
        val token = UUID.randomUUID().toString()
        state.tokens[token] = u
        return ok(AuthData(token, userDto(u)))
    }

    private fun userDto(u: User) = UserDto(u.id, u.name, u.email, u.phone, null, u.referralCode, u.balance)

    private fun walletEntry(u: User, type: String, amount: Double, reason: String) {
        u.balance = rounded(if (type == "credit") u.balance + amount else u.balance - amount)
        u.transactions.add(0, WalletTxn(state.nextId(), type, amount, u.balance, reason, null, Instant.ofEpochMilli(now()).toString()))
    }

    // ---- Kitchens ----
    private fun kitchenDto(k: CatalogueKitchen, u: User?, distance: Double? = null) =
        k.kitchen.copy(isFavorite = u?.favorites?.contains(k.kitchen.id) == true, distanceKm = distance)

    private fun distanceKm(k: CatalogueKitchen, lat: Double, lng: Double): Double {
        fun rad(d: Double) = Math.toRadians(d)
        val a = sin(rad(k.latitude - lat) / 2).pow(2) + cos(rad(lat)) * cos(rad(k.latitude)) * sin(rad(k.longitude - lng) / 2).pow(2)
        return round(2 * 6371 * asin(sqrt(a)) * 10) / 10
    }

    private fun home(u: User?, lat: Double?, lng: Double?): String {
        val near = catalogue.kitchens
            .map { it to if (lat != null && lng != null) distanceKm(it, lat, lng) else null }
            .filter { (_, d) -> d == null || d <= NEARBY_KM }
            .sortedBy { (_, d) -> d }
        val dtos = near.map { (k, d) -> k to kitchenDto(k, u, d) }
        return ok(HomeData(
            promotions = catalogue.promotions,
            categories = catalogue.categories,
            featuredKitchens = dtos.filter { it.first.featured }.map { it.second },
            popularKitchens = dtos.map { it.second }.sortedByDescending { it.ratingCount }.take(5),
            nearbyKitchens = dtos.map { it.second },
            activeOrder = u?.let { me -> state.orders.lastOrNull { it.user == me && statusOf(it) in ACTIVE }?.let { orderDto(it) } },
        ))
    }

    private fun kitchens(u: User?, q: Map<String, String>): List<Kitchen> {
        val text = q["q"]?.trim()?.lowercase()
        val list = catalogue.kitchens.filter { k ->
            (text == null || text in k.kitchen.name.lowercase() || k.kitchen.cuisines.any { text in it.lowercase() } ||
                k.menu.any { s -> s.items.any { text in it.name.lowercase() } }) &&
                (q["category_id"] == null || q["category_id"]!!.toLong() in k.categoryIds) &&
                (q["pure_veg"] != "true" || k.kitchen.isPureVeg)
        }.map { kitchenDto(it, u) }
        return if (q["sort"] == "rating") list.sortedByDescending { it.rating } else list
    }

    private fun findItem(id: Long): Pair<CatalogueKitchen, MenuItem>? = catalogue.kitchens.firstNotNullOfOrNull { k ->
        k.menu.flatMap { it.items }.firstOrNull { it.id == id }?.let { k to it }
    }

    // ---- Cart ----
    private fun addToCart(u: User, r: AddCartItemRequest): String {
        val (k, item) = findItem(r.menuItemId) ?: fail(404, "This item is not on the menu.")
        if (!k.kitchen.isOpen) fail(400, "${k.kitchen.name} is closed right now.")
        if (r.quantity < 1) fail(400, "Quantity must be at least 1.")
        val groupOf = item.modifierGroups.flatMap { g -> g.modifiers.map { it.id to g.id } }.toMap()
        if (r.modifierIds.any { it !in groupOf }) fail(400, "That option is not available for ${item.name}.")
        for (g in item.modifierGroups) {
            val chosen = r.modifierIds.count { groupOf[it] == g.id }
            if (chosen < (if (g.isRequired) maxOf(1, g.minSelect) else g.minSelect)) fail(400, "Please choose ${g.name}.")
            if (chosen > g.maxSelect) fail(400, "Choose at most ${g.maxSelect} for ${g.name}.")
        }
        if (u.cart.isNotEmpty() && u.cartKitchen != k) {
            if (!r.replaceKitchen) fail(409, "Your cart has items from another kitchen.")
            u.cart.clear()
        }
        u.cartKitchen = k
        val ids = r.modifierIds.sorted()
        val same = u.cart.firstOrNull { it.item.id == item.id && it.modifierIds == ids && it.note == r.note }
        if (same != null) same.quantity += r.quantity else u.cart += Line(state.nextId(), item, ids, r.note, r.quantity)
        return ok(cartDto(u))
    }

    private fun chosen(line: Line) = line.item.modifierGroups.flatMap { it.modifiers }.filter { it.id in line.modifierIds }

    private fun unitPrice(line: Line) = line.item.price + chosen(line).sumOf { it.price }

    private fun pricing(u: User, coupon: Coupon? = null, tip: Double = 0.0, useWallet: Boolean = false): Pricing? {
        val k = u.cartKitchen ?: return null
        val items = rounded(u.cart.sumOf { unitPrice(it) * it.quantity })
        val discount = coupon?.let { rounded(if (it.type == "percent") items * it.value / 100 else minOf(it.value, items)) } ?: 0.0
        val tax = rounded((items - discount) * catalogue.taxRate)
        val due = rounded(items - discount + k.kitchen.deliveryFee + k.packagingFee + tax + tip)
        val wallet = if (useWallet) minOf(u.balance, due) else 0.0
        return Pricing(
            items, discount, k.kitchen.deliveryFee, k.packagingFee, tax, tip, wallet, rounded(due - wallet), symbol,
            items >= k.kitchen.minOrderAmount, k.kitchen.minOrderAmount,
        )
    }

    private fun cartDto(u: User, pricing: Pricing? = pricing(u)) = Cart(
        u.id,
        u.cartKitchen?.let { CartKitchen(it.kitchen.id, it.kitchen.name, it.kitchen.slug, it.kitchen.logo, it.kitchen.isOpen, etaMinutes(it), it.costForTwo) },
        u.cart.map {
            CartItem(it.id, it.item.id, it.item.name, it.item.image, it.item.foodType, it.quantity, unitPrice(it),
                rounded(unitPrice(it) * it.quantity), chosen(it).map { m -> SelectedModifier(m.name, m.price) }, it.note)
        },
        u.cart.sumOf { it.quantity },
        pricing,
    )

    // ---- Checkout and orders ----
    private fun paymentMethods() = listOfNotNull(
        PaymentMethod("cod", "Cash on delivery").takeIf { catalogue.config.payment.codEnabled },
        PaymentMethod("online", "Pay online").takeIf { catalogue.config.payment.onlineEnabled },
    )

    /** The coupon for a code, or the reason it does not apply to this cart. */
    private fun couponFor(u: User, code: String?): Pair<Coupon?, String?> {
        if (code.isNullOrBlank()) return null to null
        val entry = catalogue.coupons.firstOrNull { it.coupon.code.equals(code.trim(), ignoreCase = true) }
            ?: return null to "Invalid coupon code."
        val c = entry.coupon
        if (entry.kitchenId != null && entry.kitchenId != u.cartKitchen?.kitchen?.id) return null to "${c.code} is not valid for this kitchen."
        val items = pricing(u)?.itemsTotal ?: 0.0
        if (items < c.minOrderAmount) return null to "Add items worth ${shown(c.minOrderAmount - items)} more to use ${c.code}."
        return c to null
    }

    private fun quote(u: User, r: QuoteRequest): String {
        val (coupon, error) = couponFor(u, r.couponCode)
        val useWallet = r.useWallet && catalogue.config.payment.walletEnabled
        return ok(CheckoutQuote(
            cartDto(u, pricing(u, coupon, r.tip, useWallet)),
            coupon?.let { AppliedCoupon(it.code, it.title) }, error, u.balance, paymentMethods(),
        ))
    }

    private fun placeOrder(u: User, r: PlaceOrderRequest): String {
        val k = u.cartKitchen ?: fail(400, "Your cart is empty.")
        val address = u.addresses.firstOrNull { it.first.id == r.addressId } ?: fail(400, "Please add a delivery address.")
        if (!k.kitchen.isOpen) fail(400, "${k.kitchen.name} is closed right now.")
        if (paymentMethods().none { it.key == r.paymentMethod }) fail(400, "Please choose a payment method.")
        val (coupon, error) = couponFor(u, r.couponCode)
        error?.let { fail(400, it) }
        val p = pricing(u, coupon, r.tip, r.useWallet && catalogue.config.payment.walletEnabled)!!
        if (!p.meetsMinimum) fail(400, "The minimum order at ${k.kitchen.name} is ${shown(p.minOrderAmount)}.")
        val bill = Bill(p.itemsTotal, p.couponDiscount, p.deliveryFee, p.packagingFee, p.tax, p.tip, p.walletUsed, p.grandTotal)
        val o = Placed(state.nextId(), u, k, u.cart.toList(), bill, r.paymentMethod, address, now())
        state.orders += o
        if (p.walletUsed > 0) walletEntry(u, "debit", p.walletUsed, "Order #${o.number}")
        u.cart.clear()
        u.cartKitchen = null
        return ok(orderDto(o))
    }

    private fun etaMinutes(k: CatalogueKitchen) = k.kitchen.avgPrepMinutes + PICKUP_MINUTES + RIDE_MINUTES

    /** Each status with the minute after placing at which the order reaches it. */
    private fun steps(o: Placed): List<Pair<String, Int>> {
        val prep = o.kitchen.kitchen.avgPrepMinutes
        return listOf("confirmed" to 0, "preparing" to 2, "ready" to prep, "on_the_way" to prep + PICKUP_MINUTES, "delivered" to etaMinutes(o.kitchen))
    }

    private fun minutesSince(o: Placed) = ((now() - o.placedAt) / 60_000).toInt()

    private fun statusOf(o: Placed) = if (o.cancelledAt != null) "cancelled" else steps(o).last { it.second <= minutesSince(o) }.first

    private fun orderDto(o: Placed): Order {
        val status = statusOf(o)
        val active = status in ACTIVE
        val reached = steps(o).filter { it.second <= minutesSince(o) && (o.cancelledAt == null || o.placedAt + it.second * 60_000L <= o.cancelledAt!!) }
        val timeline = reached.map { (s, m) -> TimelineEntry(s, LABELS.getValue(s), at = Instant.ofEpochMilli(o.placedAt + m * 60_000L).toString()) } +
            listOfNotNull(o.cancelledAt?.let { TimelineEntry("cancelled", LABELS.getValue("cancelled"), at = Instant.ofEpochMilli(it).toString()) })
        val (address, request) = o.address
        val rider = if (status == "on_the_way" || status == "delivered") {
            Rider(RIDERS[(o.id % RIDERS.size).toInt()], "+91 98450 ${10000 + o.id}", "bike", request.latitude, request.longitude)
        } else null
        return Order(
            o.id, o.number, status, LABELS.getValue(status), o.paymentMethod,
            if (o.paymentMethod == "online" || status == "delivered") "paid" else "pending", active,
            OrderKitchen(o.kitchen.kitchen.id, o.kitchen.kitchen.name, o.kitchen.kitchen.logo), o.lines.sumOf { it.quantity },
            o.bill.grandTotal, if (active) maxOf(1, etaMinutes(o.kitchen) - minutesSince(o)) else null,
            Instant.ofEpochMilli(o.placedAt).toString(),
            o.lines.map { OrderItem(it.item.name, it.item.image, it.item.foodType, it.quantity, rounded(unitPrice(it) * it.quantity), chosen(it).map { m -> SelectedModifier(m.name, m.price) }) },
            o.bill, Delivery(address.fullAddress, o.user.phone, request.latitude, request.longitude), rider, timeline,
        )
    }

    private fun cancel(o: Placed): String {
        if (statusOf(o) !in CANCELLABLE) fail(400, "This order can no longer be cancelled.")
        o.cancelledAt = now()
        if (o.bill.walletUsed > 0) walletEntry(o.user, "credit", o.bill.walletUsed, "Refund for order #${o.number}")
        return ok(orderDto(o))
    }

    private fun reorder(o: Placed): String {
        if (!o.kitchen.kitchen.isOpen) fail(400, "${o.kitchen.kitchen.name} is closed right now.")
        val u = o.user
        u.cart.clear()
        o.lines.forEach { u.cart += Line(state.nextId(), it.item, it.modifierIds, it.note, it.quantity) }
        u.cartKitchen = o.kitchen
        return ok(cartDto(u))
    }

    private fun addAddress(u: User, r: AddressRequest): String {
        val full = listOfNotNull(r.street, r.landmark, r.city, r.state, r.pincode).filter { it.isNotBlank() }.joinToString(", ")
        val default = r.default || u.addresses.isEmpty()
        if (default) u.addresses.replaceAll { it.first.copy(isDefault = false) to it.second }
        val a = Address(state.nextId(), r.label, full, default)
        u.addresses += a to r
        return ok(a)
    }

    private companion object {
        const val NEARBY_KM = 15.0
        const val PICKUP_MINUTES = 5
        const val RIDE_MINUTES = 15
        val ACTIVE = setOf("confirmed", "preparing", "ready", "on_the_way")
        val CANCELLABLE = setOf("confirmed", "preparing", "ready")
        val LABELS = mapOf(
            "confirmed" to "Order confirmed", "preparing" to "Being prepared", "ready" to "Ready for pickup",
            "on_the_way" to "On the way", "delivered" to "Delivered", "cancelled" to "Cancelled",
        )
        val RIDERS = listOf("Ravi Kumar", "Imran Khan", "Suresh Babu")

        /** Rounds to paise. */
        fun rounded(amount: Double) = round(amount * 100) / 100
    }
}
