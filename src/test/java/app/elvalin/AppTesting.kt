package app.elvalin

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.elvalin.data.Repository
import app.elvalin.data.remote.ApiResult
import app.elvalin.stub.ApiStub
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** The API stand-in, started once for the test JVM at the address of the app's base URL setting. */
object Backend {
    private val stub: ApiStub by lazy {
        val app = ApplicationProvider.getApplicationContext<ElvaLinApp>()
        ApiStub().start(URI(app.getString(R.string.api_base_url)).port)
    }

    /** The stand-in with no accounts, carts or orders. */
    fun fresh(): ApiStub = stub.also { it.reset() }
}

/** The repository of the running application, built as the app builds it. */
fun repository(): Repository = ApplicationProvider.getApplicationContext<ElvaLinApp>().container.repository

/** Registers an account through the app's repository, which keeps its session. */
fun signUp(
    name: String = "Asha Rao",
    email: String = "asha@example.com",
    phone: String = "9876500001",
    referral: String? = null,
) = runBlocking {
    (repository().register(name, email, phone, "secret12", referral) as ApiResult.Success).data
}

fun <T> ApiResult<T>.data(): T = (this as ApiResult.Success).data

private val launched = mutableListOf<ActivityScenario<MainActivity>>()

/** Starts the app from its launcher activity. */
fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { launched += it }

/** Closes what the test launched, so that no screen of it stays on while the next test runs. */
fun closeApp() {
    launched.forEach { it.close() }
    launched.clear()
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitUntil(10_000) {
    onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
}

/** Waits for state that the main looper updates (a view model's), running the looper meanwhile. */
fun ComposeTestRule.waitOn(condition: () -> Boolean) = waitUntil(10_000) {
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}

/** Gives answers from the stand-in a second to arrive and the app to show them. */
fun ComposeTestRule.settle() = repeat(10) {
    Thread.sleep(100)
    waitForIdle()
}

/** Taps the first control with this text through its click action, wherever it is scrolled to. */
fun ComposeTestRule.tap(text: String) {
    waitForText(text)
    onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.OnClick)
}
