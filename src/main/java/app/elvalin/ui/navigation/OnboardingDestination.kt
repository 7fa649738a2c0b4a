/*
 * Gives the onboarding screen its completion callback, which moves on to the login screen.
 */
package app.elvalin.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.elvalin.ui.screens.OnboardingScreen

class OnboardingDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        OnboardingScreen(
            onDone = {
                nav.navigate(Routes.LOGIN) {
                    // The inclusive pop removes onboarding itself, so pressing back on login does
                    // not return to it.
                    popUpTo(Routes.ONBOARDING) { inclusive = true }
                }
            },
        )
    }
}
