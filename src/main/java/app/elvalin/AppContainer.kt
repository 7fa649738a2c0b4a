package app.elvalin

import android.content.Context
import app.elvalin.data.Repository
import app.elvalin.data.local.TokenStore
import app.elvalin.data.remote.ApiService
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** Builds the app's single [Repository]: Retrofit at the base URL setting, and the token store. */
class AppContainer(context: Context) {
    private val tokenStore = TokenStore(context)

    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    /** Sends the stored session token with every call. */
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = tokenStore.token()
            val request = chain.request()
            chain.proceed(
                if (token == null) request
                else request.newBuilder().header("Authorization", "Bearer $token").build(),
            )
        }
        .build()

    val repository = Repository(
        Retrofit.Builder()
            .baseUrl(context.getString(R.string.api_base_url))
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java),
        tokenStore,
    )
}
