/*
 * A single Robolectric run that calls AppDriver's launch, describe and savePng in that order, so
 * the printed text and the picture both show the screen that launch settled on.
 */
package welrivia.tv

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not part of the test suite): opens the app from its launcher intent in
 * Robolectric, lets it run to the screen it lands on, prints that screen and saves a picture of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = AppDriver.launch()
        println(AppDriver.describe(activity))
        // The path is relative to the working directory the test runs in.
        val png = File("target/start.png")
        AppDriver.savePng(activity, png)
        println("Picture of the screen: ${png.absolutePath}")
    }
}
