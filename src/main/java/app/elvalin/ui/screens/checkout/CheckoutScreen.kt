/*
 * Builds the checkout screen in Compose around a CheckoutViewModel made from the app container's
 * repository. The view model's state drives every section: address picker, coupon entry, tip
 * chips, an optional wallet switch, payment methods and the bill. User actions go back as view
 * model method references, so the screen itself holds no checkout data. Two effects react to
 * state: a placed order id calls the onPlaced callback, and an error string is shown once in a
 * snackbar and then cleared through consumeError. Every section shares the CardSection surface.
 */
package app.elvalin.ui.screens.checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.elvalin.R
import app.elvalin.data.remote.Address
import app.elvalin.data.remote.PaymentMethod
import app.elvalin.ui.appContainer
import app.elvalin.ui.common.LoadingState
import app.elvalin.ui.common.SecondaryButton
import app.elvalin.ui.common.money
import app.elvalin.ui.screens.cart.BillCard
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

@Composable
fun CheckoutScreen(onBack: () -> Unit, onPlaced: (orderId: Long) -> Unit) {
    // The container is read during composition so the factory lambda can capture its repository;
    // viewModel only runs the factory when the current owner has no CheckoutViewModel yet.
    val container = appContainer()
    val vm: CheckoutViewModel = viewModel(
        factory = viewModelFactory { initializer { CheckoutViewModel(container.repository) } },
    )
    // Collection pauses while the lifecycle is below STARTED, so state updates are not applied to
    // a screen in the background.
    val state by vm.state.collectAsStateWithLifecycle()
    // remember keeps one SnackbarHostState across recompositions; a new instance each time would
    // drop the snackbar being shown.
    val snackbar = remember { SnackbarHostState() }

    // Keyed on placedOrderId, so onPlaced runs when the id changes to a non-null value; while it
    // stays null the effect does nothing.
    LaunchedEffect(state.placedOrderId) { state.placedOrderId?.let(onPlaced) }
    // showSnackbar suspends until the snackbar is dismissed, so consumeError runs only after the
    // message was seen. Clearing the error changes the key back to null, which lets the same
    // message appear again later. If a new error arrives first, the effect restarts with it.
    LaunchedEffect(state.error) {
        state.error?.let {
            snackbar.showSnackbar(it)
            vm.consumeError()
        }
    }

    Scaffold(
        containerColor = CbColors.background,
        snackbarHost = { SnackbarHost(snackbar) },
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.checkout)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.action_back))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = CbColors.surface),
            )
        },
        bottomBar = {
            val pricing = state.quote?.cart?.pricing
            Surface(color = CbColors.surface, shadowElevation = 12.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(Dimens.lg),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Until the quote carries pricing, the total shows as empty text; the weight
                    // pushes the button to the end of the row.
                    Text(
                        pricing?.let { money(it.grandTotal) } ?: "",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // The button stays disabled while there is no pricing. placeOrder takes no
                    // arguments, so the view model must place the order from its own state.
                    Button(onClick = vm::placeOrder, enabled = pricing != null) {
                        Text(stringResource(R.string.place_order))
                    }
                }
            }
        },
    ) { pad ->
        if (state.loading) {
            // While loading, only the loading indicator is drawn and none of the sections are
            // composed.
            Box(Modifier.padding(pad)) { LoadingState() }
        } else {
            LazyColumn(modifier = Modifier.padding(pad).fillMaxSize()) {
                item {
                    AddressSection(
                        addresses = state.addresses,
                        selectedId = state.selectedAddressId,
                        onSelect = vm::selectAddress,
                        onAdd = vm::addQuickAddress,
                    )
                }
                item {
                    CouponSection(
                        code = state.couponCode,
                        appliedCode = state.quote?.coupon?.code,
                        error = state.couponError,
                        vm = vm,
                    )
                }
                item { TipSection(tip = state.tip, onTip = vm::setTip) }
                // A missing quote counts as a balance of 0.0, so the wallet card appears only when
                // a quote reports a positive balance. The `!!` below relies on this check, which
                // already requires a non-null quote.
                if ((state.quote?.walletBalance ?: 0.0) > 0.0) {
                    item { WalletToggle(balance = state.quote!!.walletBalance, useWallet = state.useWallet, onToggle = vm::toggleWallet) }
                }
                // With no quote, orEmpty passes an empty list, so the payment card shows only its
                // title.
                item { PaymentSection(methods = state.quote?.paymentMethods.orEmpty(), selected = state.paymentMethod, onSelect = vm::setPayment) }
                // The bill appears only once the quote has pricing, the same condition that
                // enables the place-order button.
                state.quote?.cart?.pricing?.let { p ->
                    item { BillCard(p) }
                }
                // Fixed trailing space at the end of the list, below the last card.
                item { Spacer(Modifier.height(80.dp)) }
            }
        }
    }
}

/**
 * Title, a small gap, then the caller's content. The content runs in ColumnScope, so its children
 * stack vertically inside the card's padding.
 */
@Composable
private fun CardSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.screen, vertical = Dimens.sm),
        shape = RoundedCornerShape(Dimens.cardRadius),
        color = CbColors.surface,
    ) {
        Column(modifier = Modifier.padding(Dimens.lg)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(Dimens.sm))
            content()
        }
    }
}

/**
 * An empty list shows only an add button wired to onAdd. Otherwise there is one radio row per
 * address. Tapping either the row or the radio calls onSelect with the address id. A null
 * selectedId leaves every radio unselected.
 */
@Composable
private fun AddressSection(
    addresses: List<Address>,
    selectedId: Long?,
    onSelect: (Long) -> Unit,
    onAdd: () -> Unit,
) = CardSection(stringResource(R.string.delivery_address)) {
    if (addresses.isEmpty()) {
        SecondaryButton(stringResource(R.string.add_address), Modifier.fillMaxWidth(), onClick = onAdd)
    } else {
        addresses.forEach { addr ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onSelect(addr.id) }.padding(vertical = Dimens.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(
                    selected = selectedId == addr.id,
                    onClick = { onSelect(addr.id) },
                    colors = RadioButtonDefaults.colors(selectedColor = CbColors.primary),
                )
                Column {
                    // Only the first character is upper-cased, for example "home" becomes "Home";
                    // the rest of the label is left as stored.
                    Text(addr.label.replaceFirstChar { it.uppercase() }, style = MaterialTheme.typography.titleSmall)
                    Text(addr.fullAddress, color = CbColors.textSecondary, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

/**
 * The field edits the typed code through setCoupon. The Apply or Remove button depends on
 * appliedCode from the quote, not on the typed text. For example, with "SAVE10" typed but no
 * coupon on the quote, the button reads Apply and calls applyCoupon.
 */
@Composable
private fun CouponSection(code: String, appliedCode: String?, error: String?, vm: CheckoutViewModel) =
    CardSection(stringResource(R.string.apply_coupon)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = code,
                onValueChange = vm::setCoupon,
                modifier = Modifier.weight(1f),
                singleLine = true,
                placeholder = { Text(stringResource(R.string.apply_coupon)) },
                shape = RoundedCornerShape(Dimens.sm),
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = CbColors.primary),
            )
            Spacer(Modifier.width(Dimens.sm))
            if (appliedCode != null) {
                TextButton(onClick = vm::removeCoupon) { Text("Remove") }
            } else {
                TextButton(onClick = vm::applyCoupon) { Text("Apply") }
            }
        }
        if (appliedCode != null) {
            // The confirmation shows the code the quote reports, which can differ from what is
            // currently typed in the field.
            Text("✓ $appliedCode applied", color = CbColors.success, style = MaterialTheme.typography.bodySmall)
        }
        // couponError is drawn separately from the applied state, so an error line and an applied
        // confirmation can both show at once.
        error?.let { Text(it, color = CbColors.danger, style = MaterialTheme.typography.bodySmall) }
    }

/**
 * Offers fixed tips of 10, 20, 30 and 50. A chip is highlighted only when tip equals its amount
 * exactly, so any other tip value highlights none. Tapping a chip always sends its amount; nothing
 * here clears a tip.
 */
@Composable
private fun TipSection(tip: Double, onTip: (Double) -> Unit) =
    CardSection(stringResource(R.string.add_a_tip)) {
        Row(horizontalArrangement = Arrangement.spacedBy(Dimens.sm), verticalAlignment = Alignment.Top) {
            listOf(10.0, 20.0, 30.0, 50.0).forEach { amt ->
                val selected = tip == amt
                Surface(
                    shape = RoundedCornerShape(Dimens.sm),
                    color = if (selected) CbColors.primarySoft else CbColors.surface,
                    border = BorderStroke(
                        1.dp,
                        if (selected) CbColors.primary else CbColors.border,
                    ),
                    modifier = Modifier.clickable { onTip(amt) },
                ) {
                    // amt.toInt() drops the fraction for display, for example 20.0 shows as "₹20".
                    Text(
                        "₹${amt.toInt()}",
                        modifier = Modifier.padding(horizontal = Dimens.lg, vertical = Dimens.sm),
                        color = if (selected) CbColors.primary else CbColors.textPrimary,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
            }
        }
    }

/**
 * onCheckedChange ignores the new value and calls onToggle, so the view model flips its own flag
 * and the switch only mirrors useWallet from state.
 */
@Composable
private fun WalletToggle(balance: Double, useWallet: Boolean, onToggle: () -> Unit) =
    CardSection(stringResource(R.string.wallet)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.use_wallet), style = MaterialTheme.typography.bodyLarge)
                // The balance is formatted with the shared money helper, the same one used for the
                // grand total in the bottom bar.
                Text(
                    "${stringResource(R.string.wallet_balance)}: ${money(balance)}",
                    color = CbColors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Switch(
                checked = useWallet,
                onCheckedChange = { onToggle() },
                colors = SwitchDefaults.colors(checkedTrackColor = CbColors.accent),
            )
        }
    }

/**
 * A method counts as selected when its key equals the selected string. A null selection leaves
 * every radio off. Tapping either the row or the radio sends that key to onSelect.
 */
@Composable
private fun PaymentSection(methods: List<PaymentMethod>, selected: String?, onSelect: (String) -> Unit) =
    CardSection(stringResource(R.string.payment_method)) {
        methods.forEach { m ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onSelect(m.key) }.padding(vertical = Dimens.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(
                    selected = selected == m.key,
                    onClick = { onSelect(m.key) },
                    colors = RadioButtonDefaults.colors(selectedColor = CbColors.primary),
                )
                Text(m.label, style = MaterialTheme.typography.bodyLarge)
            }
        }
    }
