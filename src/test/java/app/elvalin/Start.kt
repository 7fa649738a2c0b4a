package app.elvalin

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start here, where Robolectric is its host: the API stand-in at the base URL setting, then the
 * launcher activity. -Dtaps="Skip,Continue as guest" taps those texts in turn, and "Password=secret12" types
 * into the field of that label; a screenshot of what the app shows is saved as target/start.png, and after
 * each step as target/start-N.png.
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
        System.getProperty("taps").orEmpty().split(',').filter { it.isNotBlank() }.forEachIndexed { i, step ->
            val (label, typed) = step.trim().split('=', limit = 2).let { it[0] to it.getOrNull(1) }
            if (typed == null) compose.tap(label) else compose.onNodeWithText(label).performTextInput(typed)
            shot("start-${i + 1}")
        }
    }
}
