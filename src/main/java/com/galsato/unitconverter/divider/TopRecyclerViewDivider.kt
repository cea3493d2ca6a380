/*
 * Draws divider lines with the theme's list divider drawable and reserves room for them. When
 * orientation is 1, it draws a horizontal line across the padded width under chosen children; for
 * any other value, it draws a vertical line right of every child across the padded height. onDraw
 * paints before the items, so lines sit beneath them. getItemOffsets adds the line's thickness
 * below adapter positions 1 and 2 only.
 */
package com.galsato.unitconverter.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TopRecyclerViewDivider(context: Context, private var orientation: Int) : RecyclerView.ItemDecoration() {
    // The theme's list divider, as ATTRS names it.
    private var divider: Drawable? = context.obtainStyledAttributes(ATTRS).run { getDrawable(0).also { recycle() } }
    private var dividerPaint: Paint? = null
    /**
     * This is the line thickness in both directions and the bottom inset. It is 0 when the theme
     * gives no divider, and a drawable without an intrinsic height reports -1.
     */
    private var dividerSize = divider?.intrinsicHeight ?: 0

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // orientation 1 draws lines below the items
        if (orientation == 1) {
            drawHorizontal(c, parent)
        } else {
            drawVertical(c, parent)
        }
    }

    /**
     * Each line starts at the child's right edge plus its right margin and is dividerSize wide. It
     * runs from the parent's top padding down to its measured height minus its bottom padding.
     */
    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.measuredHeight - parent.paddingBottom
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.right + params.rightMargin
            val right = left + dividerSize
            if (divider != null) {
                divider!!.setBounds(left, top, right, bottom)
                divider!!.draw(c)
            }
            if (dividerPaint != null) {
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), dividerPaint!!)
            }
        }
    }

    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.measuredWidth - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            // Only the children at indices 1 and 2 get a line. These indices count views currently
            // attached to the list, not adapter positions.
            if (i != 1 && i != 2) {
                continue
            }
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // For example, a child bottom of 200 with a margin of 8 and a size of 2 draws the line
            // from 208 to 210.
            val top = child.bottom + params.bottomMargin
            val bottom = top + dividerSize
            if (divider != null) {
                divider!!.setBounds(left, top, right, bottom)
                divider!!.draw(c)
            }
            if (dividerPaint != null) {
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), dividerPaint!!)
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Rect's four-value set leaves left, top and right at 0 and puts dividerSize in bottom.
        // Every other position gets no offset at all.
        if (parent.getChildAdapterPosition(view) == 1 || parent.getChildAdapterPosition(view) == 2) {
            outRect[0, 0, 0] = dividerSize
        } else {
            outRect[0, 0, 0] = 0
        }
    }

    companion object {
        private val ATTRS = intArrayOf(
            android.R.attr.listDivider
        )
    }
}
