/*
 * Builds the profile screen as a scrolling list. The screen composable gets a view model wired to
 * the app container's repository and collects its user state with lifecycle awareness. It then
 * feeds four list items. The header takes the state holder itself, while the wallet row takes the
 * unwrapped value and appears only after a successful load. Navigation goes through callbacks from
 * the caller, except logout, which hands its callback to the view model.
 */
package app.elvalin.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.elvalin.R
import app.elvalin.data.remote.UserDto
import app.elvalin.ui.appContainer
import app.elvalin.ui.common.UiState
import app.elvalin.ui.common.money
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

@Composable
fun ProfileScreen(
    onWallet: () -> Unit,
    onReferral: () -> Unit,
    onOrders: () -> Unit,
    onLoggedOut: () -> Unit,
) {
    val container = appContainer()
    // The factory runs only when no view model exists yet for this owner, so later recompositions
    // reuse the stored instance and its repository.
    val vm: ProfileViewModel = viewModel(factory = viewModelFactory { initializer { ProfileViewModel(container.repository) } })
    val userState = vm.user.collectAsStateWithLifecycle()
    val user by userState
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(CbColors.background),
    ) {
        // The header is given the State holder rather than its current value.
        item { with(ProfileHeaderItem(userState)) { Content() } }
        item { profileWallet(user, onWallet) }
        item { profileLinks(onOrders, onReferral, onWallet) }
        item { profileLogout(vm, onLoggedOut) }
    }
}

@Composable
private fun ProfileRow(emoji: String, label: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)
            .padding(horizontal = Dimens.screen, vertical = Dimens.lg),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(emoji)
        Spacer(Modifier.width(Dimens.md))
        // Weight 1f gives the label all remaining width, which pushes the arrow icon to the right
        // edge.
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = CbColors.textMuted)
    }
    // Every row draws its own divider, so the last row in each group is followed by one too.
    HorizontalDivider(color = CbColors.border)
}

@Composable
private fun profileWallet(user: UiState<UserDto>, onWallet: () -> Unit) {
    (user as? UiState.Success)?.let {
        // This is reached only for a Success state, so loading or error states render nothing and
        // the balance row is absent until the user loads.
        ProfileRow("👛", "${stringResource(R.string.wallet_balance)}: ${money(it.data.walletBalance)}", onWallet)
    }
}

@Composable
private fun profileLinks(onOrders: () -> Unit, onReferral: () -> Unit, onWallet: () -> Unit) {
    Column {
        ProfileRow("🧾", stringResource(R.string.my_orders), onOrders)
        ProfileRow("🎁", stringResource(R.string.refer_earn), onReferral)
        // This row and the balance row both call onWallet, so the wallet can be reached from two
        // rows.
        ProfileRow("💳", stringResource(R.string.wallet), onWallet)
    }
}

@Composable
private fun profileLogout(vm: ProfileViewModel, onLoggedOut: () -> Unit) {
    // The callback is passed into the view model instead of being called here, so navigation after
    // logout is left to the view model.
    ProfileRow("🚪", stringResource(R.string.log_out)) { vm.logout(onLoggedOut) }
}
