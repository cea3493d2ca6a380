/*
 * Draws a horizontal row of outlined circles, with one filled circle for the current page, as a
 * pager indicator. Circle centres are cached in points. They are rebuilt on layout and whenever
 * radius or spacing changes, because they depend on the view's width and height. Colour and stroke
 * changes only redraw. Setting circleCount alone does not rebuild the points, so the next layout
 * picks up the new count.
 */
package com.galsato.unitconverter.widget.magic.navigator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.View
import indicator.PagerNavigator
import util.DensityUtil

class DummyCircleNavigator(context: Context) : View(context), PagerNavigator {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val points: MutableList<PointF> = ArrayList()

    var circleCount = 0

    var currentIndex = 0
        private set
    var radius: Int = DensityUtil.dpToPx(context, 3.0)
        set(value) {
            field = value
            computeCirclePositions()
            invalidate()
        }
    var circleSpacing: Int = DensityUtil.dpToPx(context, 8.0)
        set(value) {
            field = value
            computeCirclePositions()
            invalidate()
        }

    var circleColor: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var strokeWidth = DensityUtil.dpToPx(context, 1.0)
        set(value) {
            field = value
            invalidate()
        }

    private fun drawStrokeCircles(canvas: Canvas) {
        paint.style = Paint.Style.STROKE
        // The paint is shared by both draw passes, so each pass sets its own style before drawing.
        paint.strokeWidth = strokeWidth.toFloat()
        paint.color = circleColor
        for (point in points) {
            canvas.drawCircle(point.x, point.y, radius.toFloat(), paint)
        }
    }

    private fun drawCurrentCircle(canvas: Canvas) {
        // Colour is not reset here, so the filled circle takes circleColor from the stroke pass
        // that onDraw runs first.
        paint.style = Paint.Style.FILL
        // With no points, such as before the first layout or when circleCount is 0, nothing is
        // filled.
        if (points.size > 0) {
            canvas.drawCircle(
                points[currentIndex].x,
                (height / 2).toFloat(),
                radius.toFloat(),
                paint
            )
        }
    }

    // Lays the circles out in a horizontally centred row.
    private fun computeCirclePositions() {
        points.clear()

        if (circleCount > 0) {
            val y = height / 2
            // Step between centres is one diameter plus the gap; radius 3 and spacing 8 give 14.
            val yOffset = radius * 2 + circleSpacing
            var centerX: Int =
                (width - (circleCount * radius * 2 + (circleCount - 1) * circleSpacing)) / 2 + radius
            for (i in 0 until circleCount) {
                val pointF = PointF(centerX.toFloat(), y.toFloat())
                points.add(pointF)
                centerX += yOffset
            }
        }
    }

    override fun onAttachToIndicator() {

    }

    override fun onDetachFromIndicator() {

    }

    override fun onDraw(canvas: Canvas) {
        drawStrokeCircles(canvas)
        drawCurrentCircle(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Width and height are known only after layout, so the positions are computed here.
        computeCirclePositions()
    }
}
