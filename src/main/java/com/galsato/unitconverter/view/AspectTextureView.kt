/*
 * Measures a TextureView to the largest size with the ratio aspectWidth:aspectHeight that fits
 * inside the given spec sizes. If either value is 0, it takes the full spec size.
 */
package com.galsato.unitconverter.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

/**
 * 按对象的纵横比覆盖TextureView
 */
class AspectTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : TextureView(context, attrs, defStyleAttr) {
    var aspectWidth = 0
    var aspectHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        if (aspectWidth == 0 || aspectHeight == 0) {
            setMeasuredDimension(width, height)

        } else {
            // For 16:9 in 1080x1920, 1080 < 1920*16/9 = 3413, so the height becomes 1080*9/16 =
            // 607 after integer truncation.
            if (width < height * aspectWidth / aspectHeight) {
                // 根据当前的宽度计算相适应的高度
                setMeasuredDimension(width, width * aspectHeight / aspectWidth)
            } else {
                // 根据当前的高度计算相适应的宽度
                setMeasuredDimension(height * aspectWidth / aspectHeight, height)
            }

        }
    }
}
