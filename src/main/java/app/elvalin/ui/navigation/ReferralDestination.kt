/*
 * Hosts the referral screen as a pushed destination whose only callback pops it, returning to
 * whatever entry sits below it on the back stack.
 */
package app.elvalin.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.elvalin.ui.screens.profile.ReferralScreen

class ReferralDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ReferralScreen(
            onBack = { nav.popBackStack() },
        )
    }
}
