package app.elvalin.data.remote

/** The outcome of an API call as the view models see it. */
sealed interface ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>
    data class Error(val message: String) : ApiResult<Nothing>
}
