/*
 * Shows one kitchen's menu and lets the user put items in the cart. KitchenScreen builds a
 * KitchenViewModel for the slug and collects four flows from it: state, cart, pendingConflict and
 * message. It then draws a loading view, an error view with retry, or the menu list. Each item row
 * either adds the item straight away or, if the item has options, stores it in `customising`. That
 * opens CustomiseSheet, which seeds the choices for each group, changes them through
 * toggleModifier and passes the chosen modifier ids to `vm.add`. A pending conflict shows a dialog
 * whose buttons call back into the view model, and each message is shown once in a snackbar before
 * it is consumed.
 */
package app.elvalin.ui.screens.kitchen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.elvalin.R
import app.elvalin.ui.appContainer
import app.elvalin.data.remote.Kitchen
import app.elvalin.data.remote.KitchenDetail
import app.elvalin.data.remote.MenuItem
import app.elvalin.data.remote.MenuSection
import app.elvalin.data.remote.ModifierGroup
import app.elvalin.ui.common.ErrorState
import app.elvalin.ui.common.FoodIndicator
import app.elvalin.ui.common.LoadingState
import app.elvalin.ui.common.NetworkImage
import app.elvalin.ui.common.PrimaryButton
import app.elvalin.ui.common.RatingPill
import app.elvalin.ui.common.UiState
import app.elvalin.ui.common.money
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

/**
 * The factory gives the view model the app container's repository and this screen's slug.
 * `viewModel()` returns the instance already held by the current owner, so the initializer runs
 * only when that owner has none yet.
 */
@Composable
fun KitchenScreen(slug: String, onBack: () -> Unit, onViewCart: () -> Unit) {
    val container = appContainer()
    val vm: KitchenViewModel = viewModel(
        factory = viewModelFactory { initializer { KitchenViewModel(container.repository, slug) } },
    )
    val state by vm.state.collectAsStateWithLifecycle()
    val cart by vm.cart.collectAsStateWithLifecycle()
    val conflict by vm.pendingConflict.collectAsStateWithLifecycle()
    val message by vm.message.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    // Holds the item whose options sheet is open. Null means no sheet is shown.
    var customising by remember { mutableStateOf<MenuItem?>(null) }

    // The effect is keyed on the message, so each new message restarts it. `showSnackbar` suspends
    // until the snackbar is dismissed or times out, and only after that is `consumeMessage`
    // called. If a different message arrives while one is showing, the running effect is cancelled
    // and the new one starts.
    LaunchedEffect(message) { message?.let { snackbar.showSnackbar(it); vm.consumeMessage() } }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbar) },
        containerColor = CbColors.background,
        bottomBar = {
            val count = cart?.itemCount ?: 0
            if (count > 0 && cart?.kitchen?.slug == slug) {
                // The bar shows only when the cart holds at least one item and belongs to this
                // kitchen. A cart from another kitchen hides it. A missing pricing block shows a
                // total of 0.0.
                ViewCartBar(count, cart?.pricing?.itemsTotal ?: 0.0, onViewCart)
            }
        },
    ) { padding ->
        when (val s = state) {
            is UiState.Loading -> LoadingState()
            is UiState.Error -> ErrorState(s.message, onRetry = vm::load)
            is UiState.Success -> {
                val detail = s.data
                // Only the Scaffold's bottom padding is applied, so the last rows can scroll clear
                // of the cart bar. There is no top bar, so the cover image starts at the top edge.
                LazyColumn(modifier = Modifier.fillMaxSize().padding(bottom = padding.calculateBottomPadding())) {
                    item { KitchenDetailHeader(detail, onBack) }
                    item { KitchenInfoCard(detail.kitchen) }

                    // Lazy list keys must be unique across the whole list. The "sec_" prefix keeps
                    // section header keys apart from item rows, which are keyed by item id.
                    detail.menu.forEach { section ->
                        item(key = "sec_${section.id}") {
                            MenuSectionHeader(section)
                        }
                        // The quantity is remembered with `cart` as its key, so `vm.quantityOf` is
                        // read again each time the cart changes and the row switches between ADD
                        // and the stepper.
                        items(section.items, key = { it.id }) { item ->
                            MenuItemRow(
                                item = item,
                                quantity = remember(cart) { vm.quantityOf(item.id) },
                                onAdd = {
                                    if (item.hasOptions) customising = item else vm.add(item)
                                },
                                onIncrement = { vm.increment(item) },
                                onDecrement = { vm.decrement(item) },
                            )
                        }
                    }
                    // Trailing space so the last item row does not end flush against the bottom of
                    // the list.
                    item { Spacer(Modifier.height(24.dp)) }
                }
            }
        }
    }

    // The sheet is drawn outside the Scaffold whenever an item is being customised. Both
    // dismissing and adding set `customising` back to null, which removes the sheet and its
    // remembered selections.
    customising?.let { item ->
        CustomiseSheet(
            item = item,
            onDismiss = { customising = null },
            onAdd = { selected -> vm.add(item, selected); customising = null },
        )
    }

    // The dialog stays on screen while the view model reports a conflict. `onDismissRequest` uses
    // `dismissConflict`, so tapping outside the dialog behaves the same as the keep-cart button.
    conflict?.let {
        AlertDialog(
            onDismissRequest = vm::dismissConflict,
            title = { Text(stringResource(R.string.start_new_cart)) },
            text = { Text(stringResource(R.string.cart_conflict_body)) },
            confirmButton = { TextButton(onClick = vm::confirmReplace) { Text(stringResource(R.string.replace_cart)) } },
            dismissButton = { TextButton(onClick = vm::dismissConflict) { Text(stringResource(R.string.keep_cart)) } },
        )
    }
}

/**
 * Name, cuisines joined with " • " (for example "Thai • Vegan"), then a row with rating, rating
 * count and average prep time. The description line appears only when it is non-null.
 */
@Composable
private fun KitchenInfoCard(kitchen: Kitchen) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(Dimens.screen),
        shape = RoundedCornerShape(Dimens.cardRadius),
        color = CbColors.surface,
    ) {
        Column(modifier = Modifier.padding(Dimens.lg)) {
            Text(kitchen.name, style = MaterialTheme.typography.headlineSmall)
            Text(
                kitchen.cuisines.joinToString(" • "),
                color = CbColors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(Dimens.md))
            Row(verticalAlignment = Alignment.CenterVertically) {
                RatingPill(kitchen.rating)
                Spacer(Modifier.width(Dimens.sm))
                // The count is shown with a plus sign, so a ratingCount of 120 reads "120+
                // ratings".
                Text(
                    "${kitchen.ratingCount}+ ratings",
                    color = CbColors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.width(Dimens.lg))
                Text("⏱ ${kitchen.avgPrepMinutes} min", color = CbColors.textSecondary, style = MaterialTheme.typography.bodySmall)
            }
            kitchen.description?.let {
                Spacer(Modifier.height(Dimens.sm))
                Text(it, color = CbColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/**
 * A weighted text column on the left and, on the right, the thumbnail with the quantity control
 * under it. A quantity of 0 shows ADD, and any other value shows a −/count/+ stepper.
 */
@Composable
private fun MenuItemRow(
    item: MenuItem,
    quantity: Int,
    onAdd: () -> Unit,
    onIncrement: () -> Unit,
    onDecrement: () -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth().padding(Dimens.screen), verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.weight(1f).padding(end = Dimens.md)) {
            FoodIndicator(item.foodType)
            Spacer(Modifier.height(Dimens.xs))
            if (item.isBestseller) {
                Text(
                    "⭐ ${stringResource(R.string.bestseller)}",
                    color = CbColors.star,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Text(item.name, style = MaterialTheme.typography.titleMedium)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(money(item.price), style = MaterialTheme.typography.titleSmall)
                // When a compare-at price is present, it is shown struck through next to the
                // current price.
                item.compareAtPrice?.let {
                    Spacer(Modifier.width(Dimens.xs))
                    Text(
                        money(it),
                        color = CbColors.textMuted,
                        style = MaterialTheme.typography.bodySmall,
                        textDecoration = TextDecoration.LineThrough,
                    )
                }
            }
            item.description?.let {
                Spacer(Modifier.height(Dimens.xs))
                Text(
                    it,
                    color = CbColors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                )
            }
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            NetworkImage(
                item.image,
                modifier = Modifier.size(Dimens.menuThumb).clip(RoundedCornerShape(Dimens.md)),
            )
            Spacer(Modifier.height(Dimens.xs))
            if (quantity == 0) {
                // The -16dp offset pulls the control up to overlap the bottom of the thumbnail. An
                // offset does not change the layout size, so the space below is kept. The stepper
                // uses the same offset, so swapping between the two does not move the row.
                Surface(
                    modifier = Modifier.offset(y = (-16).dp).clickable(onClick = onAdd),
                    shape = RoundedCornerShape(Dimens.sm),
                    color = CbColors.surface,
                    border = BorderStroke(1.dp, CbColors.border),
                ) {
                    Text(
                        "ADD",
                        modifier = Modifier.padding(horizontal = Dimens.lg, vertical = Dimens.xs),
                        color = CbColors.primary,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            } else {
                Row(
                    modifier = Modifier
                        .offset(y = (-16).dp)
                        .clip(RoundedCornerShape(Dimens.sm))
                        .background(CbColors.primarySoft),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    StepperButton("−", onDecrement)
                    Text(
                        quantity.toString(),
                        modifier = Modifier.padding(horizontal = Dimens.sm),
                        color = CbColors.primary,
                        style = MaterialTheme.typography.labelLarge,
                    )
                    StepperButton("+", onIncrement)
                }
            }
            // Hint shown under the control for items with options. For those items the ADD tap
            // opens the sheet instead of adding directly.
            if (item.hasOptions) {
                Text(
                    stringResource(R.string.customise),
                    modifier = Modifier.offset(y = (-14).dp),
                    color = CbColors.textMuted,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/**
 * `clickable` comes before `padding`, so the padded area around the symbol is also tappable.
 */
@Composable
private fun StepperButton(symbol: String, onClick: () -> Unit) {
    Text(
        symbol,
        modifier = Modifier.clickable(onClick = onClick).padding(horizontal = Dimens.md, vertical = Dimens.sm),
        color = CbColors.primary,
        style = MaterialTheme.typography.titleMedium,
    )
}

/**
 * The whole bar is one tap target. The label adds "s" only above one, for example 1 → "1 item • …"
 * and 3 → "3 items • …".
 */
@Composable
private fun ViewCartBar(count: Int, total: Double, onViewCart: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onViewCart),
        color = CbColors.primary,
    ) {
        Row(modifier = Modifier.padding(Dimens.lg).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "$count item${if (count > 1) "s" else ""} • ${money(total)}",
                    color = Color.White,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            Text("${stringResource(R.string.view_order)} →", color = Color.White, style = MaterialTheme.typography.labelLarge)
        }
    }
}

/**
 * The sheet shows every modifier group with its options and a button whose price is the item price
 * plus the prices of the chosen modifiers.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CustomiseSheet(item: MenuItem, onDismiss: () -> Unit, onAdd: (List<Long>) -> Unit) {
    // Maps each group id to the set of chosen modifier ids. It lives only while the sheet is in
    // composition, so reopening the sheet starts again from the defaults.
    val selected = remember { mutableStateMapOf<Long, MutableSet<Long>>() }
    // Runs once per item id, after the first frame. That first frame draws with an empty map, so
    // nothing is checked until seeding finishes. Each group starts with its default modifiers. A
    // required group with no defaults starts with its first modifier, so options [5, 6] with none
    // marked default seed {5}.
    LaunchedEffect(item.id) {
        item.modifierGroups.forEach { group ->
            val defaults = group.modifiers.filter { it.isDefault }.map { it.id }.toMutableSet()
            if (defaults.isEmpty() && group.isRequired && group.modifiers.isNotEmpty()) defaults.add(group.modifiers.first().id)
            selected[group.id] = defaults
        }
    }

    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = CbColors.surface) {
        Column(modifier = Modifier.padding(horizontal = Dimens.xl).padding(bottom = Dimens.xxl)) {
            Text(item.name, style = MaterialTheme.typography.headlineSmall)
            item.modifierGroups.forEach { group ->
                Spacer(Modifier.height(Dimens.lg))
                Text(group.name, style = MaterialTheme.typography.titleMedium)
                Text(
                    if (group.type == "single") "Select one" else "Select up to ${group.maxSelect}",
                    color = CbColors.textMuted, style = MaterialTheme.typography.labelSmall,
                )
                // A group missing from the map counts as nothing checked.
                group.modifiers.forEach { mod ->
                    val checked = selected[group.id]?.contains(mod.id) == true
                    ModifierOption(group, mod, checked) { toggleModifier(selected, group, mod.id) }
                }
            }
            Spacer(Modifier.height(Dimens.xl))
            // The ids from all groups are flattened into one list. The extra cost sums the price
            // of each modifier whose id is in that list. For example, an item at 200 with chosen
            // modifiers at 30 and 20 shows 250, and the same flat id list is what `onAdd`
            // receives.
            val ids = selected.values.flatten()
            val extra = item.modifierGroups.flatMap { it.modifiers }.filter { it.id in ids }.sumOf { it.price }
            PrimaryButton(
                label = "${stringResource(R.string.add_item)} • ${money(item.price + extra)}",
                modifier = Modifier.fillMaxWidth(),
                onClick = { onAdd(ids) },
            )
        }
    }
}

private fun toggleModifier(state: MutableMap<Long, MutableSet<Long>>, group: ModifierGroup, modId: Long) {
    // A copy of the group's set (a new one for a group that was never seeded): the held set itself
    // must stay unchanged, or the write below would equal what the map holds and be dropped.
    val set = state[group.id]?.toMutableSet() ?: mutableSetOf()
    // Single-choice: the set becomes just the tapped id. Tapping the option that is already chosen
    // leaves it chosen, so a group cannot be cleared this way.
    if (group.type == "single") {
        set.clear(); set.add(modId)
    } else if (modId in set) {
        set.remove(modId)
    } else if (set.size < group.maxSelect) {
        set.add(modId)
    }
    // A state map only notices a write whose value differs from the one it holds, not changes
    // inside a set it holds; writing the changed copy is what makes the option rows redraw.
    state[group.id] = set.toMutableSet()
}

/**
 * The whole row, the radio button and the checkbox all call the same `onToggle`, so tapping any of
 * them runs toggleModifier once. The price is shown only when it is above zero.
 */
@Composable
private fun ModifierOption(group: ModifierGroup, mod: app.elvalin.data.remote.Modifier, checked: Boolean, onToggle: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().selectable(selected = checked, onClick = onToggle).padding(vertical = Dimens.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(mod.name, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        if (mod.price > 0) {
            Text("+${money(mod.price)}", color = CbColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.width(Dimens.md))
        }
        // The control type follows the group type, which matches the two branches in
        // toggleModifier.
        if (group.type == "single") {
            RadioButton(selected = checked, onClick = onToggle, colors = RadioButtonDefaults.colors(selectedColor = CbColors.primary))
        } else {
            Checkbox(checked = checked, onCheckedChange = { onToggle() }, colors = CheckboxDefaults.colors(checkedColor = CbColors.primary))
        }
    }
}

/**
 * The cover image falls back to the logo when there is no cover. Box stacks its children at the
 * top start, so the round back button sits over the image's top-left corner.
 */
@Composable
private fun KitchenDetailHeader(detail: KitchenDetail, onBack: () -> Unit) {
    Box {
        NetworkImage(
            detail.kitchen.coverImage ?: detail.kitchen.logo,
            modifier = Modifier.fillMaxWidth().height(Dimens.kitchenCover),
        )
        Surface(modifier = Modifier.padding(Dimens.sm), shape = CircleShape, color = CbColors.surface) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.action_back))
            }
        }
    }
}

/**
 * Section name followed by its item count, for example "Starters (4)".
 */
@Composable
private fun MenuSectionHeader(section: MenuSection) {
    Text(
        "${section.name} (${section.items.size})",
        modifier = Modifier.padding(horizontal = Dimens.screen, vertical = Dimens.sm),
        style = MaterialTheme.typography.titleLarge,
    )
}
