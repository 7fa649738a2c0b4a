package app.elvalin

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start here, where Robolectric is its host: the API stand-in at the base URL setting, then the
 * launcher activity. -Dtaps="Skip,Continue as guest" taps those texts in turn; a screenshot of what the
 * app shows is saved as target/start.png, and after each tap as target/start-N.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        Backend.fresh()
        val scenario = launchApp()
        val shot = { name: String ->
            repeat(2) { compose.settle() }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("saved target/$name.png")
        }
        shot("start")
        System.getProperty("taps").orEmpty().split(',').filter { it.isNotBlank() }.forEachIndexed { i, text ->
            compose.tap(text.trim())
            shot("start-${i + 1}")
        }
    }
}
