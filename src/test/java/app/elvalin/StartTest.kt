/*
 * Under Robolectric, Backend.fresh() runs before each test and closeApp() after it; the one test
 * launches the app and then calls waitForText for "Home food, near you" and "Next".
 */
package app.elvalin

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @After fun close() = closeApp()

    @Before fun backend() { Backend.fresh() }

    @Test fun freshInstallShowsOnboardingFirstPage() {
        launchApp()
        compose.waitForText("Home food, near you")
        compose.waitForText("Next")
    }
}
