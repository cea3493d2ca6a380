/*
 * Draws an on-screen ruler scaled to the physical size of the display. After the first layout
 * pass, the listener removes itself and calls updateRuler. That method turns the display's real
 * pixel size into millimetres using the reported dpi and passes the size, plus dpi-based scale and
 * step values, to RulerView.
 */
package com.galsato.unitconverter.ui

import android.graphics.Point
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import com.galsato.unitconverter.R
import com.galsato.unitconverter.view.RulerView
import lib.app.core.util.ClipboardUtil
import java.text.DecimalFormat

class RulerActivity : BaseParallaxActivity(), ViewTreeObserver.OnGlobalLayoutListener {

    lateinit var mContentView : View
    lateinit var rulerView :RulerView

    override fun setupBeforeCreate() {
        super.setupBeforeCreate()
        ClipboardUtil.setup(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ruler)
        mContentView = findViewById(android.R.id.content)
        rulerView = findViewById(R.id.ruler)
        findViewById<View>(R.id.back).setOnClickListener { onBackClicked(it) }
        mContentView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private fun onBackClicked(view : View) {
        finish()
    }

    private fun updateRuler() {
        val point = Point()
        windowManager.defaultDisplay.getRealSize(point)
        val dm : DisplayMetrics = resources.displayMetrics
        // Pixels divided by dots per inch gives inches: 1080 px at 420 xdpi is about 2.571 in,
        // which becomes 65.3 mm and is rounded to 65.
        val sw = (point.x/dm.xdpi).toDouble()
        val sh = (point.y/dm.ydpi).toDouble()
        logt("---> ${dm.widthPixels}x${dm.heightPixels} ${mContentView.width}x${mContentView.height} ${rulerView.width}x${rulerView.height}")
        logt("---> ${point.x}-${point.y}-${dm.xdpi}-${dm.densityDpi}-${dm.density}")
        // screen size in millimetres
        rulerView.setSize(round(sw*2.54*10).toInt(), round(sh*2.54*10).toInt())
        rulerView.setScale(dm.xdpi * 14 / 160f)
        // The step is truncated to an Int, so at 420 xdpi it is 26 rather than 26.25.
        rulerView.setStep((dm.xdpi * 10 / 160f).toInt())
        rulerView.refresh()
    }

    private fun round(d : Double) : Int {
        // DecimalFormat rounds half-even by default, so 64.5 becomes 64 and 65.5 becomes 66.
        return DecimalFormat("0").format(d).toInt()
    }

    override fun onGlobalLayout() {
        // Removed first so the ruler is set up only once, after the first layout, even though
        // later layouts still happen.
        mContentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        updateRuler()
    }
}
