package app.elvalin.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.elvalin.ui.screens.home.HomeScreen

class HomeDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Kitchen and tracking are pushed onto the stack so back returns home; search goes through
        // toTab instead.
        HomeScreen(
            onKitchen = { id -> nav.navigate(Routes.kitchen(id)) },
            onTrackOrder = { id -> nav.navigate(Routes.tracking(id)) },
            onSearch = { nav.toTab(Routes.SEARCH) },
        )
    }
}
