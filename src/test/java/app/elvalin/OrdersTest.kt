/*
 * Checks the orders list, reorder, the empty state, order details with cancelling, live tracking
 * with polling and the rider call, and the status chip's colours. Orders are placed through the
 * repository before launch, and the stub's clock is moved forward with advanceMinutes to change an
 * order's status. Tracking polls on the Robolectric main looper, so passSeconds advances that
 * looper's clock to make a poll fall due. A reflection proxy over ApiService counts tracking calls
 * and can make later ones fail, to show when polling stops and what a failed poll keeps.
 */
package app.elvalin

import android.content.Intent
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import app.elvalin.data.Repository
import app.elvalin.data.local.TokenStore
import app.elvalin.data.remote.AddressRequest
import app.elvalin.data.remote.ApiService
import app.elvalin.data.remote.Order
import app.elvalin.data.remote.PlaceOrderRequest
import app.elvalin.ui.common.UiState
import app.elvalin.ui.screens.order.OrderTrackingViewModel
import app.elvalin.ui.screens.order.StatusChip
import app.elvalin.ui.theme.CbColors
import java.io.IOException
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Held from Backend.fresh so that tests can move the stub's clock.
     */
    private lateinit var backend: app.elvalin.stub.ApiStub

    @After fun close() = closeApp()

    @Before fun backend() { backend = Backend.fresh() }

    /** Signs up and places an order of two Masala Dosas through the app's repository. */
    private fun placedOrder(): Order = runBlocking {
        signUp()
        val repo = repository()
        val address = repo.addAddress(AddressRequest("home", null, "1 Main Rd", null, "Bengaluru", "KA", "560001", 12.97, 77.59)).data()
        repo.addToCart(101, 2, emptyList(), null, false)
        // The saved address's id and cash on delivery are all the order request needs here.
        repo.placeOrder(PlaceOrderRequest(address.id, "cod")).data()
    }

    /**
     * Moves the main looper's clock ahead without real waiting, running any delayed work that
     * falls due, such as the next poll.
     */
    private fun passSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test fun ordersTabListsOrdersAndTracksAnActiveOne() {
        val order = placedOrder()
        launchApp()
        compose.tap("Orders")
        compose.waitForText("#${order.orderNumber}")
        compose.waitForText("Order confirmed")
        // Two units of item 101 total ₹224.
        compose.waitForText("2 items • ₹224")
        compose.tap("Track order")
        compose.waitForText("Arriving in ~45 min")
    }

    @Test fun reorderRefillsTheCartFromAPastOrder() {
        placedOrder()
        // Sixty minutes on the stub's clock carry the order through to Delivered, the state that
        // offers Reorder.
        backend.advanceMinutes(60)
        launchApp()
        compose.tap("Orders")
        compose.waitForText("Delivered")
        compose.tap("Reorder")
        compose.waitForText("DELIVER TO")
        // Reorder refills the cart with the order's two units.
        assertEquals(2, runBlocking { repository().cart() }.data().itemCount)
    }

    @Test fun noOrdersOffersBrowsing() {
        signUp()
        launchApp()
        compose.tap("Orders")
        compose.tap("Browse kitchens")
        compose.waitForText("DELIVER TO")
    }

    @Test fun orderDetailShowsTheOrderAndCancelsIt() {
        placedOrder()
        launchApp()
        compose.tap("Orders")
        compose.tap("Amma's Kitchen")
        compose.waitForText("Order details")
        compose.waitForText("2 × Masala Dosa")
        compose.waitForText("Bill details")
        compose.tap("Cancel order")
        compose.waitForText("Cancelled")
        // Once the order is cancelled, the cancel control is no longer shown.
        compose.onNodeWithText("Cancel order").assertDoesNotExist()
    }

    @Test fun trackingFromTheHomeBannerPollsUntilARiderIsOnTheWay() {
        val order = placedOrder()
        launchApp()
        compose.tap("Track order")
        compose.waitForText("Arriving in ~45 min")
        compose.onNodeWithText("Your rider").assertDoesNotExist()
        backend.advanceMinutes(32)
        // After 32 minutes on the stub, an 8-second step lets a poll fetch the new state: a rider,
        // and 45 − 32 = 13 minutes left.
        passSeconds(8)
        compose.waitForText("Your rider")
        compose.waitForText("Arriving in ~13 min")
        compose.onNodeWithContentDescription("Call rider").performClick()
        // The shadow application records the intent the app started, here the dial for the rider's
        // number.
        val dial = shadowOf(ApplicationProvider.getApplicationContext<ElvaLinApp>()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:${runBlocking { repository().track(order.id) }.data().rider!!.phone}", dial.data.toString())
    }

    /** The app's repository over an API that counts tracking calls and fails those after [failAfter]. */
    private fun countingTracks(calls: AtomicInteger, failAfter: Int = Int.MAX_VALUE): Repository {
        val api = repository().api
        // Every ApiService method is forwarded to the real api by reflection; only calls named
        // track are counted, and once their count passes failAfter they throw.
        val counting = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, method, args ->
            if (method.name == "track" && calls.incrementAndGet() > failAfter) throw IOException("offline")
            // Methods with no parameters get null args, so orEmpty passes an empty array instead.
            method.invoke(api, *args.orEmpty())
        } as ApiService
        return Repository(counting, TokenStore(ApplicationProvider.getApplicationContext()))
    }

    @Test fun trackingStopsPollingOnceInactiveAndKeepsItsDataThroughAFailedPoll() {
        val order = placedOrder()
        val calls = AtomicInteger()
        // With failAfter 1, the first tracking call succeeds and every later one fails.
        val active = OrderTrackingViewModel(countingTracks(calls, failAfter = 1), order.id)
        compose.waitOn { active.state.value is UiState.Success }
        val shown = active.state.value
        passSeconds(8)
        compose.waitOn { calls.get() == 2 }
        compose.settle()
        // The failed second poll left the state equal to what the first call showed.
        assertEquals(shown, active.state.value)

        runBlocking { repository().cancelOrder(order.id) }
        val cancelledCalls = AtomicInteger()
        // Built after the cancel, so its first load sees an inactive order.
        val cancelled = OrderTrackingViewModel(countingTracks(cancelledCalls), order.id)
        compose.waitOn { cancelled.state.value is UiState.Success }
        passSeconds(30)
        compose.settle()
        // Thirty seconds of looper time bring no further calls: an inactive order is fetched once
        // and not polled.
        assertEquals(1, cancelledCalls.get())
    }

    @Test fun statusChipColoursDeliveredCancelledAndTheRest() {
        launchApp().onActivity {
            // The activity's content is replaced with four chips, so each label is the only node
            // with its text.
            it.setContent {
                Column {
                    StatusChip("delivered", "Delivered")
                    StatusChip("cancelled", "Cancelled")
                    StatusChip("rejected", "Rejected")
                    StatusChip("preparing", "Being prepared")
                }
            }
        }
        fun colourOf(label: String): Color {
            val results = mutableListOf<TextLayoutResult>()
            // The layout action fills the list with the text's layout, whose input style holds the
            // colour actually drawn.
            compose.onNodeWithText(label).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(results)
            return results.single().layoutInput.style.color
        }
        assertEquals(CbColors.success, colourOf("Delivered"))
        assertEquals(CbColors.danger, colourOf("Cancelled"))
        assertEquals(CbColors.danger, colourOf("Rejected"))
        assertEquals(CbColors.info, colourOf("Being prepared"))
    }
}
