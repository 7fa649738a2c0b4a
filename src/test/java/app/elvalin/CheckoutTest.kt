/*
 * Checks the cart and checkout: cart totals and steps down to empty, the pay button's
 * minimum-order gate, a full checkout with address, coupon, tip, wallet and payment method, and
 * the success screen. Carts are filled through the repository before launch, and openCart then
 * reaches the cart through a kitchen page's cart bar. CartViewModel and CheckoutViewModel are also
 * driven directly to check rules with no screen, and money is checked under a fixed locale. Every
 * test starts from a reset stub.
 */
package app.elvalin

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import app.elvalin.data.remote.AddressRequest
import app.elvalin.ui.common.UiState
import app.elvalin.ui.common.money
import app.elvalin.ui.screens.cart.CartViewModel
import app.elvalin.ui.screens.checkout.CheckoutViewModel
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    @get:Rule val compose = createEmptyComposeRule()

    @After fun close() = closeApp()

    @Before fun backend() { Backend.fresh() }

    /**
     * Adds the item with no options and returns the cart the stub sends back; the cast fails if
     * the stub refuses.
     */
    private fun inCart(itemId: Long, quantity: Int = 1) =
        runBlocking { repository().addToCart(itemId, quantity, emptyList(), null, false) }.data()

    private fun openCart(kitchen: String) {
        launchApp()
        compose.tap(kitchen)
        compose.tap("View cart →")
    }

    @Test fun cartShowsItsKitchenAndLinesDownToEmpty() {
        signUp()
        inCart(101)
        openCart("Amma's Kitchen")
        compose.waitForText("45 MINS · ₹250 FOR TWO")
        // One unit of item 101 totals ₹129.50 and two total ₹224, so the second unit adds ₹94.50.
        compose.waitForText("Proceed to pay ₹129.50")
        compose.tap("+")
        compose.waitForText("Proceed to pay ₹224")
        compose.tap("−")
        compose.waitForText("Proceed to pay ₹129.50")
        // − at a quantity of one empties the cart, which then offers a way back to browsing.
        compose.tap("−")
        compose.tap("Browse kitchens")
        compose.waitForText("DELIVER TO")
    }

    @Test fun payWaitsForTheKitchensMinimum() {
        signUp()
        inCart(202)
        openCart("Biryani Ghar")
        compose.waitForText("Proceed to pay", substring = true)
        // Item 202 alone stays under the kitchen's minimum, so the pay button shows but cannot be
        // tapped.
        compose.onNodeWithText("Proceed to pay", substring = true).assertIsNotEnabled()
    }

    @Test fun checkoutTakesAddressCouponTipWalletAndPaymentThenPlacesTheOrder() {
        val asha = signUp()
        // The second account signs up with the first account's code, which puts ₹100 in the first
        // account's wallet for the wallet step.
        signUp(name = "Bina", email = "bina@example.com", phone = "9876500002", referral = asha.user.referralCode)
        runBlocking { repository().login("asha@example.com", "secret12") }
        inCart(101, 2)
        openCart("Amma's Kitchen")
        compose.tap("Proceed to pay ₹224")
        compose.waitForText("Bill details")
        compose.tap("Place order")
        // Placing an order with no address fails before any request, with this message.
        compose.waitForText("Please add a delivery address.")
        compose.tap("Add address")
        compose.waitForText("42, Brigade Road, Near MG Road Metro, Bengaluru, Karnataka, 560001")
        compose.tap("Pay online")
        // The coupon field is the only text field on checkout, so it is found by its text action.
        compose.onNode(hasSetTextAction()).performTextReplacement("NOPE")
        compose.tap("Apply")
        compose.waitForText("Invalid coupon code.")
        compose.onNode(hasSetTextAction()).performTextReplacement("WELCOME50")
        compose.tap("Apply")
        compose.waitForText("✓ WELCOME50 applied")
        compose.waitForText("Discount")
        compose.tap("Remove")
        // Exact text is matched so that "Discount" inside other labels does not count; the row
        // must be gone.
        compose.waitUntil(10_000) { compose.onAllNodes(hasTextExactly("Discount")).fetchSemanticsNodes().isEmpty() }
        compose.tap("₹20")
        compose.waitForText("Rider tip")
        // A second tap on the same tip chip removes the tip, and with it the "Rider tip" row.
        compose.tap("₹20")
        compose.waitUntil(10_000) { compose.onAllNodes(hasTextExactly("Rider tip")).fetchSemanticsNodes().isEmpty() }
        compose.waitForText("Use wallet balance")
        // The wallet switch is the only toggleable node on the screen.
        compose.onNode(isToggleable()).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText("Wallet used")
        compose.tap("Place order")
        compose.waitForText("Order placed!")
        val order = runBlocking { repository().orders() }.data().single()
        assertEquals("online", order.paymentMethod)
        // The whole ₹100 wallet credit was spent on this order.
        assertEquals(100.0, order.bill!!.walletUsed, 0.0)
        compose.tap("Live tracking")
        compose.waitForText("Track order")
    }

    @Test fun orderSuccessGoesBackToHome() {
        signUp()
        runBlocking {
            // The address is saved beforehand, so checkout picks it up and the order can be
            // placed.
            repository().addAddress(AddressRequest("home", null, "1 Main Rd", null, "Bengaluru", "KA", "560001"))
        }
        inCart(101)
        openCart("Amma's Kitchen")
        compose.tap("Proceed to pay ₹129.50")
        compose.waitForText("1 Main Rd, Bengaluru, KA, 560001")
        compose.waitForText("Bill details")
        compose.tap("Place order")
        compose.tap("Back to home")
        compose.waitForText("DELIVER TO")
    }

    @Test fun cartRemovesALineAtZeroAndCheckoutTogglesTipsAndNeedsAnAddress() {
        signUp()
        val line = inCart(101).items.single()
        val cart = CartViewModel(repository())
        // Quantity 0 removes the line, leaving the cart with no items.
        cart.updateQty(line.id, 0)
        compose.waitOn { (cart.state.value as? UiState.Success)?.data?.items?.isEmpty() == true }
        val checkout = CheckoutViewModel(repository())
        // Waiting for the first load keeps that load from overwriting the tips set below.
        compose.waitOn { !checkout.state.value.loading }
        checkout.setTip(20.0)
        assertEquals(20.0, checkout.state.value.tip, 0.0)
        checkout.setTip(20.0)
        // Setting the same tip twice switches it off, back to 0.
        assertEquals(0.0, checkout.state.value.tip, 0.0)
        checkout.placeOrder()
        assertEquals("Please add a delivery address.", checkout.state.value.error)
        // The address error stops placeOrder before any request, so the stub holds no orders.
        assertTrue(runBlocking { repository().orders() }.data().isEmpty())
    }

    @Test fun moneyDropsWholeDecimalsAndGroupsThousands() {
        val default = Locale.getDefault()
        // Grouping and decimal marks follow the default locale, so it is pinned to US and restored
        // in finally for later tests.
        Locale.setDefault(Locale.US)
        try {
            assertEquals("₹100", money(100.0))
            // 99.999 rounds to 100.00, which then drops its zero decimals.
            assertEquals("₹100", money(99.999))
            assertEquals("₹106.30", money(106.3))
            assertEquals("₹1,250", money(1250.0))
            assertEquals("$1,234.50", money(1234.5, "$"))
        } finally {
            Locale.setDefault(default)
        }
    }
}
