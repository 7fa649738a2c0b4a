/*
 * Shows the success screen for the entry's order id and routes its track and home actions.
 */
package app.elvalin.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.elvalin.ui.screens.order.OrderSuccessScreen

internal class OrderSuccessRoute(
    private val nav: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // With no arguments bundle, the id falls back to 0L.
        val orderId = entry.arguments?.getLong("id") ?: 0L
        OrderSuccessScreen(
            orderId = orderId,
            onTrack = { id -> nav.navigate(Routes.tracking(id)) { popUpTo(Routes.HOME) } },
            onHome = { nav.toTab(Routes.HOME) },
        )
    }
}
