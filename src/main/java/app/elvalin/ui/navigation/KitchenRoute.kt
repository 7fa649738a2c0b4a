/*
 * Shows the kitchen screen for the entry's slug argument; back pops the stack and view-cart pushes
 * the cart route.
 */
package app.elvalin.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.elvalin.ui.screens.kitchen.KitchenScreen

internal class KitchenRoute(
    private val nav: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Null arguments or a missing slug still give the screen a non-null String.
        val slug = entry.arguments?.getString("slug").orEmpty()
        KitchenScreen(
            slug = slug,
            onBack = { nav.popBackStack() },
            onViewCart = { nav.navigate(Routes.CART) },
        )
    }
}
