/*
 * Shows a centered confirmation after an order is placed. It has an emoji badge, a title and body
 * from string resources, and two full-width buttons below them. It keeps no state of its own. The
 * only data it takes is orderId, which it hands back through onTrack; onHome takes no argument, so
 * the caller decides where each button leads.
 */
package app.elvalin.ui.screens.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.elvalin.R
import app.elvalin.ui.common.PrimaryButton
import app.elvalin.ui.common.SecondaryButton
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

@Composable
fun OrderSuccessScreen(orderId: Long, onTrack: (Long) -> Unit, onHome: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().background(CbColors.surface).padding(Dimens.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Size comes before clip and background, so the circle clip bounds the soft accent fill to
        // a round 120 dp badge.
        Box(
            modifier = Modifier.size(120.dp).clip(CircleShape).background(CbColors.accentSoft),
            contentAlignment = Alignment.Center
        ) { Text("🎉", style = MaterialTheme.typography.displaySmall) }
        Spacer(Modifier.height(Dimens.xl))
        Text(stringResource(R.string.order_placed), style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(Dimens.sm))
        Text(stringResource(R.string.order_placed_body), color = CbColors.textSecondary,
             textAlign = TextAlign.Center,
             style = MaterialTheme.typography.bodyLarge)
        // The widest gap, Dimens.xxl, separates the text block from the buttons, while Dimens.md
        // between the two buttons keeps them visually grouped.
        Spacer(Modifier.height(Dimens.xxl))
        // The lambda captures orderId, so tracking opens for the same order this screen was shown
        // for.
        PrimaryButton(stringResource(R.string.live_tracking), Modifier.fillMaxWidth()) {
            onTrack(orderId)
        }
        Spacer(Modifier.height(Dimens.md))
        // onHome is passed straight through as the click handler because it needs no argument.
        SecondaryButton("Back to home", Modifier.fillMaxWidth(), onHome)
    }
}
