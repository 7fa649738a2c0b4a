package app.elvalin.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.elvalin.AppContainer
import app.elvalin.ElvaLinApp
import app.elvalin.data.Repository

/** Returns the app-wide dependency container held by [ElvaLinApp]. */
@Composable
fun appContainer(): AppContainer =
    (LocalContext.current.applicationContext as ElvaLinApp).container

/**
 * Builds a ViewModel with the repository injected into its constructor.
 *
 * The container is resolved before the factory is built; the repository is
 * taken from it when the ViewModel is created.
 */
@Composable
inline fun <reified VM : ViewModel> cbViewModel(
    crossinline create: (Repository) -> VM,
): VM {
    // Resolved here because appContainer() is composable and cannot be called inside the
    // non-composable initializer lambda.
    val container = appContainer()
    val factory = viewModelFactory {
        // Runs only when the store has no instance of VM; later recompositions return the cached
        // ViewModel without calling create.
        initializer { create(container.repository) }
    }
    return viewModel(factory = factory)
}
