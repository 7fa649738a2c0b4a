package app.elvalin.data.remote

import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import retrofit2.HttpException

/**
 * Lenient decoding, so an error body with extra or loosely formatted fields still yields its
 * message.
 */
private val json = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
    isLenient = true
}

/**
 * Runs an API call and maps both failure layers (an unsuccessful envelope and an
 * HTTP error whose body carries a `message`) into ApiResult.Error.
 */
suspend fun <T> safeCall(
    message: String? = null,
    block: suspend () -> ApiEnvelope<T>,
): ApiResult<T> = try {
    val env = block()
    when {
        env.success && env.data != null -> ApiResult.Success(env.data!!)
        env.success && env.data == null -> {
            @Suppress("UNCHECKED_CAST")
            ApiResult.Success(Unit as T)   // endpoints with no `data`
        }
        else -> ApiResult.Error(env.message ?: message ?: "Something went wrong")
    }
} catch (e: HttpException) {
    // Without a readable string `message` in the body, the status code goes into the text.
    ApiResult.Error(parseError(e) ?: "Something went wrong (${e.code()})")
} catch (e: IOException) {
    ApiResult.Error("No internet connection. Please try again.")
} catch (e: CancellationException) {
    throw e   // the caller was cancelled: it ends, with no error to show
} catch (e: Exception) {
    ApiResult.Error(e.message ?: "Something went wrong")
}

/**
 * Any parse failure returns null instead of throwing, so the caller's fallback text applies.
 */
private fun parseError(e: HttpException): String? = try {
    val raw = e.response()?.errorBody()?.string()
    if (raw.isNullOrBlank()) null
    else (json.parseToJsonElement(raw) as? JsonObject)?.get("message")
        ?.let { it as? JsonPrimitive }?.content
} catch (_: Exception) { null }
