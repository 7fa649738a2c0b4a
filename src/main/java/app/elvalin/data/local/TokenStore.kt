package app.elvalin.data.local

import android.content.Context

/** The session token, the user's name and the onboarding flag, kept in the app's preferences. */
class TokenStore(context: Context) {
    private val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    fun token(): String? = prefs.getString(KEY_TOKEN, null)

    fun isLoggedIn(): Boolean = token() != null

    fun hasOnboarded(): Boolean = prefs.getBoolean(KEY_ONBOARDED, false)

    fun setOnboarded() = prefs.edit().putBoolean(KEY_ONBOARDED, true).apply()

    fun save(token: String, name: String) = prefs.edit().putString(KEY_TOKEN, token).putString(KEY_NAME, name).apply()

    /** Ends the session; the onboarding flag stays. */
    fun clear() = prefs.edit().remove(KEY_TOKEN).remove(KEY_NAME).apply()

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_NAME = "name"
        const val KEY_ONBOARDED = "onboarded"
    }
}
