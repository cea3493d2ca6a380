package display

import android.os.Build
import android.view.WindowManager

object CutoutHelper {
    /** Sets how the window lays out around a display cutout (API 28+; no effect before). */
    fun setCutoutMode(layoutParams: WindowManager.LayoutParams, mode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = mode
        }
    }
}
