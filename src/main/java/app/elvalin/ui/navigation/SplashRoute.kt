/*
 * Hosts the splash screen and navigates to whatever route it reports.
 */
package app.elvalin.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.elvalin.ui.screens.SplashScreen

internal class SplashRoute(
    private val nav: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        SplashScreen { target ->
            nav.navigate(target) {
                // inclusive = true also pops the splash entry itself, so back from the target
                // screen cannot return to it.
                popUpTo(Routes.SPLASH) { inclusive = true }
            }
        }
    }
}
