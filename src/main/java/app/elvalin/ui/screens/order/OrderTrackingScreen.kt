/*
 * Shows live tracking for one order: a view model built from the app container's repository and
 * the order id exposes a UiState, and the screen shows a loading view, an error message or the
 * tracking content. The content is a scrolling column with a route map, an ETA card, an optional
 * rider card and a status stepper. STEPS is the shared order of statuses: RouteMap turns the
 * current status's index into a position along the route, and StatusStepper uses the same index to
 * mark steps as done. A status string that is not in STEPS puts the rider at the start of the map
 * and leaves every stepper step undone.
 */
package app.elvalin.ui.screens.order

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.elvalin.R
import app.elvalin.data.remote.Rider
import app.elvalin.data.remote.TrackingData
import app.elvalin.ui.appContainer
import app.elvalin.ui.common.ErrorState
import app.elvalin.ui.common.LoadingState
import app.elvalin.ui.common.UiState
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

/**
 * The position in this list drives both the map fraction and the stepper's done marks, so adding
 * or reordering a status moves both. For example, "ready" at index 2 of a five-item list gives 2 /
 * 4 = 0.5.
 */
private val STEPS = listOf("confirmed", "preparing", "ready", "on_the_way", "delivered")

/** Order tracking screen: a simulated route map, ETA, rider details and a status stepper. */
@Composable
fun OrderTrackingScreen(orderId: Long, onBack: () -> Unit) {
    val container = appContainer()
    // Without a key, viewModel() returns the existing instance for the current
    // ViewModelStoreOwner. The initializer, with its captured orderId, runs only when no
    // OrderTrackingViewModel exists in that owner yet.
    val vm: OrderTrackingViewModel = viewModel(
        factory = viewModelFactory { initializer { OrderTrackingViewModel(container.repository, orderId) } },
    )
    // Collection pauses while the lifecycle is below STARTED, so no state updates reach the UI in
    // the background.
    val state by vm.state.collectAsStateWithLifecycle()

    Scaffold(
        topBar = { TopAppBar(title = { Text("Track order") },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = CbColors.surface)) },
        containerColor = CbColors.background,
    ) { padding ->
        when (val s = state) {
            is UiState.Loading -> Box(Modifier.padding(padding)) { LoadingState() }
            is UiState.Error -> Box(Modifier.padding(padding)) { ErrorState(s.message) }
            is UiState.Success -> TrackingContent(data = s.data, modifier = Modifier.padding(padding))
        }
    }
}

@Composable
private fun TrackingContent(data: TrackingData, modifier: Modifier) {
    LazyColumn(modifier = modifier.fillMaxSize()) {
        item { RouteMap(data) }
        item { EtaCard(data) }
        // The rider card is added only when a rider is assigned; otherwise the list has four
        // items.
        data.rider?.let { item { RiderCard(it) } }
        item { StatusStepper(data.status) }
        item { Spacer(Modifier.height(Dimens.xl)) }
    }
}

/** Route drawn as a dashed line from the restaurant to the customer, with the rider placed by order progress. */
@Composable
private fun RouteMap(data: TrackingData) {
    // indexOf returns -1 for an unknown status, which is raised to 0, so the rider sits at the
    // start. A known status divides by 4: "on_the_way" (index 3) gives 0.75, and "delivered" gives
    // 1.0.
    val progress = (STEPS.indexOf(data.status).coerceAtLeast(0)
        .toFloat() / (STEPS.size - 1)).coerceIn(0f, 1f)
    Box(modifier = Modifier.fillMaxWidth().height(220.dp).background(CbColors.surfaceAlt)) {
        Canvas(modifier = Modifier.fillMaxSize().padding(Dimens.xl)) {
            // The size here is the area inside the Dimens.xl padding. The route runs from lower
            // left (10%, 80%) to upper right (90%, 20%), matching the BottomStart and TopEnd emoji
            // labels below.
            val start = Offset(size.width * 0.10f, size.height * 0.80f)
            val end = Offset(size.width * 0.90f, size.height * 0.20f)
            drawLine(color = CbColors.border, start = start, end = end, strokeWidth = 10f,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(20f, 18f), 0f))
            // Linear interpolation between the two ends, so at progress 0.75 the rider is three
            // quarters of the way along both x and y.
            val riderPos = Offset(start.x + (end.x - start.x) * progress,
                start.y + (end.y - start.y) * progress)
            // This solid line is drawn over the dashed one, covering only the part already
            // travelled.
            drawLine(color = CbColors.primary, start = start, end = riderPos, strokeWidth = 12f)
            drawCircle(color = CbColors.dark, radius = 16f, center = start)
            drawCircle(color = CbColors.accent, radius = 16f, center = end)
            // The white circle is drawn before the smaller primary circle, leaving an 8-pixel
            // white ring. Reversing the order would hide the marker's fill.
            drawCircle(color = Color.White, radius = 26f, center = riderPos)
            drawCircle(color = CbColors.primary, radius = 18f, center = riderPos)
        }
        Text("🍳", modifier = Modifier.align(Alignment.BottomStart).padding(Dimens.lg))
        Text("🏠", modifier = Modifier.align(Alignment.TopEnd).padding(Dimens.lg))
    }
}

@Composable
private fun EtaCard(data: TrackingData) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(Dimens.screen),
        shape = RoundedCornerShape(Dimens.cardRadius), color = CbColors.surface,
    ) {
        Row(modifier = Modifier.padding(Dimens.lg), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(data.statusLabel, style = MaterialTheme.typography.titleLarge)
                // The arrival line is left out entirely when no ETA is known.
                data.etaMinutes?.let {
                    Text(stringResource(R.string.arriving_in) + " ~$it min", color = CbColors.textSecondary,
                        style = MaterialTheme.typography.bodyMedium)
                }
            }
            Text("🛵", style = MaterialTheme.typography.headlineMedium)
        }
    }
}

@Composable
private fun RiderCard(rider: Rider) {
    val context = LocalContext.current
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.screen),
        shape = RoundedCornerShape(Dimens.cardRadius), color = CbColors.surface,
    ) {
        Row(modifier = Modifier.padding(Dimens.lg), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(Dimens.avatar).clip(CircleShape).background(CbColors.primarySoft),
                contentAlignment = Alignment.Center,
            ) { Text(rider.name.take(1), color = CbColors.primary, fontWeight = FontWeight.Bold) }
            Spacer(Modifier.width(Dimens.md))
            Column(modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.your_rider), color = CbColors.textMuted,
                    style = MaterialTheme.typography.bodySmall)
                Text(rider.name, style = MaterialTheme.typography.titleSmall)
            }
            // The call button appears only when the rider has a phone number.
            rider.phone?.let {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The intent is rebuilt on each recomposition from the current phone value.
                val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it"))
                FilledIconButton(onClick = { context.startActivity(dial) }, colors = IconButtonDefaults.filledIconButtonColors(
                    containerColor = CbColors.accentSoft)) {
                    Icon(Icons.Filled.Call, "Call rider", tint = CbColors.accent)
                }
            }
        }
    }
}

@Composable
private fun StatusStepper(current: String) {
    // Returns -1 for a status not in STEPS. Every comparison below then fails, so no step is
    // checked and none is bold.
    val currentIndex = STEPS.indexOf(current)
    val labels = mapOf(
        "confirmed" to "Order confirmed",
        "preparing" to "Being prepared",
        "ready" to "Ready for pickup",
        "on_the_way" to "On the way",
        "delivered" to "Delivered",
    )
    Surface(
        modifier = Modifier.fillMaxWidth().padding(Dimens.screen),
        shape = RoundedCornerShape(Dimens.cardRadius), color = CbColors.surface,
    ) {
        Column(modifier = Modifier.padding(Dimens.lg)) {
            STEPS.forEachIndexed { index, step ->
                val done = currentIndex >= index
                Row(modifier = Modifier.padding(vertical = Dimens.xs), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier.size(22.dp).clip(CircleShape)
                            .background(if (done) CbColors.primary else CbColors.border),
                        contentAlignment = Alignment.Center,
                    ) { if (done) Text("✓", color = Color.White, style = MaterialTheme.typography.labelSmall) }
                    Spacer(Modifier.width(Dimens.md))
                    Text(
                        text = labels[step] ?: step,
                        color = if (done) CbColors.textPrimary else CbColors.textMuted,
                        fontWeight = if (index == currentIndex) FontWeight.Bold else FontWeight.Normal,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
    }
}
