package com.galsato.unitconverter.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.galsato.unitconverter.R
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Sound-level gauge: an arc from 0 to MAX_DECIBEL dB in four coloured quarters, tick marks every
 * 10 dB, and a pointer with the reading set by setPointerDecibel.
 */
class DecibelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val colors: IntArray
    private val commanderColor: Int
    private var decibel: Float
    /** Angle the whole scale spans, centred at the bottom gap. */
    private val galaxyDegree: Float
    private val outerCircle: Float
    private val outerCircleColor: Int
    private var textColor: Int
    private val textSize: Float
    private val tickMarkLength: Float

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcRect = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.DecibelView)
        colors = intArrayOf(
            a.getColor(R.styleable.DecibelView_cs_color1, Color.parseColor("#4CAF50")),
            a.getColor(R.styleable.DecibelView_cs_color2, Color.parseColor("#CDDC39")),
            a.getColor(R.styleable.DecibelView_cs_color3, Color.parseColor("#FF9800")),
            a.getColor(R.styleable.DecibelView_cs_color4, Color.parseColor("#F44336"))
        )
        commanderColor = a.getColor(R.styleable.DecibelView_cs_color_commander, Color.DKGRAY)
        decibel = a.getFloat(R.styleable.DecibelView_cs_decibel, 0f)
        galaxyDegree = a.getFloat(R.styleable.DecibelView_cs_galaxy_degree, 240f)
        outerCircle = a.getDimension(R.styleable.DecibelView_cs_outer_circle, 2 * density)
        outerCircleColor = a.getColor(R.styleable.DecibelView_cs_outer_circle_color, Color.LTGRAY)
        textColor = a.getColor(R.styleable.DecibelView_cs_text_color, Color.DKGRAY)
        textSize = a.getDimension(R.styleable.DecibelView_cs_text_size, 12 * density)
        tickMarkLength = a.getDimension(R.styleable.DecibelView_cs_tick_mark_length, 8 * density)
        a.recycle()
    }

    fun setTextColor(color: Int) {
        textColor = color
        invalidate()
    }

    /**
     * The reading in dB; the pointer stops at the ends of the scale for values outside
     * 0..MAX_DECIBEL, while the number shows the value as given.
     */
    fun setPointerDecibel(db: Int) {
        decibel = db.toFloat()
        invalidate()
    }

    private fun angleOf(db: Float): Float {
        val clamped = db.coerceIn(0f, MAX_DECIBEL)
        return 90 + (360 - galaxyDegree) / 2 + galaxyDegree * clamped / MAX_DECIBEL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(width, height) / 2f - outerCircle - tickMarkLength
        if (radius <= 0) return
        val band = tickMarkLength
        val startAngle = angleOf(0f)

        arcPaint.strokeWidth = outerCircle
        arcPaint.color = outerCircleColor
        arcRect.set(cx - radius - band, cy - radius - band, cx + radius + band, cy + radius + band)
        canvas.drawArc(arcRect, startAngle, galaxyDegree, false, arcPaint)

        arcPaint.strokeWidth = band
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius)
        val quarter = galaxyDegree / colors.size
        for (i in colors.indices) {
            arcPaint.color = colors[i]
            canvas.drawArc(arcRect, startAngle + quarter * i, quarter, false, arcPaint)
        }

        paint.color = textColor
        paint.textSize = textSize
        paint.textAlign = Paint.Align.CENTER
        paint.strokeWidth = density
        var db = 0
        while (db <= MAX_DECIBEL) {
            val rad = Math.toRadians(angleOf(db.toFloat()).toDouble())
            val c = cos(rad).toFloat()
            val s = sin(rad).toFloat()
            val inner = radius - band / 2 - tickMarkLength
            canvas.drawLine(cx + c * (radius - band / 2), cy + s * (radius - band / 2), cx + c * inner, cy + s * inner, paint)
            val label = inner - textSize
            canvas.drawText(db.toString(), cx + c * label, cy + s * label + textSize / 3, paint)
            db += 10
        }

        val rad = Math.toRadians(angleOf(decibel).toDouble())
        val length = radius - band - tickMarkLength
        paint.color = commanderColor
        paint.strokeWidth = 3 * density
        canvas.drawLine(cx, cy, cx + cos(rad).toFloat() * length, cy + sin(rad).toFloat() * length, paint)
        canvas.drawCircle(cx, cy, 5 * density, paint)

        paint.color = textColor
        paint.textSize = textSize * 2
        canvas.drawText("${decibel.toInt()} dB", cx, cy + radius * 0.6f, paint)
    }

    companion object {
        private const val MAX_DECIBEL = 120f
    }
}
