/*
 * Shows the tracking screen for the entry's order id; its only action, back, pops the stack.
 */
package app.elvalin.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.elvalin.ui.screens.order.OrderTrackingScreen

internal class OrderTrackingRoute(
    private val nav: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // A null arguments bundle gives id 0L, which is passed on unchanged.
        val id = entry.arguments?.getLong("id") ?: 0L
        OrderTrackingScreen(orderId = id, onBack = { nav.popBackStack() })
    }
}
