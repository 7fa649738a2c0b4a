package app.elvalin

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import app.elvalin.ui.navigation.AppNavHost
import app.elvalin.ui.theme.CbColors

/** The launcher activity: the app's theme around the navigation graph. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme(
                colorScheme = lightColorScheme(
                    primary = CbColors.primary,
                    secondary = CbColors.accent,
                    background = CbColors.background,
                    surface = CbColors.surface,
                    onBackground = CbColors.textPrimary,
                    onSurface = CbColors.textPrimary,
                    error = CbColors.danger,
                ),
            ) { AppNavHost() }
        }
    }
}
