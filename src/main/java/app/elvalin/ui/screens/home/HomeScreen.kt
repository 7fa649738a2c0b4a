/*
 * Draws the home feed: HomeScreen gets a HomeViewModel, follows its state and shows a loading
 * view, an error view with retry, or the feed itself. HomeContent decides which sections go into
 * one LazyColumn, and it leaves out any section whose data is empty or null. The three callbacks
 * from the caller are passed down to the tappable parts. Kitchen taps send the kitchen's slug, the
 * order banner sends the order id, and both the search bar and every category chip call onSearch
 * with no argument.
 */
package app.elvalin.ui.screens.home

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.elvalin.R
import app.elvalin.data.remote.Category
import app.elvalin.data.remote.HomeData
import app.elvalin.data.remote.Kitchen
import app.elvalin.data.remote.Order
import app.elvalin.data.remote.Promotion
import app.elvalin.ui.appContainer
import app.elvalin.ui.common.ErrorState
import app.elvalin.ui.common.KitchenCardWide
import app.elvalin.ui.common.KitchenRow
import app.elvalin.ui.common.NetworkImage
import app.elvalin.ui.common.LoadingState
import app.elvalin.ui.common.UiState
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

@Composable
fun HomeScreen(
    onKitchen: (String) -> Unit,
    onTrackOrder: (Long) -> Unit,
    onSearch: () -> Unit,
) {
    val container = appContainer()
    // The factory runs only when no HomeViewModel for this owner exists yet, so
    // container.repository is read once and the same instance survives recomposition and
    // configuration changes.
    val vm: HomeViewModel = viewModel(factory = viewModelFactory { initializer { HomeViewModel(container.repository) } })
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so a
    // hidden screen does no work but still shows its last value.
    val state by vm.state.collectAsStateWithLifecycle()

    // Binding the state to s lets the branches smart-cast, so s.message and s.data can be read
    // without casts; the retry lambda asks the view model to load again.
    when (val s = state) {
        is UiState.Loading -> LoadingState()
        is UiState.Error   -> ErrorState(s.message) { vm.load() }
        is UiState.Success -> HomeContent(s.data, onKitchen, onTrackOrder, onSearch)
    }
}

@Composable
private fun HomeContent(
    data: HomeData,
    onKitchen: (String) -> Unit,
    onTrackOrder: (Long) -> Unit,
    onSearch: () -> Unit,
) {
    // The list-building lambda is rebuilt only when data or one of the three callbacks changes. If
    // the caller passes a new lambda instance on each recomposition, the block is rebuilt each
    // time too.
    val content: LazyListScope.() -> Unit = remember(data, onKitchen, onTrackOrder, onSearch) {
        {
            item { HomeHeader(onSearch = onSearch) }
            // The banner item exists only when activeOrder is non-null, so later items move up by
            // one when there is no order.
            data.activeOrder?.let { order -> item { ActiveOrderBanner(order, onTrackOrder) } }
            if (data.promotions.isNotEmpty()) item { PromoCarousel(data.promotions) }
            // The spacer sits inside the same check as its section, so an empty section leaves no
            // stray gap. The same holds for the featured and popular blocks below.
            if (data.categories.isNotEmpty()) {
                item { Spacer(Modifier.height(Dimens.md)) }
                item { CategoryRow(data.categories, onSearch) }
            }
            if (data.featuredKitchens.isNotEmpty()) {
                item { Spacer(Modifier.height(Dimens.md)) }
                item { KitchenCarousel(data.featuredKitchens, onKitchen) }
            }
            if (data.popularKitchens.isNotEmpty()) {
                item { Spacer(Modifier.height(Dimens.md)) }
                item { KitchenCarousel(data.popularKitchens, onKitchen) }
            }
            item { Spacer(Modifier.height(Dimens.md)) }
            // Keys come from kitchen ids, so ids in nearbyKitchens must be unique; LazyColumn
            // throws when a key is used twice. Tapping a row passes k.slug, not the id.
            items(data.nearbyKitchens, key = { it.id }) { k -> KitchenRow(k) { onKitchen(k.slug) } }
            // The taller bottom spacer keeps the last nearby row clear of the list edge.
            item { Spacer(Modifier.height(Dimens.lg)) }
        }
    }

    LazyColumn(
        Modifier.fillMaxSize().background(CbColors.background),
        content = content,
    )
}

@Composable
private fun HomeHeader(onSearch: () -> Unit) {
    // Padding is applied after background, so the surface colour fills the padded area as well.
    Column(Modifier.fillMaxWidth().background(CbColors.surface).padding(Dimens.screen)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.LocationOn, null, tint = CbColors.primary)
            Spacer(Modifier.width(Dimens.xs))
            Column {
                Text(stringResource(R.string.deliver_to), color = CbColors.textMuted,
                    style = MaterialTheme.typography.labelSmall)
                Text("Brigade Road, Bengaluru", fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall)
            }
        }
        Spacer(Modifier.height(Dimens.md))
        // Search entry point; opens search on tap
        Surface(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onSearch),
            shape = RoundedCornerShape(Dimens.buttonRadius),
            color = CbColors.surfaceAlt,
        ) {
            Row(Modifier.padding(Dimens.md), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Search, null, tint = CbColors.textMuted)
                Spacer(Modifier.width(Dimens.sm))
                Text(stringResource(R.string.search_hint), color = CbColors.textMuted)
            }
        }
    }
}

@Composable
private fun ActiveOrderBanner(order: Order, onTrack: (Long) -> Unit) {
    // padding comes before clickable in the chain, so the tap area is the inset card and not the
    // outer margin. The whole card reports order.id.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(Dimens.screen).clickable { onTrack(order.id) },
        color = CbColors.dark,
        shape = RoundedCornerShape(Dimens.cardRadius),
    ) {
        Row(Modifier.padding(Dimens.lg), verticalAlignment = Alignment.CenterVertically) {
            Text("🛵", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.width(Dimens.md))
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.order_on_the_way), color = Color.White,
                    style = MaterialTheme.typography.titleSmall)
                // With no kitchen, the line ends with the bullet and an empty name, for example
                // the status label followed by " • ".
                Text("${order.statusLabel} • ${order.kitchen?.name ?: ""}",
                    color = CbColors.textMuted, style = MaterialTheme.typography.bodySmall)
            }
            // This pill has no click handler of its own; a tap on it reaches the card's clickable
            // and calls onTrack.
            Surface(
                shape = RoundedCornerShape(Dimens.pillRadius),
                color = CbColors.primary)
            {
                Text(stringResource(R.string.track_order), color = Color.White, style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier.padding(horizontal = Dimens.md, vertical = Dimens.xs))
            }
        }
    }
}

@Composable
private fun PromoCarousel(promotions: List<Promotion>) {
    // Promotions are keyed by id, so each id must be unique within the list.
    LazyRow(
        contentPadding = PaddingValues(horizontal = Dimens.screen),
        horizontalArrangement = Arrangement.spacedBy(Dimens.md),
        modifier = Modifier.padding(vertical = Dimens.sm),
    ) { items(promotions, key = { it.id }) { PromoCard(it) } }
}

@Composable
private fun CategoryRow(categories: List<Category>, onClick: () -> Unit) {
    // Every chip gets the same onClick, so the chosen category is not passed on; any chip only
    // opens search.
    LazyRow(
        contentPadding = PaddingValues(horizontal = Dimens.screen),
        horizontalArrangement = Arrangement.spacedBy(Dimens.lg),
    ) { items(categories, key = { it.id }) { CategoryChip(it, onClick) } }
}

@Composable
private fun KitchenCarousel(kitchens: List<Kitchen>, onKitchen: (String) -> Unit) {
    // Used for both the featured and the popular lists; a tap reports the kitchen's slug, as in
    // the nearby rows.
    LazyRow(
        contentPadding = PaddingValues(horizontal = Dimens.screen),
        horizontalArrangement = Arrangement.spacedBy(Dimens.lg),
    ) { items(kitchens, key = { it.id }) { k -> KitchenCardWide(k) { onKitchen(k.slug) } } }
}

@Composable
private fun PromoCard(promotion: Promotion) {
    // The card borrows kitchenCardWidth, so promos and kitchen cards have the same width.
    Surface(
        modifier = Modifier.width(Dimens.kitchenCardWidth),
        color = CbColors.primarySoft,
        shape = RoundedCornerShape(Dimens.cardRadius),
    ) {
        Column(Modifier.padding(Dimens.lg)) {
            // A null title or subtitle becomes an empty Text, which still keeps its line in the
            // column.
            Text(promotion.title.orEmpty(), color = CbColors.primaryDark, fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium)
            Text(promotion.subtitle.orEmpty(), color = CbColors.textSecondary, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun CategoryChip(category: Category, onClick: () -> Unit) {
    Column(Modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        // clip follows size, so the image is cut to a circle of exactly categoryIcon diameter.
        NetworkImage(category.image, Modifier.size(Dimens.categoryIcon).clip(CircleShape))
        Spacer(Modifier.height(Dimens.xs))
        Text(category.name, style = MaterialTheme.typography.labelMedium)
    }
}
