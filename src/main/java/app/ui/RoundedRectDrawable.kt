/*
 * Draws a rectangle with separately rounded corners as an optional fill and an optional stroke.
 * setBounds stores the raw bounds and rebuilds the outline path, shrinking it by half the stroke
 * width when inset is set, and draw only paints that cached path. Radius setters therefore take
 * effect at the next setBounds, while setStrokeWidth rebuilds the path at once from the stored
 * bounds. draw needs setBounds to have run first, since path stays null until then.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RoundedRectDrawable : Drawable {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var path: Path? = null

    private var topLeftRadius: Int = 0
    private var topRightRadius: Int = 0
    private var bottomRightRadius: Int = 0
    private var bottomLeftRadius: Int = 0
    /**
     * Raw bounds as last passed to setBounds, kept so setStrokeWidth can rebuild the path.
     */
    private var left: Int = 0
    private var top: Int = 0
    private var right: Int = 0
    private var bottom: Int = 0
    private var strokeWidth = 0
    private var strokeColor = Color.CYAN
    /**
     * A value of 0 means no fill is drawn; draw checks it before filling.
     */
    private var fillColor = 0
    /**
     * When true, the path sits half a stroke inside the bounds so the full stroke width stays
     * within them.
     */
    private var inset = false

    constructor(inset: Boolean) {
        this.inset = inset
    }

    constructor(cornerRadius: Int, inset: Boolean) {
        setCornerRadius(cornerRadius)
        this.inset = inset
    }

    fun setFillColor(fillColor: Int) {
        this.fillColor = fillColor
    }

    fun setCornerRadius(cornerRadius: Int) {
        this.topRightRadius = cornerRadius
        this.topLeftRadius = cornerRadius
        this.bottomRightRadius = cornerRadius
        this.bottomLeftRadius = cornerRadius
    }

    /**
     * Parameter order is top-left, top-right, bottom-left, bottom-right, not clockwise.
     */
    fun setCornerRadii(topLeftRadius: Int, topRightRadius: Int, bottomLeftRadius: Int, bottomRightRadius: Int) {
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomLeftRadius = bottomLeftRadius
        this.bottomRightRadius = bottomRightRadius
    }

    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
    }

    override fun draw(canvas: Canvas) {
        if (fillColor != 0) {
            paint.color = fillColor
            paint.style = Paint.Style.FILL
            canvas.drawPath(path!!, paint)
        }

        // A zero or negative width draws the fill only; the same Paint serves both passes, so
        // color and style are set again for the stroke.
        if (strokeWidth <= 0) {
            return
        }

        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.MITER
        paint.strokeWidth = strokeWidth.toFloat()
        canvas.drawPath(path!!, paint)
    }

    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
        setBounds(left, top, right, bottom)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Alpha and color filter requests have no effect on drawing.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun setBounds(boundsLeft: Int, boundsTop: Int, boundsRight: Int, boundsBottom: Int) {
        super.setBounds(boundsLeft, boundsTop, boundsRight, boundsBottom)
        var left = boundsLeft
        var top = boundsTop

        var right = boundsRight
        var bottom = boundsBottom
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
        if (inset) {
            // Integer halving: stroke 4 on bounds 0,0,100,50 gives path edges 2,2,98,48, while
            // stroke 3 shifts each edge by only 1.
            val inset1px = strokeWidth / 2
            left += inset1px
            top += inset1px
            right -= inset1px
            bottom -= inset1px
        }

        path = Path()
        // Traced clockwise from the top edge; each corner arc sits in a square whose side is twice
        // its radius, so a radius of 0 gives a square corner.
        path!!.moveTo(left + topLeftRadius.toFloat(), top.toFloat())
        path!!.lineTo(right - topRightRadius.toFloat(), top.toFloat())
        val topRightRect = RectF((right - topRightRadius * 2).toFloat(), top.toFloat(), right.toFloat(), (top + topRightRadius * 2).toFloat())
        // arcTo joins the current point to the arc start with a line, and sweeping 90 degrees from
        // -90 (top) to 0 (right side) continues the outline.
        path!!.arcTo(topRightRect, -90f, 90f)
        path!!.lineTo(right.toFloat(), bottom - bottomRightRadius.toFloat())
        val bottomRightRect = RectF((right - bottomRightRadius * 2).toFloat(), (bottom - bottomRightRadius * 2).toFloat(), right.toFloat(), bottom.toFloat())
        path!!.arcTo(bottomRightRect, 0f, 90f)
        path!!.lineTo(left + bottomLeftRadius.toFloat(), bottom.toFloat())
        val bottomLeftRect = RectF(left.toFloat(), (bottom - bottomLeftRadius * 2).toFloat(), (left + bottomLeftRadius * 2).toFloat(), bottom.toFloat())
        path!!.arcTo(bottomLeftRect, 90f, 90f)
        path!!.lineTo(left.toFloat(), top + topLeftRadius.toFloat())
        val topLeftRect = RectF(left.toFloat(), top.toFloat(), (left + topLeftRadius * 2).toFloat(), (top + topLeftRadius * 2).toFloat())
        path!!.arcTo(topLeftRect, 180f, 90f)
        path!!.close()
    }
}
