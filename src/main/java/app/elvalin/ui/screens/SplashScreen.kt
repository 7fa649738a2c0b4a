/*
 * Shows a static branded splash on a dark background while a one-time effect reads the stored
 * session and onboarding state and passes the chosen start route to the caller. The screen does no
 * navigation itself; onResolved decides what happens next.
 */
package app.elvalin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.elvalin.R
import app.elvalin.ui.appContainer
import app.elvalin.ui.navigation.Routes
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens
import androidx.compose.foundation.layout.Spacer

@Composable
fun SplashScreen(onResolved: (String) -> Unit) {
    val container = appContainer()

    // Pick the start route from the stored session and onboarding state.
    LaunchedEffect(Unit) {
        val repo = container.repository
        // Branch order matters: a logged-in user goes to HOME even if onboarding was never
        // recorded, so ONBOARDING is reached only when logged out and not onboarded, and LOGIN
        // otherwise.
        when {
            repo.isLoggedIn() -> onResolved(Routes.HOME)
            !repo.hasOnboarded() -> onResolved(Routes.ONBOARDING)
            else -> onResolved(Routes.LOGIN)
        }
    }

    // Stays visible only until the caller acts on the resolved route.
    Box(
        modifier = Modifier.fillMaxSize().background(CbColors.dark),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("🍱", style = MaterialTheme.typography.displaySmall)
            // Dimens.md separates the logo from the name, and the smaller Dimens.xs keeps the
            // tagline close beneath it.
            Spacer(Modifier.height(Dimens.md))
            Text(
                stringResource(R.string.app_name),
                color = Color.White,
                fontWeight = FontWeight.ExtraBold,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.height(Dimens.xs))
            Text(
                stringResource(R.string.app_tagline),
                color = CbColors.textMuted,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
