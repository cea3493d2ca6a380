/*
 * Draws one filled circle as a pager indicator at dotX, raised above the view's bottom edge.
 * Changing radius, yOffset or dotColor redraws it, and the default color -1 is opaque white.
 */
package com.galsato.unitconverter.widget.magic.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import util.DensityUtil
import indicator.PagerIndicator

class DotPagerIndicator(context: Context) : View(context), PagerIndicator {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var dotX: Float = 0f

    var radius: Float = DensityUtil.toPixel(context, 3.0).toFloat()
        @JvmName("setRadius")
        set(value) {
            field = value
            invalidate()
        }

    var yOffset: Float = DensityUtil.toPixel(context, 3.0).toFloat()
        @JvmName("setYOffset")
        set(value) {
            field = value
            invalidate()
        }

    var dotColor: Int = -1
        @JvmName("setDotColor")
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = dotColor
        // The circle's lowest point sits yOffset above the bottom edge. With height 20, yOffset 3
        // and radius 3, the centre is at 14.
        canvas.drawCircle(dotX, height - yOffset - radius, radius, paint)
    }
}
