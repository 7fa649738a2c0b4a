/*
 * Wires the register screen so a successful sign-up goes home and back simply pops to the entry
 * beneath.
 */
package app.elvalin.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.elvalin.ui.screens.auth.RegisterScreen

class RegisterDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        RegisterScreen(
            onRegistered = {
                nav.navigate(Routes.HOME) { popUpTo(Routes.LOGIN) { inclusive = true } }
            },
            onBack = { nav.popBackStack() },
        )
    }
}
