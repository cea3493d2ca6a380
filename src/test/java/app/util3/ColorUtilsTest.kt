/*
 * Checks ColorUtils' dp conversion and colour blending under Robolectric.
 */
package app.util3

import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ColorUtilsTest {
    @Test
    @Config(qualifiers = "xhdpi")
    fun dpRoundsToNearestPixelAtTheScreenDensity() {
        val context = RuntimeEnvironment.getApplication()
        // xhdpi has density 2, so 10.3 dp is 20.6 px, which rounds to 21.
        assertEquals(21, ColorUtils.dpToPx(context, 10.3f))
    }

    @Test
    fun blendStaysBetweenTheTwoColours() {
        // Half of 255 is 127.5, which is expected as 128; ratios of 3 and -1 are expected to clamp
        // to the end colours.
        assertEquals(Color.argb(255, 128, 0, 128), ColorUtils.blendColors(Color.RED, Color.BLUE, 0.5f))
        assertEquals(Color.BLUE, ColorUtils.blendColors(Color.RED, Color.BLUE, 3f))
        assertEquals(Color.RED, ColorUtils.blendColors(Color.RED, Color.BLUE, -1f))
    }
}
