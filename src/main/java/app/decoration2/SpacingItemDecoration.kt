/*
 * Gives every RecyclerView item the constructor's left inset and equal top and bottom spacing,
 * used as raw pixels. Adapter position 0 then has its left inset replaced by a value converted
 * from density-independent pixels to pixels for the view's display.
 */
package app.decoration2

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(val context: Context, private val left: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.left = left
        outRect.top = vertical
        outRect.bottom = vertical
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            // the first item gets a fixed 2dp left inset
            val defaultLeft = 2
            val displayMetrics = view.context.resources.displayMetrics
            // On a display with density 3.0 this gives 6 pixels, and toInt drops any fraction.
            val newValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultLeft.toFloat(), displayMetrics).toInt()
            outRect.left = newValue
        }
    }
}
