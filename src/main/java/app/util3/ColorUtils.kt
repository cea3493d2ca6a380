/*
 * Provides two helpers: dp-to-pixel conversion with rounding, and linear ARGB blending between two
 * colors.
 */
package app.util3

import android.content.Context
import android.graphics.Color

object ColorUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Adding 0.5 and then truncating rounds to nearest for positive values; 10 dp at density
        // 2.625 gives 26.75, which becomes 26.
        return (dp * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun blendColors(from: Int, to: Int, ratio: Float): Int {
        var ratioTemp = ratio
        if (ratioTemp < 0f) {
            ratioTemp = 0f
        }
        if (ratioTemp > 1f) {
            ratioTemp = 1f
        }
        // Each channel moves linearly; black to white at ratio 0.5 gives 127.5, rounded to 128.
        val r = Color.red(from) + (Color.red(to) - Color.red(from)) * ratioTemp
        val g = Color.green(from) + (Color.green(to) - Color.green(from)) * ratioTemp
        val b = Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratioTemp
        val a = Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * ratioTemp
        return Color.argb(Math.round(a), Math.round(r), Math.round(g), Math.round(b))
    }
}
