/*
 * Shows the orders tab, mapping the view model's UiState stream to a loading view, an error view
 * with retry, an empty view, or a list of order cards. The view model is built from the app
 * container's repository and is collected with lifecycle awareness. Each card shows the kitchen,
 * order number, status chip, item count and total, plus one action: track for active orders,
 * reorder otherwise. Navigation stays with the caller through the three callbacks, while reorder
 * goes through the view model together with onBrowse.
 */
package app.elvalin.ui.screens.order

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.elvalin.R
import app.elvalin.data.remote.Order
import app.elvalin.ui.appContainer
import app.elvalin.ui.common.EmptyState
import app.elvalin.ui.common.ErrorState
import app.elvalin.ui.common.LoadingState
import app.elvalin.ui.common.NetworkImage
import app.elvalin.ui.common.PrimaryButton
import app.elvalin.ui.common.SecondaryButton
import app.elvalin.ui.common.UiState
import app.elvalin.ui.common.money
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

/** Orders tab: order history with status and quick actions. */
@Composable
fun OrdersScreen(onOrder: (Long) -> Unit, onTrack: (Long) -> Unit, onBrowse: () -> Unit) {
    val container = appContainer()
    // The factory lambda runs only when no view model exists yet for this owner, so the same
    // instance is reused across recompositions and configuration changes.
    val vm: OrdersListViewModel = viewModel(factory = viewModelFactory { initializer { OrdersListViewModel(container.repository) } })
    // Collection pauses while the lifecycle is below STARTED, so a backgrounded screen does not
    // process updates.
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().background(CbColors.background)) {
        Text(stringResource(R.string.my_orders), style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.fillMaxWidth().background(CbColors.surface).padding(Dimens.screen))
        // Binding the state to s smart-casts it, which gives access to message and data inside
        // each branch.
        when (val s = state) {
            is UiState.Loading -> LoadingState()
            is UiState.Error -> ErrorState(s.message, onRetry = vm::load)
            is UiState.Success -> {
                // A successful but empty result gets its own view, whose only action sends the
                // user to browse kitchens.
                if (s.data.isEmpty()) EmptyState(emoji = "🧾", title = stringResource(R.string.no_orders),
                    body = stringResource(R.string.no_orders_body)) { PrimaryButton(stringResource(R.string.browse_kitchens), onClick = onBrowse) }
                else LazyColumn(contentPadding = PaddingValues(Dimens.sm)) {
                    // Keys are order ids, so ids must be unique within the list because LazyColumn
                    // rejects duplicate keys.
                    items(s.data, key = { it.id }) { order ->
                        OrderCard(order, onClick = { onOrder(order.id) }, onTrack = { onTrack(order.id) }, onReorder = { vm.reorder(order.id, onBrowse) })
                    }
                }
            }
        }
    }
}

@Composable
private fun OrderCard(order: Order, onClick: () -> Unit, onTrack: () -> Unit, onReorder: () -> Unit) {
    Surface(color = CbColors.surface, shape = RoundedCornerShape(Dimens.cardRadius),
        modifier = Modifier.fillMaxWidth().padding(Dimens.sm).clickable(onClick = onClick)) {
        Column(Modifier.padding(Dimens.lg)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null kitchen passes a null logo to NetworkImage.
                NetworkImage(order.kitchen?.logo,
                    modifier = Modifier.size(Dimens.avatar).clip(RoundedCornerShape(Dimens.sm)))
                Spacer(Modifier.width(Dimens.md))
                // The weight takes all the remaining width, which pushes the status chip to the
                // row's end.
                Column(Modifier.weight(1f)) {
                    // A missing kitchen or name shows as empty text instead of "null".
                    Text(order.kitchen?.name.orEmpty(), style = MaterialTheme.typography.titleSmall)
                    Text("#${order.orderNumber}", color = CbColors.textMuted, style = MaterialTheme.typography.bodySmall)
                }
                StatusChip(order.status, order.statusLabel)
            }
            Spacer(Modifier.height(Dimens.sm))
            // Only counts above one get a plural, so 1 gives "1 item" and 3 gives "3 items".
            Text("${order.itemCount} item${if (order.itemCount > 1) "s" else ""} • ${money(order.grandTotal)}",
                color = CbColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(Dimens.md))
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.sm)) {
                // Exactly one button is shown, and its weight makes it fill the row.
                if (order.isActive) PrimaryButton(stringResource(R.string.track_order), onClick = onTrack, modifier = Modifier.weight(1f))
                else SecondaryButton(stringResource(R.string.reorder), onClick = onReorder, modifier = Modifier.weight(1f))
            }
        }
    }
}

@Composable
fun StatusChip(status: String, label: String) {
    // Matching is exact and case-sensitive, so "Delivered" or any unknown status falls to the info
    // color.
    val color = when (status) {
        "delivered" -> CbColors.success
        "cancelled", "rejected" -> CbColors.danger
        else -> CbColors.info
    }
    // The same color is used at 12% alpha for the background and at full strength for the text.
    Surface(color = color.copy(alpha = 0.12f), shape = RoundedCornerShape(Dimens.pillRadius)) {
        Text(label, color = color, style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = Dimens.sm, vertical = Dimens.xs))
    }
}
