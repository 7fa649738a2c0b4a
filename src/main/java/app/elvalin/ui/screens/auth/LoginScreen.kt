/*
 * Renders a sign-in form, passes the typed credentials to an AuthViewModel, and leaves the screen
 * through one of three callbacks from the caller. The view model is built from the app container's
 * repository. Its state flow drives the button's loading flag, the error line and navigation on
 * success. Login and password text stay in local remembered state until the sign-in button hands
 * them to vm.login. The guest and sign-up taps skip the view model and call their callbacks
 * directly.
 */
package app.elvalin.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.elvalin.R
import app.elvalin.ui.appContainer
import app.elvalin.ui.common.CbTextField
import app.elvalin.ui.common.PrimaryButton
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

@Composable
fun LoginScreen(onLoggedIn: () -> Unit, onRegister: () -> Unit, onGuest: () -> Unit) {
    val container = appContainer()
    // The factory runs only when no AuthViewModel exists yet for the current ViewModelStoreOwner,
    // so later recompositions reuse the same instance and its state.
    val vm: AuthViewModel = viewModel(factory = viewModelFactory {
        initializer { AuthViewModel(container.repository) }
    })
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the latest value on return.
    val state by vm.state.collectAsStateWithLifecycle()
    // remember keeps the typed text across recompositions but, unlike rememberSaveable, not across
    // configuration changes or process death.
    var login by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // Keyed on state.success, the effect relaunches only when that flag changes. When success goes
    // from false to true, onLoggedIn is called once, not on every later recomposition while it
    // stays true.
    LaunchedEffect(state.success) { if (state.success) onLoggedIn() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CbColors.surface)
            .verticalScroll(rememberScrollState())
            .padding(Dimens.xl),
    ) {
        Spacer(Modifier.height(Dimens.xxxl))
        Box(Modifier.size(72.dp).clip(CircleShape).background(CbColors.primarySoft), contentAlignment = Alignment.Center) {
            Text("🍱", style = MaterialTheme.typography.headlineMedium)
        }
        Spacer(Modifier.height(Dimens.xl))
        Text(stringResource(R.string.welcome_back), style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(R.string.login_subtitle), color = CbColors.textSecondary, style = MaterialTheme.typography.bodyMedium)

        Spacer(Modifier.height(Dimens.xl))
        CbTextField(login, { login = it }, stringResource(R.string.email_or_phone), icon = "📧")
        Spacer(Modifier.height(Dimens.md))
        CbTextField(password, { password = it }, stringResource(R.string.password), icon = "🔒", isPassword = true)

        // The spacer and red message appear only while state.error is non-null, placed between the
        // password field and the sign-in button.
        state.error?.let {
            Spacer(Modifier.height(Dimens.md))
            Text(it, color = CbColors.danger, style = MaterialTheme.typography.bodySmall)
        }
        Spacer(Modifier.height(Dimens.xl))
        // The click reads the field values current at that moment. Any check on blank input would
        // have to happen inside vm.login, since none is done here.
        PrimaryButton(stringResource(R.string.sign_in), Modifier.fillMaxWidth(), loading = state.loading,
            onClick = { vm.login(login, password) })
        Spacer(Modifier.height(Dimens.md))
        TextButton(onClick = onGuest, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.continue_as_guest), color = CbColors.textSecondary)
        }
        Spacer(Modifier.weight(1f))
        // Only the second Text, the sign-up label, is clickable; the "no account" prefix is plain
        // text.
        Row(Modifier.fillMaxWidth().padding(vertical = Dimens.lg), horizontalArrangement = Arrangement.Center) {
            Text(stringResource(R.string.no_account), color = CbColors.textSecondary)
            Spacer(Modifier.width(Dimens.xs))
            Text(stringResource(R.string.sign_up), color = CbColors.primary,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.clickable(onClick = onRegister))
        }
    }
}
