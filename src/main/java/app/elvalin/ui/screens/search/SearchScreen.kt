/*
 * Renders a search page with a text field above either an empty-state message or a scrolling list
 * of kitchens. Each edit to the field is stored in local composition state and also sent to
 * SearchViewModel.search. The list reads only the view model's results flow, so it shows whatever
 * the view model last emitted rather than the typed text itself. Tapping a row passes that
 * kitchen's slug to onKitchen.
 */
package app.elvalin.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.elvalin.ui.appContainer
import app.elvalin.ui.common.EmptyState
import app.elvalin.ui.common.KitchenRow
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

@Composable
fun SearchScreen(onKitchen: (String) -> Unit) {
    val container = appContainer()
    // viewModel returns the same instance for this owner across recompositions, so the initializer
    // builds it from the container's repository only once.
    val vm: SearchViewModel = viewModel(
        factory = viewModelFactory { initializer { SearchViewModel(container.repository) } },
    )
    // Collection pauses while the lifecycle is below STARTED, and results then hold their last
    // value.
    val results by vm.results.collectAsStateWithLifecycle()
    // The query is held with remember rather than rememberSaveable, so the typed text is lost on
    // configuration change.
    var query by remember { mutableStateOf("") }

    Column(
        Modifier
            .fillMaxSize()
            .background(CbColors.background),
    ) {
        Surface(Modifier.fillMaxWidth(), color = CbColors.surface) {
            OutlinedTextField(
                value = query,
                onValueChange = {
                    query = it
                    vm.search(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Dimens.screen),
                placeholder = { Text("Search kitchens or dishes") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
                shape = RoundedCornerShape(Dimens.buttonRadius),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = CbColors.primary,
                    unfocusedBorderColor = CbColors.border,
                ),
            )
        }

        // Whenever results are empty, including for a query with no matches, the empty state
        // replaces the list.
        if (results.isEmpty()) {
            EmptyState(
                emoji = "🔍",
                title = "No kitchens found",
                body = "Try a different dish or kitchen name.",
            )
        } else {
            LazyColumn {
                // Rows are keyed by id, which must be unique within results or LazyColumn throws.
                items(results, key = { it.id }) { k ->
                    KitchenRow(k) { onKitchen(k.slug) }
                }
            }
        }
    }
}
