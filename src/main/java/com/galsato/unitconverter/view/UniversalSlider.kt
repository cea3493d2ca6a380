package com.galsato.unitconverter.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.galsato.unitconverter.R

/**
 * Horizontal slider from 0 to 1: a track, the filled part up to the thumb, and the thumb. Touching
 * or dragging moves the thumb and reports the new value to mListener.
 */
class UniversalSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : View(context, attrs) {

    var mListener: OnValueChangeListener? = null
    var value = 0f
        private set

    private val thumbRadius: Float
    private val trackBgThickness: Float
    private val trackFgThickness: Float
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private val trackFgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }

    init {
        val density = resources.displayMetrics.density
        val a = context.obtainStyledAttributes(attrs, R.styleable.UniversalSlider)
        thumbPaint.color = a.getColor(R.styleable.UniversalSlider_vs_thumb_color, Color.WHITE)
        thumbRadius = a.getDimension(R.styleable.UniversalSlider_vs_thumb_radius, 10 * density)
        trackBgPaint.color = a.getColor(R.styleable.UniversalSlider_vs_track_bg_color, Color.GRAY)
        trackBgThickness = a.getDimension(R.styleable.UniversalSlider_vs_track_bg_thickness, 4 * density)
        trackFgPaint.color = a.getColor(R.styleable.UniversalSlider_vs_track_fg_color, Color.WHITE)
        trackFgThickness = a.getDimension(R.styleable.UniversalSlider_vs_track_fg_thickness, 4 * density)
        a.recycle()
    }

    private val trackStart: Float
        get() = paddingLeft + thumbRadius
    private val trackEnd: Float
        get() = width - paddingRight - thumbRadius

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = height / 2f
        val thumbX = trackStart + (trackEnd - trackStart) * value
        trackBgPaint.strokeWidth = trackBgThickness
        canvas.drawLine(trackStart, cy, trackEnd, cy, trackBgPaint)
        trackFgPaint.strokeWidth = trackFgThickness
        canvas.drawLine(trackStart, cy, thumbX, cy, trackFgPaint)
        canvas.drawCircle(thumbX, cy, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val length = trackEnd - trackStart
                val newValue = if (length > 0) ((event.x - trackStart) / length).coerceIn(0f, 1f) else 0f
                if (newValue != value) {
                    value = newValue
                    invalidate()
                    mListener?.onValueChange(value)
                }
            }
        }
        return true
    }

    interface OnValueChangeListener {
        fun onValueChange(value: Float)
    }
}
