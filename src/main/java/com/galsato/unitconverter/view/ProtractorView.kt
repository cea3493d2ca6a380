/*
 * A transparent SurfaceView drawn above the window shows a vertical axis and, while a finger drags
 * to the right of it, a line from the axis origin to the finger with the two angles it makes with
 * the axis. Creating the surface calls drawAxes. That call fixes the origin, builds the shared
 * paint, keeps the holder, draws the bare axes and only then attaches the touch listener. Because
 * of that order, the listener can rely on paint and mHolder being set. Each move event clears the
 * whole surface and redraws axes, line and labels from scratch.
 */
package com.galsato.unitconverter.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.galsato.unitconverter.R
import compat.getColorCompat
import java.text.DecimalFormat
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin

class ProtractorView : SurfaceView, SurfaceHolder.Callback {

    /**
     * Set in drawAxes: originX is fixed at 100 px, and originY is the vertical midpoint of the
     * axis.
     */
    private var originX = 0
    private var originY = 0
    /**
     * In sp, converted to pixels by spToPx; strokeWidth is in raw pixels.
     */
    private val textSize = 16
    private val strokeWidth = 5
    /**
     * Angle labels show at most two decimals and drop trailing zeros, so 45.0 prints as "45".
     */
    private val format = DecimalFormat("0.##")
    /**
     * Both are assigned in drawAxes, which runs before the touch listener that reads them exists.
     */
    lateinit var paint: Paint
    lateinit var mHolder: SurfaceHolder

    constructor(c: Context) : super(c) {
        initHolder()
    }

    constructor(paramContext: Context, paramAttributeSet: AttributeSet) : super(paramContext, paramAttributeSet) {
        initHolder()
    }

    constructor(paramContext: Context, paramAttributeSet: AttributeSet, paramInt: Int) : super(paramContext, paramAttributeSet, paramInt) {
        initHolder()
    }

    fun initHolder(){
        // Placing the surface on top and making it translucent lets the content behind show
        // through the cleared areas.
        setZOrderOnTop(true)
        val localSurfaceHolder = holder
        localSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT)
        localSurfaceHolder.addCallback(this)
    }

    fun drawAxes() {
        originX = 100
        // This is halfway between the axis ends at y=50 and height-50; for height 1000 it gives
        // 450+50=500.
        originY = (height - 100) / 2 + 50
        mHolder = holder

        paint = Paint()
        paint.color = context.getColorCompat(R.color.colorPrimary)
        paint.strokeWidth = strokeWidth.toFloat()
        paint.textSize = spToPx(textSize).toFloat()

        mHolder.setFormat(PixelFormat.TRANSPARENT)
        // lockCanvas gives null while the surface is unavailable; returning here also skips
        // attaching the touch listener.
        val canvas = mHolder.lockCanvas() ?: return
        canvas.drawLine(originX.toFloat(), 50f, originX.toFloat(), (height - 50).toFloat(), paint)
        // The vertical axis runs from y=50 to height-50, and this stub runs 50 px left from the
        // origin.
        canvas.drawLine(originX.toFloat(), originY.toFloat(), (originX - 50).toFloat(), originY.toFloat(), paint)
        mHolder.unlockCanvasAndPost(canvas)

        setOnTouchListener(TouchListener())
    }

    /**
     * The canvas is rotated about the text anchor and then rotated back, so drawing done after
     * this call is not left rotated.
     */
    fun drawRotatedText(canvas: Canvas, text: String, x: Float, y: Float, paint: Paint, angle: Float) {
        if (angle != 0f) {
            canvas.rotate(angle, x, y)
        }
        canvas.drawText(text, x, y, paint)
        if (angle != 0f) {
            canvas.rotate(-angle, x, y)
        }
    }

    /**
     * Uses system display metrics rather than the view's resources, and truncates the result to
     * whole pixels.
     */
    fun spToPx(sp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp.toFloat(),
                Resources.getSystem().displayMetrics).toInt()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        drawAxes()
    }

    /**
     * An inner class, so it reads the view's origin, paint, holder and height directly.
     */
    inner class TouchListener: OnTouchListener {

        private var lastX = 0f
        private var lastY = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_MOVE) {
                lastX = event.x
                lastY = event.y
                val canvas = mHolder.lockCanvas()
                // The surface keeps its last frame, so it is cleared to fully transparent before
                // the axes are redrawn.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                canvas.drawLine(originX.toFloat(), 50f, originX.toFloat(), (height - 50).toFloat(), paint)
                canvas.drawLine(originX.toFloat(), originY.toFloat(), (originX - 50).toFloat(), originY.toFloat(), paint)

                // 100 equals originX, so the arm and labels appear only when the finger is on or
                // right of the axis.
                if (lastX >= 100) {
                    canvas.drawLine(originX.toFloat(), originY.toFloat(), lastX, lastY, paint)
                    // atan(dx/dy) measures from the vertical axis. For origin (100,500) and finger
                    // (200,400), dx/dy = -1 gives -45°, which becomes 135; the labels then read 45
                    // and 135. When dy is 0, the ratio is infinite and the angle is 90.
                    var angle = Math.toDegrees(atan(((lastX - originX) / (lastY - originY)).toDouble()))
                    if (angle < 0) {
                        angle += 180
                    }
                    val degree1 = format.format(180 - angle)
                    val degree2 = format.format(angle)
                    // Both labels sit near the arm's midpoint, one 50 px to one side and one 80 px
                    // to the other, and are rotated by 90-angle to follow the arm.
                    drawRotatedText(canvas, degree1,
                            ((lastX + originX) / 2 + 50 * cos(Math.toRadians(angle))).toFloat(),
                            ((lastY + originY) / 2 - 50 * sin(Math.toRadians(angle))).toFloat(), paint, (90 - angle).toFloat())
                    drawRotatedText(canvas, degree2,
                            ((lastX + originX) / 2 - 80 * cos(Math.toRadians(angle))).toFloat(),
                            ((lastY + originY) / 2 + 80 * sin(Math.toRadians(angle))).toFloat(), paint, (90 - angle).toFloat())

                }
                mHolder.unlockCanvasAndPost(canvas)
            }
            // Returning true keeps the gesture with this listener, so move events keep arriving
            // after the down event.
            return true
        }
    }
}
