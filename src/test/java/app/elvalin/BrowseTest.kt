/*
 * Checks browsing: the home feed, bottom tabs, search, kitchen pages, the customise sheet and the
 * prompt for items from another kitchen. Screen tests go through the launched app, either as a
 * guest or after signUp, since only a signed-in user has a cart. SearchViewModel and
 * KitchenViewModel are also built directly; their coroutines run on the Robolectric main looper,
 * so those tests wait with waitOn, which idles that looper. One test wraps the real ApiService by
 * delegation so that a single request answers late, to check which search result wins.
 */
package app.elvalin

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.elvalin.data.Repository
import app.elvalin.data.local.TokenStore
import app.elvalin.data.remote.ApiEnvelope
import app.elvalin.data.remote.ApiService
import app.elvalin.data.remote.Kitchen
import app.elvalin.ui.common.UiState
import app.elvalin.ui.screens.kitchen.KitchenViewModel
import app.elvalin.ui.screens.search.SearchViewModel
import java.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    @get:Rule val compose = createEmptyComposeRule()

    @After fun close() = closeApp()

    /**
     * Onboarding is marked done for every test, so each launch opens on login, or on home after
     * signUp.
     */
    @Before fun backend() {
        Backend.fresh()
        runBlocking { repository().setOnboarded() }
    }

    private fun asGuest() {
        launchApp()
        compose.tap("Continue as guest")
    }

    /** Taps the index-th ADD once the kitchen page has its menu and its cart. */
    private fun tapAdd(index: Int) {
        compose.waitForText("ADD")
        // ADD can appear before the cart has loaded, so the page is given time to settle before a
        // tap.
        compose.settle()
        // The index counts ADD nodes in semantics order; calling the click action directly works
        // even when that button is scrolled out of view.
        compose.onAllNodesWithText("ADD")[index].performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * onNode fails unless exactly one node takes text input, so this relies on the search field
     * being the only one.
     */
    private fun search(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)

    @Test fun homeFeedOpensSearchAndKitchens() {
        asGuest()
        compose.waitForText("50% off your first order")
        compose.waitForText("Biryani")
        compose.tap("Search kitchens or dishes")
        // The search screen is recognised by its text field appearing, since a category tap also
        // lands there.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.tap("Home")
        compose.tap("South Indian")
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.tap("Home")
        compose.tap("Amma's Kitchen")
        // The section header carries its item count, which shows that the kitchen's menu loaded.
        compose.waitForText("Breakfast (2)")
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("50% off your first order")
    }

    @Test fun bottomTabsSwitchScreensKeepingOneEntryEach() {
        val app = launchApp()
        compose.tap("Continue as guest")
        compose.tap("Search")
        compose.waitForText("Search kitchens or dishes")
        compose.tap("Orders")
        compose.waitForText("My orders")
        compose.tap("Profile")
        compose.waitForText("Refer & earn")
        compose.tap("Search")
        compose.waitForText("Search kitchens or dishes")
        // One back press after four tab switches reaches home, so the tabs did not pile up entries
        // on the back stack.
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("DELIVER TO")
    }

    @Test fun searchFiltersByNameCuisineOrDish() {
        asGuest()
        compose.tap("Search")
        search("Mughlai")
        // The unfiltered list shows Amma's Kitchen first, so the wait is for it to disappear once
        // the cuisine filter applies.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Amma's Kitchen").fetchSemanticsNodes().isEmpty() }
        compose.waitForText("Biryani Ghar")
        search("dosa")
        compose.waitForText("Amma's Kitchen")
        search("zzz")
        compose.waitForText("No kitchens found")
        search("tadka")
        compose.tap("Punjabi Tadka")
        compose.waitForText("Mains (2)")
        // A fresh view model with no query gets the full list; its four kitchens must already be
        // ordered by rating, highest first.
        val vm = SearchViewModel(repository())
        compose.waitOn { vm.results.value.size == 4 }
        assertEquals(vm.results.value.sortedByDescending { it.rating }, vm.results.value)
    }

    @Test fun searchKeepsTheLatestQuerysKitchensWhenAnEarlierAnswerComesLate() {
        val api = repository().api
        // Delegation forwards every ApiService call to the real api and overrides only kitchens,
        // holding back the request without a query for 5 seconds.
        val lateUnfiltered = object : ApiService by api {
            override suspend fun kitchens(query: String?, categoryId: Long?, sort: String?, pureVeg: Boolean?): ApiEnvelope<List<Kitchen>> {
                if (query == null) delay(5_000)
                return api.kitchens(query, categoryId, sort, pureVeg)
            }
        }
        // The repository is built over the wrapped api with its own TokenStore, so only this view
        // model sees the delay.
        val vm = SearchViewModel(Repository(lateUnfiltered, TokenStore(ApplicationProvider.getApplicationContext())))
        vm.search("dosa")
        compose.waitOn { vm.results.value.map { it.name } == listOf("Amma's Kitchen") }
        // The delay runs on the main looper's clock, so advancing it 6 seconds releases the
        // held-back request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // Real sleeps between idles let that request's network answer arrive and be handled on the
        // looper.
        repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        // The list still holds only the "dosa" result, so the late answer to the earlier request
        // did not replace it.
        assertEquals(listOf("Amma's Kitchen"), vm.results.value.map { it.name })
    }

    @Test fun kitchenPageAddsAndStepsItemsThenOpensTheCart() {
        signUp()
        launchApp()
        compose.tap("Amma's Kitchen")
        tapAdd(0)
        // One unit of the first item costs ₹90; + doubles it to ₹180 and − brings it back.
        compose.waitForText("1 item • ₹90")
        compose.tap("+")
        compose.waitForText("2 items • ₹180")
        compose.onNodeWithText("2").assertExists()
        compose.tap("−")
        compose.waitForText("1 item • ₹90")
        compose.tap("View cart →")
        compose.waitForText("Bill details")
    }

    @Test fun customiseSheetKeepsItsChoiceRulesAndAddsTheChosenOptions() {
        signUp()
        launchApp()
        compose.tap("Biryani Ghar")
        tapAdd(0)
        // The sheet opens at ₹260; tapping Full and then Half returns to ₹260, so that group keeps
        // one choice at a time.
        compose.waitForText("Add item • ₹260")
        compose.tap("Full")
        compose.tap("Half")
        compose.waitForText("Add item • ₹260")
        compose.tap("Full")
        compose.tap("Raita")
        compose.tap("Boiled egg")
        compose.tap("Mirchi salan")
        compose.waitForText("Add item • ₹430")
        compose.tap("Raita")
        // Unticking Raita drops the total by 30, from ₹430 to ₹400.
        compose.waitForText("Add item • ₹400")
        compose.tap("Add item • ₹400")
        compose.waitForText("1 item • ₹400")
        compose.tap("+")
        // + on a customised line repeats it with the same options: 2 × ₹400 = ₹800.
        compose.waitForText("2 items • ₹800")
        val line = runBlocking { repository().cart() }.data().items.single()
        // The saved line has only Full and Boiled egg, so the Mirchi salan tap did not add that
        // option.
        assertEquals(listOf("Full", "Boiled egg"), line.modifiers.map { it.name })
    }

    @Test fun anotherKitchensItemAsksBeforeReplacingAndOtherErrorsShowAsMessages() {
        signUp()
        // The cart starts with an item from Amma's Kitchen, so any ADD on another kitchen's page
        // is a conflict.
        runBlocking { repository().addToCart(101, 1, emptyList(), null, false) }
        launchApp()
        compose.tap("Biryani Ghar")
        tapAdd(1)
        compose.tap("Keep cart")
        // Keep cart leaves the earlier kitchen's cart untouched.
        assertEquals("ammas-kitchen", runBlocking { repository().cart() }.data().kitchen?.slug)
        tapAdd(1)
        compose.tap("Replace")
        compose.waitForText("1 item • ₹210")
        compose.onNodeWithContentDescription("Back").performClick()
        compose.tap("Search")
        search("green")
        compose.tap("Green Bowl")
        tapAdd(0)
        // A closed kitchen's refusal shows as a message rather than as the replace prompt.
        compose.waitForText("Green Bowl is closed right now.")
    }

    @Test fun quantityCountsEveryLineOfAnItem() {
        signUp()
        val vm = KitchenViewModel(repository(), "biryani-ghar")
        compose.waitOn { vm.state.value is UiState.Success }
        val item = (vm.state.value as UiState.Success).data.menu.first().items.first()
        // Two adds of one item with different option ids make two lines, yet quantityOf sums both
        // to 2.
        vm.add(item, listOf(20011L))
        compose.waitOn { vm.quantityOf(item.id) == 1 }
        vm.add(item, listOf(20012L, 20023L))
        compose.waitOn { vm.cart.value?.items?.size == 2 }
        assertEquals(2, vm.quantityOf(item.id))
        vm.decrement(item)
        compose.waitOn { vm.quantityOf(item.id) == 1 }
        // After decrement one line remains, and its option names are read back from the stub.
        assertEquals(listOf("Half"), runBlocking { repository().cart() }.data().items.single().modifiers.map { it.name })
    }
}

