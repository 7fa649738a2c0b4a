/*
 * Shows the referral screen. It gets a view model built from the app container's repository and
 * collects its UiState, then draws a loading state, an error message or the referral details. On
 * success it shows a reward headline, the user's code, two stat tiles drawn by the private StatBox
 * helper, and a share button. The button hands the data's share message to the system share sheet.
 */
package app.elvalin.ui.screens.profile

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.elvalin.R
import app.elvalin.data.remote.ReferralData
import app.elvalin.ui.appContainer
import app.elvalin.ui.common.ErrorState
import app.elvalin.ui.common.LoadingState
import app.elvalin.ui.common.PrimaryButton
import app.elvalin.ui.common.UiState
import app.elvalin.ui.common.money
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

@Composable
fun ReferralScreen(onBack: () -> Unit) {
    val container = appContainer()
    // The factory runs only when this owner has no ReferralViewModel yet. Recompositions and
    // configuration changes get the existing instance back, so the repository is read from the
    // container just once per view model.
    val vm: ReferralViewModel = viewModel(
        factory = viewModelFactory { initializer { ReferralViewModel(container.repository) } }
    )
    // With the default lifecycle state, collection stops below STARTED and resumes on return. The
    // value is the latest state, not a buffered stream.
    val state by vm.state.collectAsStateWithLifecycle()
    // Read during composition because the click lambda below runs outside composition and cannot
    // read CompositionLocals itself.
    val context = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Refer a friend") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = CbColors.surface)
            )
        },
        containerColor = CbColors.background
    ) { padding ->
        when (val s = state) {
            is UiState.Loading -> Box(Modifier.padding(padding)) { LoadingState() }
            is UiState.Error -> Box(Modifier.padding(padding)) { ErrorState(s.message) }
            is UiState.Success -> {
                val data = s.data
                Column(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize()
                        .padding(Dimens.xl),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(Modifier.height(Dimens.lg))
                    Text("🎁", style = MaterialTheme.typography.displaySmall)
                    Spacer(Modifier.height(Dimens.md))
                    // The friend's reward (referredReward) comes first as "Give" and the user's
                    // own reward (referrerReward) as "get". For example, 5 and 10 give "Give 5,
                    // get 10", with each value formatted by money.
                    Text(
                        "Give ${money(data.referredReward)}, get ${money(data.referrerReward)}",
                        style = MaterialTheme.typography.headlineSmall,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(Dimens.sm))
                    Text(
                        "Invite friends to ${stringResource(R.string.app_name)}. They get a reward on their first order — and so do you!",
                        style = MaterialTheme.typography.bodyMedium,
                        color = CbColors.textSecondary,
                        textAlign = TextAlign.Center
                    )

                    Spacer(Modifier.height(Dimens.xxl))
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(Dimens.cardRadius),
                        color = CbColors.primarySoft
                    ) {
                        Column(
                            modifier = Modifier.padding(Dimens.xl),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text("YOUR CODE", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(Dimens.xs))
                            // The code is nullable. orEmpty renders an empty line instead of the
                            // text "null" while keeping the card's layout.
                            Text(
                                data.code.orEmpty(),
                                style = MaterialTheme.typography.headlineMedium,
                                fontWeight = FontWeight.ExtraBold,
                                color = CbColors.primaryDark
                            )
                        }
                    }

                    Spacer(Modifier.height(Dimens.lg))
                    // Both tiles take weight 1f, so they split the width left after the fixed
                    // spacer equally. Because the weights fill the row, Arrangement.Start has no
                    // visible effect.
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
                        StatBox("${data.totalInvited}", "Invited", Modifier.weight(1f))
                        Spacer(Modifier.width(Dimens.md))
                        StatBox(money(data.totalEarned), "Earned", Modifier.weight(1f))
                    }

                    // In a column that fills the screen, this weighted spacer takes all leftover
                    // height, which pushes the share button to the bottom.
                    Spacer(Modifier.weight(1f))
                    PrimaryButton(
                        stringResource(R.string.share_invite),
                        onClick = {
                            val send = Intent(Intent.ACTION_SEND).apply {
                                // A plain-text type lets any app that accepts shared text appear
                                // as a target.
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, data.shareMessage)
                            }
                            context.startActivity(Intent.createChooser(send, null))
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(Modifier.height(Dimens.md))
                }
            }
        }
    }
}

/**
 * Draws a card with a value above a smaller label. The caller passes the modifier because weight
 * exists only in the parent Row's scope.
 */
@Composable
private fun StatBox(value: String, label: String, modifier: Modifier) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(Dimens.cardRadius),
        color = CbColors.surface
    ) {
        Column(modifier = Modifier.padding(Dimens.lg), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(value, style = MaterialTheme.typography.titleLarge)
            Text(label, style = MaterialTheme.typography.bodySmall, color = CbColors.textSecondary)
        }
    }
}
