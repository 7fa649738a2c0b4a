/*
 * Checks the profile, wallet, refer-and-earn sharing and logout, plus repository calls that have
 * no screen. referrer() creates two accounts, the second using the first's code, then signs the
 * first back in, so it has ₹100 of credit and one referral to show. Shared content is read back
 * from the intent the app started on the shadow application.
 */
package app.elvalin

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.elvalin.ui.common.UiState
import app.elvalin.ui.screens.cart.CartViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule val compose = createEmptyComposeRule()

    @After fun close() = closeApp()

    @Before fun backend() { Backend.fresh() }

    /** Asha, signed in, who has referred Bina. */
    private fun referrer() {
        val asha = signUp()
        signUp(name = "Bina", email = "bina@example.com", phone = "9876500002", referral = asha.user.referralCode)
        // The second signUp left the referred account signed in, so the referrer logs in again.
        runBlocking { repository().login("asha@example.com", "secret12") }
    }

    @Test fun profileShowsTheUserAndLogsOutToLogin() {
        signUp()
        val app = launchApp()
        compose.tap("Profile")
        // "A" must match a whole text, so this is the avatar's initial, not part of the name.
        compose.waitForText("A")
        compose.waitForText("Asha Rao")
        compose.waitForText("9876500001")
        compose.waitForText("Wallet balance: ₹0")
        compose.tap("Log out")
        compose.waitForText("Welcome back")
        assertFalse(runBlocking { repository().isLoggedIn() })
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.settle()
        // A back press on login after logout finishes the activity instead of returning to the
        // profile.
        app.onActivity { assertTrue(it.isFinishing) }
    }

    @Test fun walletShowsBalanceAndTransactions() {
        referrer()
        launchApp()
        compose.tap("Profile")
        compose.tap("Wallet balance: ₹100")
        compose.waitForText("Referral: Bina joined")
        // The ₹100 credit from the referral shows as a wallet transaction.
        compose.waitForText("+ ₹100")
    }

    @Test fun referAndEarnSharesTheInvite() {
        referrer()
        launchApp()
        compose.tap("Profile")
        compose.tap("Refer & earn")
        compose.waitForText("ASHA101")
        compose.waitForText("Give ₹50, get ₹100")
        // The exact text "1" is the count of accounts referred.
        compose.waitForText("1")
        compose.tap("Share invite")
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<ElvaLinApp>()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The String-only getParcelableExtra is deprecated on newer Android versions, but it still
        // reads the wrapped send intent.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Join me on ElvaLin! Sign up with my code ASHA101.", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun callsWithoutAScreenReachTheApi() = runBlocking {
        signUp()
        val repo = repository()
        assertEquals(100.0, repo.config().data().referral.referrerReward, 0.0)
        assertEquals(listOf("WELCOME50", "FLAT100", "AMMA30"), repo.coupons(1).data().map { it.code })
        assertTrue(repo.toggleFavorite(2).data().isFavorite)
        // The kitchen with id 2 is the one now listed as a favourite, by its slug.
        assertEquals(listOf("biryani-ghar"), repo.favorites().data().map { it.slug })
        repo.addToCart(101, 1, emptyList(), null, false)
        val cart = CartViewModel(repo)
        compose.waitOn { cart.state.value is UiState.Success }
        cart.clear()
        compose.waitOn { (cart.state.value as UiState.Success).data.items.isEmpty() }
        // clear() empties the cart on the stub, not only in the view model's state.
        assertEquals(0, repo.cart().data().itemCount)
    }
}
