/*
 * Gives RecyclerView items spacing: every item gets horizontalSpacing on its left and
 * verticalSpacing above and below. The adapter's first item is the exception, and its left inset
 * is replaced by a fixed 2dp converted to pixels.
 */
package com.galsato.sdk.divider

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorizontalItemDecoration(
    context: Context,
    spaceH: Int,
    spaceV: Int
) : RecyclerView.ItemDecoration() {

    var context = context
        private set
    private var horizontalSpacing = spaceH
    private var verticalSpacing = spaceV

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.left = horizontalSpacing
        outRect.bottom = verticalSpacing
        outRect.top = verticalSpacing
        if (parent.getChildAdapterPosition(view) == 0) {
            // For example, at a display density of 3.0 the 2dp inset becomes 6 pixels, with
            // toInt() truncating any fraction.
            outRect.left = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                view.context.resources.displayMetrics
            ).toInt()
        }
    }
}
