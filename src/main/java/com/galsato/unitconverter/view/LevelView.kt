package com.galsato.unitconverter.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.galsato.unitconverter.R
import compat.getColorCompat
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Bubble level: a ring with a centre mark and a bubble drawn at the offset given to setOffset.
 */
class LevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private var offsetX = 0
    private var offsetY = 0
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColorCompat(R.color.colorPrimary)
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        alpha = 200
    }

    private val outerRadius: Float
        get() = min(width, height) / 2f * 0.8f
    private val bubbleRadius: Float
        get() = outerRadius / 6

    /**
     * How far, in pixels, the bubble's centre may move from the middle before it touches the ring.
     */
    val maxCircleRadius: Float
        get() = outerRadius - bubbleRadius

    fun setTintColor(color: Int) {
        ringPaint.color = color
        invalidate()
    }

    /**
     * Bubble offset from the middle in pixels; an offset beyond maxCircleRadius is drawn on the ring
     * in the same direction.
     */
    fun setOffset(x: Int, y: Int) {
        offsetX = x
        offsetY = y
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        if (outerRadius <= 0) return
        canvas.drawCircle(cx, cy, outerRadius, ringPaint)
        canvas.drawCircle(cx, cy, bubbleRadius * 1.3f, ringPaint)
        canvas.drawLine(cx - outerRadius, cy, cx + outerRadius, cy, ringPaint)
        canvas.drawLine(cx, cy - outerRadius, cx, cy + outerRadius, ringPaint)

        var dx = offsetX.toFloat()
        var dy = offsetY.toFloat()
        val distance = sqrt(dx * dx + dy * dy)
        if (distance > maxCircleRadius) {
            dx = dx * maxCircleRadius / distance
            dy = dy * maxCircleRadius / distance
        }
        canvas.drawCircle(cx + dx, cy + dy, bubbleRadius, bubblePaint)
    }
}
