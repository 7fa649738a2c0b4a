package app.elvalin

import android.app.Application

/** The application; it holds the app-wide [AppContainer]. */
class ElvaLinApp : Application() {
    val container by lazy { AppContainer(this) }
}
