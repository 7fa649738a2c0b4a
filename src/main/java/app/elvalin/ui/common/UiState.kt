package app.elvalin.ui.common

/**
 * Screen-facing state: screens only ever render these three states. Sealed for
 * exhaustive `when`; generic so each screen can carry its own data shape.
 */
sealed interface UiState<out T> {
    /**
     * Typed as Nothing so, through the covariant `out T`, Loading and Error fit any UiState<T>.
     */
    data object Loading : UiState<Nothing>
    data class Success<T>(val data: T) : UiState<T>
    data class Error(val message: String) : UiState<Nothing>
}
