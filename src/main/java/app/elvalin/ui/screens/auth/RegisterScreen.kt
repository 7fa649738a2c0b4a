/*
 * Renders the sign-up form and hands its five fields to an AuthViewModel, leaving the screen once
 * that view model reports success. The typed text lives in local remembered state, while loading,
 * error and success come from the view model's state flow, collected only while the lifecycle is
 * active. Pressing the button calls register with the current values, and the effect keyed on
 * success then calls onRegistered. The back arrow and the sign-in link both leave through onBack.
 */
package app.elvalin.ui.screens.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import app.elvalin.R
import app.elvalin.ui.appContainer
import app.elvalin.ui.common.CbTextField
import app.elvalin.ui.common.PrimaryButton
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

@Composable
fun RegisterScreen(
    onRegistered: () -> Unit,
    onBack: () -> Unit,
) {
    val container = appContainer()
    // viewModel returns the instance already held by the current ViewModelStoreOwner, so this
    // initializer runs only when none exists yet, and later recompositions reuse the same
    // AuthViewModel and repository.
    val vm: AuthViewModel = viewModel(factory = viewModelFactory {
        initializer { AuthViewModel(container.repository) }
    })
    val state by vm.state.collectAsStateWithLifecycle()
    // remember keeps these values across recompositions but not across configuration changes,
    // which the view model outlives, so after a rotation the fields start empty while loading or
    // error may still show.
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var referral by remember { mutableStateOf("") }

    // The effect runs on first composition and again whenever success changes, so onRegistered
    // fires when success turns true, and also immediately if success is already true when the
    // screen enters composition.
    LaunchedEffect(state.success) { if (state.success) onRegistered() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = CbColors.surface),
            )
        },
        containerColor = CbColors.surface,
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = Dimens.xl),
        ) {
            Text(stringResource(R.string.create_account), style = MaterialTheme.typography.headlineMedium)
            Text(stringResource(R.string.register_subtitle), color = CbColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(Dimens.xl))
            CbTextField(name, { name = it }, stringResource(R.string.full_name), icon = "👤")
            Spacer(Modifier.height(Dimens.md))
            CbTextField(email, { email = it }, stringResource(R.string.email_address), keyboardType = KeyboardType.Email, icon = "📧")
            Spacer(Modifier.height(Dimens.md))
            CbTextField(phone, { phone = it }, stringResource(R.string.phone_number), keyboardType = KeyboardType.Phone, icon = "📱")
            Spacer(Modifier.height(Dimens.md))
            CbTextField(password, { password = it }, stringResource(R.string.password), isPassword = true, icon = "🔒")
            Spacer(Modifier.height(Dimens.md))
            CbTextField(referral, { referral = it }, stringResource(R.string.referral_code_optional), icon = "🎁")
            // The spacer sits inside the let, so no gap is added when error is null.
            state.error?.let {
                Spacer(Modifier.height(Dimens.md))
                Text(it, color = CbColors.danger, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(Dimens.xl))
            // Raw field values go straight to register, with referral passed as an empty string
            // when left blank; any trimming or validation is up to register.
            PrimaryButton(stringResource(R.string.sign_up), modifier = Modifier.fillMaxWidth(), loading = state.loading) {
                vm.register(name, email, phone, password, referral)
            }
            Row(Modifier.fillMaxWidth().padding(vertical = Dimens.lg), horizontalArrangement = Arrangement.Center) {
                Text(stringResource(R.string.have_account), color = CbColors.textSecondary)
                Spacer(Modifier.width(Dimens.xs))
                // The sign-in link uses the same onBack callback as the top-bar arrow, so both
                // leave this screen in the same way.
                Text(stringResource(R.string.sign_in), color = CbColors.primary, style = MaterialTheme.typography.labelLarge, modifier = Modifier.clickable { onBack() })
            }
        }
    }
}
