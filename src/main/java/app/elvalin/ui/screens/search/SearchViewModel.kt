/*
 * Keeps the kitchens returned for the latest search query, sorted by rating, in a read-only state
 * flow. Construction runs a search with an empty query, so the list fills at start.
 */
package app.elvalin.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.elvalin.data.Repository
import app.elvalin.data.remote.ApiResult
import app.elvalin.data.remote.Kitchen
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SearchViewModel(private val repo: Repository) : ViewModel() {
    private val _results = MutableStateFlow<List<Kitchen>>(emptyList())
    val results: StateFlow<List<Kitchen>> = _results.asStateFlow()
    private var searchJob: Job? = null
    init { search("") }
    fun search(query: String) {
        // A new query cancels the one before, so a late answer never replaces a newer one.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            val res = repo.kitchens(
                query = query.takeIf { it.isNotBlank() },
                sort = "rating"
            )
            // Errors are ignored, so a failed search leaves the previous results showing.
            if (res is ApiResult.Success) _results.value = res.data
        }
    }
}
