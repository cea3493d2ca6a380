/*
 * Shrinks a TextView's font until its whole text fits on one line within a given width. It runs
 * once after inflation with the view's max width, and an empty text or a width used up by padding
 * leaves the size unchanged.
 */
package com.galsato.unitconverter.view

import android.content.Context
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

class AdjustTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun adjustTextSize(maxWidth: Int) {
        val text = this.text.toString()

        if (TextUtils.isEmpty(text)) return
        // Keeps a 10 px margin: maxWidth 200 with 20 px padding on each side gives 150.
        val tempWidth = maxWidth - paddingLeft - paddingRight - 10
        if (tempWidth <= 0) {
            return
        }
        // Measures with a copy of the paint, so the view keeps its size until the single
        // setTextSize call; text that already fits keeps its size.
        val paint = TextPaint(this.paint)
        var oldTextSize = paint.textSize
        while (paint.measureText(text) > tempWidth) {
            //覆写textSize
            oldTextSize--
            paint.textSize = oldTextSize
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, oldTextSize)
        invalidate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        adjustTextSize(getMaxWidth())
    }
}
