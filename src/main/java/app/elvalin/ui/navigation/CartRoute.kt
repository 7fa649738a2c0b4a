/*
 * Wraps the cart screen for the nav graph and turns its three callbacks into moves on the shared
 * NavHostController: back pops the stack, checkout pushes the checkout route, and browse switches
 * to the home tab.
 */
package app.elvalin.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.elvalin.ui.screens.cart.CartScreen

internal class CartRoute(
    private val nav: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        CartScreen(
            onBack = { nav.popBackStack() },
            onCheckout = { nav.navigate(Routes.CHECKOUT) },
            onBrowse = { nav.toTab(Routes.HOME) },
        )
    }
}
