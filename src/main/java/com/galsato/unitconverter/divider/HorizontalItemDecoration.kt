/*
 * Insets every item by the fixed left spacing and by equal top and bottom spacing, all passed to
 * the constructor and used as pixels. The item at adapter position 0 instead gets a left inset of
 * 2 dp, converted to pixels with the view's display metrics.
 */
package com.galsato.unitconverter.divider

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class HorizontalItemDecoration(context: Context, spaceH: Int, spaceV: Int) : RecyclerView.ItemDecoration() {

    var context: Context? = context
        private set

    private var verticalSpacing = spaceV
    private var leftSpacing = spaceH

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.left = leftSpacing
        outRect.top = verticalSpacing
        outRect.bottom = verticalSpacing
        val adapterPositionCurrent = parent.getChildAdapterPosition(view)
        // A view being removed can report NO_POSITION (-1), so it keeps the normal left spacing.
        if (adapterPositionCurrent == 0) {
            outRect.left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, view.context.resources.displayMetrics).toInt()
        }
    }
}
