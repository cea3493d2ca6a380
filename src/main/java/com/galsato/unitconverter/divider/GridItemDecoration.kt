/*
 * Insets each grid cell by half the spacing on every side, then clears the outer inset at the grid
 * edge: the first column loses its left inset, and otherwise the last column loses its right. The
 * span count is read from the parent's GridLayoutManager on each call, and is 1 for any other
 * layout manager.
 */
package com.galsato.unitconverter.divider

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration : RecyclerView.ItemDecoration() {

    private var spanCount = 0
    private var spacing = 0
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val spacing = spacing / 2
        outRect.left = spacing
        outRect.right = spacing
        outRect.top = spacing
        outRect.bottom = spacing

        spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val childCount = parent.childCount
        val column = childCount % spanCount
        val row = childCount / spanCount

        val position = parent.getChildAdapterPosition(view)
        val c = position / spanCount  // row number
        val r = position % spanCount  // column number
        // With 3 spans, position 5 gives r = 5 % 3 = 2, the last column, so only its right inset
        // is cleared. With one span, r is 0 for every row, so only the left inset is cleared
        // because the branches exclude each other.
        if (r == 0) {
            outRect.left = 0
        } else if (r == spanCount - 1) {
            outRect.right = 0
        }
    }
}
