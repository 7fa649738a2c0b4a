package app.elvalin.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.elvalin.R
import app.elvalin.ui.screens.order.OrderDetailScreen
import app.elvalin.ui.screens.order.OrdersScreen
import app.elvalin.ui.screens.profile.ProfileScreen
import app.elvalin.ui.screens.search.SearchScreen
import app.elvalin.ui.theme.CbColors

/** Opens a bottom tab: back to home, then the tab on top, one entry per tab. */
fun NavHostController.toTab(route: String) = navigate(route) {
    popUpTo(Routes.HOME)
    launchSingleTop = true
}

private val idArgument = listOf(navArgument("id") { type = NavType.LongType })

/** The app's navigation graph, with the bottom bar over the [Routes.bottomTabs]. */
@Composable
fun AppNavHost() {
    val nav = rememberNavController()
    val entry by nav.currentBackStackEntryAsState()
    val route = entry?.destination?.route
    Scaffold(
        containerColor = CbColors.background,
        bottomBar = { if (route in Routes.bottomTabs) BottomBar(nav, route) },
    ) { padding ->
        NavHost(nav, startDestination = Routes.SPLASH, modifier = Modifier.padding(padding)) {
            composable(Routes.SPLASH) { with(SplashRoute(nav)) { Content(it) } }
            composable(Routes.ONBOARDING) { OnboardingDestination(nav)(this, it) }
            composable(Routes.LOGIN) { LoginDestination(nav)(this, it) }
            composable(Routes.REGISTER) { RegisterDestination(nav)(this, it) }
            composable(Routes.HOME) { HomeDestination(nav)(this, it) }
            composable(Routes.SEARCH) { SearchScreen(onKitchen = { slug -> nav.navigate(Routes.kitchen(slug)) }) }
            composable(Routes.ORDERS) {
                OrdersScreen(
                    onOrder = { id -> nav.navigate(Routes.orderDetail(id)) },
                    onTrack = { id -> nav.navigate(Routes.tracking(id)) },
                    onBrowse = { nav.toTab(Routes.HOME) },
                )
            }
            composable(Routes.PROFILE) {
                ProfileScreen(
                    onWallet = { nav.navigate(Routes.WALLET) },
                    onReferral = { nav.navigate(Routes.REFERRAL) },
                    onOrders = { nav.toTab(Routes.ORDERS) },
                    onLoggedOut = { nav.navigate(Routes.LOGIN) { popUpTo(0) { inclusive = true } } },
                )
            }
            composable(Routes.KITCHEN) { with(KitchenRoute(nav)) { Content(it) } }
            composable(Routes.CART) { with(CartRoute(nav)) { Content(it) } }
            composable(Routes.CHECKOUT) { with(CheckoutRoute(nav)) { Content(it) } }
            composable(Routes.ORDER_SUCCESS, idArgument) { with(OrderSuccessRoute(nav)) { Content(it) } }
            composable(Routes.TRACKING, idArgument) { with(OrderTrackingRoute(nav)) { Content(it) } }
            composable(Routes.ORDER_DETAIL, idArgument) {
                OrderDetailScreen(orderId = it.arguments?.getLong("id") ?: 0L, onBack = { nav.popBackStack() })
            }
            composable(Routes.WALLET) { WalletDestination(nav)(this, it) }
            composable(Routes.REFERRAL) { ReferralDestination(nav)(this, it) }
        }
    }
}

@Composable
private fun BottomBar(nav: NavHostController, current: String?) {
    NavigationBar(containerColor = CbColors.surface) {
        listOf(
            Triple(Routes.HOME, "Home", Icons.Default.Home),
            Triple(Routes.SEARCH, "Search", Icons.Default.Search),
            Triple(Routes.ORDERS, stringResource(R.string.orders), Icons.Default.List),
            Triple(Routes.PROFILE, stringResource(R.string.profile), Icons.Default.Person),
        ).forEach { (tab, label, icon) ->
            NavigationBarItem(
                selected = current == tab,
                onClick = { nav.toTab(tab) },
                icon = { Icon(icon, null) },
                label = { Text(label) },
                colors = NavigationBarItemDefaults.colors(selectedIconColor = CbColors.primary, selectedTextColor = CbColors.primary),
            )
        }
    }
}
