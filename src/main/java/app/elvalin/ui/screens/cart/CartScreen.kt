/*
 * Renders the cart screen from a CartViewModel's UiState: a loading view, an error view whose
 * retry calls vm.load(), an empty-cart prompt, or the cart itself. CartScreen builds the view
 * model from the app container's repository, collects its state, and passes a successful cart to
 * CartContent. CartContent lays out a scrolling list (kitchen header, one CartItemRow per item,
 * then BillCard) above a pinned pay button; both the bill and the button appear only when
 * cart.pricing is non-null. The plus and minus controls call vm.updateQty directly, so this code
 * keeps no quantity state of its own and redraws from whatever state the view model emits next.
 */
package app.elvalin.ui.screens.cart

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.elvalin.R
import app.elvalin.data.remote.Cart
import app.elvalin.data.remote.CartItem
import app.elvalin.data.remote.Pricing
import app.elvalin.ui.appContainer
import app.elvalin.ui.common.EmptyState
import app.elvalin.ui.common.ErrorState
import app.elvalin.ui.common.FoodIndicator
import app.elvalin.ui.common.LoadingState
import app.elvalin.ui.common.LogoImage
import app.elvalin.ui.common.PrimaryButton
import app.elvalin.ui.common.UiState
import app.elvalin.ui.common.money
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

/**
 * Cart page: item list with +/- quantity controls, the bill breakup and the sticky
 * "Proceed To Pay [total]" button that continues to Checkout.
 */
@Composable
fun CartScreen(onBack: () -> Unit, onCheckout: () -> Unit, onBrowse: () -> Unit) {
    // The container is read during composition so the initializer lambda below can capture it.
    val container = appContainer()
    // viewModel returns the existing CartViewModel from the current ViewModelStoreOwner when there
    // is one, so the initializer runs only on first creation and the repository is read once, not
    // on every recomposition.
    val vm: CartViewModel =
        viewModel(
            factory = viewModelFactory {
                initializer { CartViewModel(container.repository) }
            }
        )
    // Collection pauses while the lifecycle is below STARTED, so a backgrounded screen does not
    // process state updates.
    val state by vm.state.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.cart)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors =
                    TopAppBarDefaults.topAppBarColors(containerColor = CbColors.surface)
            )
        },
        containerColor = CbColors.background
    ) { inner ->
        Box(Modifier.padding(inner)) {
            // Binding the state to s lets the branches smart-cast, which the delegated state
            // property itself does not allow.
            when (val s = state) {
                is UiState.Loading -> LoadingState()
                is UiState.Error ->
                    ErrorState(message = s.message) { vm.load() }

                is UiState.Success -> {
                    val cart = s.data
                    // An empty item list wins over everything else: no bill or pay button is
                    // shown, even if pricing is present.
                    if (cart.items.isEmpty()) {
                        EmptyState(
                            emoji = "🛒",
                            title = stringResource(R.string.cart_empty),
                            body = stringResource(R.string.cart_empty_body)
                        ) {
                            PrimaryButton(
                                label = stringResource(R.string.browse_kitchens),
                                onClick = onBrowse
                            )
                        }
                    } else {
                        // The view model itself is passed down so that each row can call
                        // updateQty.
                        CartContent(cart, vm, onCheckout)
                    }
                }
            }
        }
    }
}

@Composable
private fun CartContent(
    cart: Cart,
    vm: CartViewModel,
    onCheckout: () -> Unit
) {
    Column(Modifier.fillMaxSize()) {
        // The weight gives the list only the height left over after the pay bar, so the bar stays
        // pinned at the bottom rather than being pushed off screen by a long list.
        LazyColumn(Modifier.weight(1f)) {
            item {
                // Kitchen header
                val kitchen = cart.kitchen
                // A null kitchen still emits this list item, but it draws nothing.
                if (kitchen != null) {
                    Row(
                        Modifier.fillMaxWidth().padding(Dimens.screen),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.md),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        LogoImage(kitchen.logo, size = 56.dp)
                        Column {
                            Text(kitchen.name, style = MaterialTheme.typography.titleMedium)
                            // With etaMinutes 30 this reads "30 MINS · <cost> FOR TWO"; money is
                            // called here without a currency symbol, unlike the bill rows.
                            Text(
                                "${kitchen.etaMinutes} MINS · ${money(kitchen.costForTwo)} FOR TWO",
                                style = MaterialTheme.typography.bodySmall,
                                color = CbColors.textSecondary
                            )
                        }
                    }
                }
            }

            // Items are keyed by id, so ids must be unique within the cart, because LazyColumn
            // rejects duplicate keys; stable keys also let rows keep their identity when an item
            // is removed.
            items(cart.items.size, key = { idx -> cart.items[idx].id }) { idx ->
                CartItemRow(cart.items[idx], vm)
            }

            // The bill card is added as a list item only when pricing exists.
            cart.pricing?.let { p -> item { BillCard(p) } }
            // Trailing space so that the last list content is not flush against the pay bar.
            item { Spacer(Modifier.height(Dimens.xl)) }
        }

        // Sticky Proceed To Pay button
        val p = cart.pricing
        // Without pricing the whole pay bar is omitted, so there is no way to reach checkout from
        // this screen.
        if (p != null) {
            Surface(color = CbColors.surface, shadowElevation = 12.dp) {
                Box(Modifier.padding(Dimens.screen)) {
                    // When the minimum is not met, the button still shows the total but is
                    // disabled, so onCheckout cannot fire.
                    PrimaryButton(
                        label =
                            stringResource(
                                R.string.proceed_to_pay,
                                money(p.grandTotal, p.currencySymbol)
                            ),
                        onClick = onCheckout,
                        enabled = p.meetsMinimum,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }
}

@Composable
private fun CartItemRow(item: CartItem, vm: CartViewModel) {
    // Item line with +/- pill quantity control
    Row(
        Modifier.fillMaxWidth()
            .background(CbColors.surface)
            .padding(Dimens.screen),
        verticalAlignment = Alignment.CenterVertically
    ) {
        FoodIndicator(item.foodType)
        Spacer(Modifier.width(Dimens.sm))
        Column(Modifier.weight(1f)) {
            Text(item.name, style = MaterialTheme.typography.titleSmall)
            // The modifier names are joined as "A, B"; the line is skipped entirely when the list
            // is empty.
            if (item.modifiers.isNotEmpty()) {
                Text(
                    item.modifiers.joinToString(", ") { it.name },
                    style = MaterialTheme.typography.bodySmall,
                    color = CbColors.textMuted
                )
            }
            // This shows the unit price, not the line total: an item with quantity 3 still shows
            // the price of one.
            Text(
                money(item.unitPrice),
                style = MaterialTheme.typography.bodyMedium,
                color = CbColors.textSecondary
            )
        }
        // Pill quantity control
        Row(
            Modifier.clip(RoundedCornerShape(Dimens.sm)).background(CbColors.primarySoft),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // No lower bound is applied here: at quantity 1 a tap requests 0, and what happens
            // then is left to updateQty.
            Text(
                "−",
                modifier =
                    Modifier.clickable { vm.updateQty(item.id, item.quantity - 1) }
                        .padding(horizontal = Dimens.md, vertical = Dimens.xs),
                color = CbColors.primary,
                style = MaterialTheme.typography.titleMedium
            )
            // The displayed count comes from the current state, so it changes only after the view
            // model emits an updated cart.
            Text(
                item.quantity.toString(),
                color = CbColors.primary,
                style = MaterialTheme.typography.labelLarge
            )
            // There is no upper bound on the requested quantity here either.
            Text(
                "+",
                modifier =
                    Modifier.clickable { vm.updateQty(item.id, item.quantity + 1) }
                        .padding(horizontal = Dimens.md, vertical = Dimens.xs),
                color = CbColors.primary,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
    // The divider sits outside the row, so one is drawn under every item, including the last.
    HorizontalDivider(color = CbColors.border)
}

@Composable
fun BillCard(pricing: Pricing) {
    // The top padding separates the card from the last item row above it.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(top = Dimens.md),
        color = CbColors.surface
    ) {
        Column(Modifier.padding(Dimens.screen)) {
            Text(stringResource(R.string.bill_details), style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(Dimens.sm))
            BillRow(stringResource(R.string.item_total), money(pricing.itemsTotal, pricing.currencySymbol))
            // The discount row appears only for a positive amount, shown as a deduction with a
            // leading minus in the success colour.
            if (pricing.couponDiscount > 0) {
                // Order: Item total → Discount → Delivery Fee → Packaging → Taxes → Tip.
                BillRow(
                    stringResource(R.string.discount),
                    "− ${money(pricing.couponDiscount, pricing.currencySymbol)}",
                    CbColors.success
                )
            }
            // The exact comparison with 0.0 shows the free label only for a fee of exactly zero;
            // any other value, even a tiny one, is shown as money.
            BillRow(
                stringResource(R.string.delivery_fee),
                if (pricing.deliveryFee == 0.0) stringResource(R.string.free) else money(pricing.deliveryFee, pricing.currencySymbol)
            )
            BillRow(stringResource(R.string.packaging), money(pricing.packagingFee, pricing.currencySymbol))
            BillRow(stringResource(R.string.taxes), money(pricing.tax, pricing.currencySymbol))
            // The tip row is shown only when a tip has been added.
            if (pricing.tip > 0) BillRow(stringResource(R.string.tip), money(pricing.tip, pricing.currencySymbol))
            // Wallet money is shown as a deduction in the same style as the discount.
            if (pricing.walletUsed > 0) {
                BillRow(
                    stringResource(R.string.wallet_used),
                    "− ${money(pricing.walletUsed, pricing.currencySymbol)}",
                    CbColors.success
                )
            }
            HorizontalDivider(
                modifier = Modifier.padding(vertical = Dimens.sm),
                color = CbColors.border
            )
            // The total is taken from grandTotal as given; nothing here adds up the rows above, so
            // it matches them only if the pricing data is consistent.
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
                Text(stringResource(R.string.to_pay), style = MaterialTheme.typography.titleMedium)
                Text(
                    money(pricing.grandTotal, pricing.currencySymbol),
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
    }
}

/**
 * The label always uses the secondary text colour; only the value colour can change, which is how
 * deductions are marked in success colour.
 */
@Composable
fun BillRow(
    label: String,
    value: String,
    valueColor: Color = CbColors.textSecondary
) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 3.dp),
        Arrangement.SpaceBetween,
        Alignment.Top
    ) {
        Text(label, style = MaterialTheme.typography.bodyMedium, color = CbColors.textSecondary)
        Text(value, style = MaterialTheme.typography.bodyMedium, color = valueColor)
    }
}
