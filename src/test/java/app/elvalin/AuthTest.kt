/*
 * Checks onboarding, sign-in, registration and guest access, both by driving the launched app and
 * by calling AuthViewModel, the repository and safeCall directly. Each test starts from a reset
 * stub and closes whatever activity it launched, so accounts made by signUp in one test never
 * reach the next. State such as a stored session or the onboarding flag is set through the
 * repository before launchApp, because the first screen shown depends on it. Screen tests end by
 * checking the repository, which shows that what the UI displayed really reached the stub.
 */
package app.elvalin

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.elvalin.data.remote.ApiEnvelope
import app.elvalin.data.remote.ApiResult
import app.elvalin.data.remote.safeCall
import app.elvalin.ui.screens.auth.AuthViewModel
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    /**
     * An empty rule starts no activity of its own; it only finds and drives the Compose content of
     * the activities launched through launchApp.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @After fun close() = closeApp()

    /**
     * The stub is shared by the whole JVM, so it is reset here before every test rather than once
     * per class.
     */
    @Before fun backend() { Backend.fresh() }

    private fun onboarded() = runBlocking { repository().setOnboarded() }

    /** Starts the app for Asha, who has an account and has logged out. */
    private fun startSignedOut() {
        // signUp leaves the repository holding the session; logging out clears it while the
        // account stays on the stub, so the phone and password can still sign in.
        signUp()
        runBlocking { repository().logout() }
        // The onboarding flag must be set before launch, or the first screen would be onboarding
        // rather than login.
        onboarded()
        launchApp()
    }

    @Test fun onboardingEndsOnLoginAndIsSkippedAtTheNextStart() {
        // use closes this first scenario, so the launch below is a new start that has to read the
        // stored onboarding flag.
        launchApp().use {
            compose.tap("Next")
            compose.waitForText("Order in a few taps")
            compose.tap("Next")
            compose.tap("Get started")
            compose.waitForText("Welcome back")
        }
        launchApp()
        compose.waitForText("Welcome back")
        // The first onboarding page's text being absent shows that the second start skipped
        // onboarding.
        compose.onNodeWithText("Home food, near you").assertDoesNotExist()
    }

    @Test fun storedSessionStartsAtHome() {
        signUp()
        // The session kept by signUp lets the app open straight on home, the only screen that
        // shows the delivery address.
        launchApp()
        compose.waitForText("Brigade Road, Bengaluru")
    }

    @Test fun logInByPhoneShowsTheServersMessageThenHome() {
        startSignedOut()
        compose.tap("Sign in")
        compose.waitForText("Please fill in all fields.")
        // The phone number goes in the email-or-phone field, so sign-in by phone is what is
        // tested.
        compose.onNodeWithText("Email or phone").performTextInput("9876500001")
        compose.onNodeWithText("Password").performTextInput("wrong-pass")
        compose.tap("Sign in")
        compose.waitForText("Invalid email/phone or password.")
        // Replacement overwrites the wrong password; performTextInput would append to it.
        compose.onNodeWithText("Password").performTextReplacement("secret12")
        compose.tap("Sign in")
        compose.waitForText("Brigade Road, Bengaluru")
        assertTrue(runBlocking { repository().isLoggedIn() })
    }

    @Test fun registerShowsATakenEmailThenSignsIn() {
        startSignedOut()
        compose.tap("Sign up")
        compose.onNodeWithText("Full name").performTextInput("Bina Shah")
        compose.onNodeWithText("Email address").performTextInput("asha@example.com")
        compose.onNodeWithText("Phone number").performTextInput("9876500002")
        compose.onNodeWithText("Password").performTextInput("secret12")
        compose.tap("Sign up")
        compose.waitForText("An account with this email already exists.")
        // The field is found by its current text, the taken email, and only that value is
        // replaced.
        compose.onNodeWithText("asha@example.com").performTextReplacement("bina@example.com")
        compose.tap("Sign up")
        compose.waitForText("Brigade Road, Bengaluru")
        // me() answers for the new account, so the session moved to it after sign-up.
        assertEquals("Bina Shah", runBlocking { repository().me() }.data().name)
    }

    @Test fun guestReachesHomeAndSignedInCallsShowTheServersMessage() {
        onboarded()
        launchApp()
        compose.tap("Continue as guest")
        compose.waitForText("50% off your first order")
        assertFalse(runBlocking { repository().isLoggedIn() })
        compose.tap("Orders")
        // A guest has no session, so the orders call gets the stub's log-in message; Retry repeats
        // the call and gets the same message.
        compose.waitForText("Please log in to continue.")
        compose.tap("Retry")
        compose.waitForText("Please log in to continue.")
    }

    /**
     * Each check sets the error before any request, so the state is read straight after every call
     * without waiting.
     */
    @Test fun authChecksStopBeforeAnyRequest() {
        val vm = AuthViewModel(repository())
        vm.login(" ", "secret12")
        assertEquals("Please fill in all fields.", vm.state.value.error)
        // An empty email fails the required-fields check; in the next call "12345" has five
        // characters, one short of the six needed.
        vm.register("Asha", "", "98765", "secret12", "")
        assertEquals("Please fill in all required fields.", vm.state.value.error)
        vm.register("Asha", "a@example.com", "98765", "12345", "")
        assertEquals("Password must be at least 6 characters.", vm.state.value.error)
        vm.clearError()
        assertEquals(null, vm.state.value.error)
    }

    @Test fun registerSendsABlankReferralAsNoneAndAValidOneCreditsTheReferrer() {
        val asha = signUp()
        // A whitespace-only referral must reach the stub as none; if it were rejected, the cast in
        // signUp would throw here.
        signUp(name = "Bina Shah", email = "bina@example.com", phone = "9876500002", referral = "   ")
        signUp(name = "Chitra", email = "chitra@example.com", phone = "9876500003", referral = asha.user.referralCode)
        // The last signUp left the third account signed in, so the first account signs in again
        // before its wallet is read.
        runBlocking { repository().login("asha@example.com", "secret12") }
        // A balance of 100.0 matches the single credit from the one valid code.
        assertEquals(100.0, runBlocking { repository().me() }.data().walletBalance, 0.0)
    }

    @Test fun safeCallMapsHttpErrorsAndLostConnections() = runBlocking {
        // Response.error builds a 409 response with this body, wrapped the way Retrofit throws an
        // HTTP failure.
        fun httpError(body: String) = HttpException(Response.error<Any>(409, body.toResponseBody()))
        val withMessage = safeCall<Unit> { throw httpError("""{"success":false,"message":"Taken"}""") }
        assertEquals(ApiResult.Error("Taken"), withMessage)
        // A body that is not JSON gives no message, so the fallback text carries the status code.
        assertEquals(ApiResult.Error("Something went wrong (409)"), safeCall<Unit> { throw httpError("<html>") })
        assertEquals(
            ApiResult.Error("No internet connection. Please try again."),
            safeCall<Unit> { throw IOException("refused") },
        )
        // A call that returns an envelope with success false is mapped to its message with nothing
        // thrown.
        assertEquals(ApiResult.Error("Closed"), safeCall<Unit> { ApiEnvelope(success = false, message = "Closed") })
        // Cancellation is rethrown, not mapped to an error, so runCatching must catch it for
        // cancellation to pass through.
        val cancelled = runCatching { safeCall<Unit> { throw CancellationException("screen closed") } }
        assertTrue(cancelled.exceptionOrNull() is CancellationException)
    }
}
