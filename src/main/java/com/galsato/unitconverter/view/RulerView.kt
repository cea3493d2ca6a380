/*
 * The view draws ruler ticks along its top and right edges, plus a slider bitmap on the right edge
 * that can be dragged vertically. updateDpi waits for the first global layout, then sets the tick
 * counts from the real screen size in pixels divided by dpi, times 25.4. For example, 1080 px at
 * 400 xdpi gives 68. Tick i sits at i·width/count, so the view's size is split into that many
 * steps. Labels are i/10 on every tenth tick. Dragging converts the slider centre with
 * toCentimeters and reports it to the listener. The setters return the view so calls can be
 * chained.
 */
package com.galsato.unitconverter.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import com.galsato.unitconverter.R
import compat.getColorCompat

class RulerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : View(context, attrs), ViewTreeObserver.OnGlobalLayoutListener {

    companion object

    private var tickLength = 15
    private val paint = Paint()
    private val bitmapPaint = Paint()
    private var sliderBitmap: Bitmap? = null
    private var sliderWidth = 0
    private var sliderHeight = 0
    /**
     * Raw finger y during a drag; the slider's centre is sliderY - dragOffset.
     */
    private var sliderY = 300
    private var touchX = 0
    private var dragOffset = 0
    private var dragging = false
    private var laidOut = false
    private var dotsPerCmX = 1
    private var dotsPerCmY = 1
    /**
     * These shadow the View size getters and stay 1 until onSizeChanged runs.
     */
    private var height = 1
    private var width = 1
    private var listener : OnValueChangeListener? = null

    init {
        paint.color = context.getColorCompat(R.color.colorPrimary)
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 2f
        paint.isAntiAlias = true
        bitmapPaint.isFilterBitmap = true
        bitmapPaint.isDither = true

        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun updateDpi() {
        // Retry until the first global layout has happened
        if (!laidOut) {
            // Polls every 100 ms until onGlobalLayout sets laidOut.
            postDelayed({ updateDpi() }, 100)
        } else {
            // Outside an Activity, the counts stay 1 and no value is reported.
            if (context is Activity) {
                // Get display parameters
                val display = Point()
                (context as Activity).windowManager.defaultDisplay.getRealSize(display)
                val displayMetrics = resources.displayMetrics
                dotsPerCmX = (2.54 * (display.x / displayMetrics.xdpi) * 10.0).toInt()
                dotsPerCmY = (2.54 * (display.y / displayMetrics.ydpi) * 10.0).toInt()
                invalidate()
                // Reports the slider's current position once the scale is known, before any drag.
                val value = toCentimeters(sliderY - dragOffset)
                listener?.onValueChanged(value)
            }
        }
    }

    fun toCentimeters(value: Int): Double {
        // Pixels divided by ydpi gives inches, and times 25.4 gives millimetres; for example, 400
        // px at 400 ydpi gives 25.4.
        return (value / resources.displayMetrics.ydpi) * 2.54 * 10
    }


    fun drawTick(canvas: Canvas, i: Int) {
        var tickLength = tickLength

        // With tickLength 15, plain ticks are 15, every fifth tick is 22 and every tenth is 30.
        // Label baselines sit at 22+30=52.
        if (i % 5 == 0) {
            if (i % 10 == 0) {
                tickLength *= 2
                val value = i / 10
                val w = paint.measureText("" + value)
                canvas.drawText("" + value, (width * i / dotsPerCmX - w / 2), (this.tickLength * 15 / 10 + tickLength).toFloat(), paint)
            } else {
                tickLength = tickLength * 15 / 10
            }
        }
        val x = (i * width / dotsPerCmX).toFloat()
        canvas.drawLine(x, 0f, x, tickLength.toFloat(), paint)
    }

    fun drawTicks(canvas: Canvas) {
        // Loops to the larger count so that one pass draws both edges.
        for (i in 0 until maxOf(dotsPerCmX, dotsPerCmY)) {
            val y = (i * height / dotsPerCmY).toFloat()
            val x = (i * width / dotsPerCmX).toFloat()
            if (i < dotsPerCmX) {
                // Ticks closer to the corner than tickLength are cut to their own distance from
                // it, so tick 0 has zero length.
                if (x < tickLength) {
                    canvas.drawLine(x, 0f, x, x, paint)
                } else {
                    drawTick(canvas, i)
                }
            }
            if (i < dotsPerCmY) {
                if (y < tickLength) {
                    canvas.drawLine(width - y, y, width.toFloat(), y, paint)
                } else {
                    drawRotatedTick(canvas, i)
                }
            }
        }
    }

    fun drawSlider(canvas: Canvas) {
        val bitmap = sliderBitmap ?: return
        // Centred on sliderY - dragOffset, flush with the right edge; nothing is drawn until a
        // bitmap is set.
        val top = sliderY - dragOffset - sliderHeight / 2
        canvas.drawBitmap(bitmap, Rect(0, 0, sliderWidth, sliderHeight),
                Rect(getWidth() - sliderWidth, top, getWidth(), sliderHeight + top),
                bitmapPaint)
    }

    fun drawRotatedTick(canvas: Canvas, i: Int) {
        var tickLength = tickLength
        if (i % 5 == 0) {
            var length = tickLength * 15 / 10
            if (i % 10 == 0) {
                length = tickLength * 2
                val value = i / 10
                val x = (width - (length + tickLength)).toFloat()
                val y = (i * height / dotsPerCmY + tickLength / 2).toFloat()
                // The label is rotated 90° about its own anchor and then rotated back, so the tick
                // line itself is drawn unrotated.
                canvas.rotate(90f, x, y)
                canvas.drawText("" + value, x - this.tickLength, this.tickLength + y, paint)
                canvas.rotate(-90f, x, y)
            }
            tickLength = length
        }

        val x = (width - tickLength).toFloat()
        val y = (i * height / dotsPerCmY).toFloat()
        canvas.drawLine(x, y, x + tickLength, y, paint)
    }


    fun hitsSlider(x: Int, y: Int): Boolean {
        val top = sliderY - dragOffset - sliderHeight / 2
        // This rectangle matches the one drawSlider draws, so a touch hits exactly the visible
        // slider.
        val dragRect = Rect(width - sliderWidth, top, width, sliderHeight + top)
        return dragRect.contains(x, y)
    }

    override fun onGlobalLayout() {
        laidOut = true
        // Only the first layout matters for updateDpi, so the listener removes itself.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    fun setSliderBitmap(bitSlider: Bitmap) : RulerView{
        sliderBitmap = bitSlider
        sliderWidth = bitSlider.width
        sliderHeight = bitSlider.height
        return this
    }

    fun setTickLength(length: Int) : RulerView{
        tickLength = length
        return this
    }

    fun setOnValueChangeListener(listener: OnValueChangeListener) : RulerView{
        this.listener = listener
        return this
    }

    fun setTextSize(size: Float): RulerView {
        paint.textSize = size
        return this
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawTicks(canvas)
        drawSlider(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> if (hitsSlider(event.x.toInt(), event.y.toInt())) {
                dragging = true
                // dragOffset keeps the slider from jumping to the finger. With the centre at 300
                // and a touch at 310, the offset becomes 10 and the centre stays at 300. Moving to
                // 400 then puts the centre at 390.
                dragOffset = event.y.toInt() - (sliderY - dragOffset)
                touchX = event.x.toInt()
                sliderY = event.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> if  (dragging) {
                touchX = event.x.toInt()
                sliderY = event.y.toInt()
                invalidate()
                val value = toCentimeters(sliderY - dragOffset)
                listener?.onValueChanged(value)
            }
            MotionEvent.ACTION_UP -> if (dragging) {
                dragging = false
            }
        }
        // Returning true for every event keeps the whole gesture, so MOVE and UP arrive even after
        // a DOWN that missed the slider.
        return true
    }

    fun setSliderTintColor(color: Int) {
        // SRC_IN keeps the bitmap's alpha but replaces its colours with the tint.
        bitmapPaint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        invalidate()
    }

    fun setTintColor(color: Int) {
        paint.color = color
        invalidate()
    }

    interface OnValueChangeListener{
        fun onValueChanged(value: Double)
    }
}
