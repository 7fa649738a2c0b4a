/*
 * Turns the login screen's callbacks into navigation: signing in and continuing as a guest both go
 * home, while registration is pushed on top of login.
 */
package app.elvalin.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.elvalin.ui.screens.auth.LoginScreen

class LoginDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LoginScreen(
            onLoggedIn = {
                nav.navigate(Routes.HOME) { popUpTo(Routes.LOGIN) { inclusive = true } }
            },
            onRegister = { nav.navigate(Routes.REGISTER) },
            onGuest = {
                nav.navigate(Routes.HOME) { popUpTo(Routes.LOGIN) { inclusive = true } }
            },
        )
    }
}
