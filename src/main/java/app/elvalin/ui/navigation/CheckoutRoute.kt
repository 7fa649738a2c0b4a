/*
 * Hosts the checkout screen and maps its back and order-placed callbacks onto the shared
 * NavHostController.
 */
package app.elvalin.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.elvalin.ui.screens.checkout.CheckoutScreen

internal class CheckoutRoute(
    private val nav: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        CheckoutScreen(
            onBack = { nav.popBackStack() },
            onPlaced = { orderId ->
                nav.navigate(Routes.orderSuccess(orderId)) { popUpTo(Routes.HOME) }
            },
        )
    }
}
