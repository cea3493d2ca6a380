/*
 * Adds a bottom inset of bottomSpace pixels under every RecyclerView item and leaves the other
 * offsets as the base decoration sets them.
 */
package com.galsato.sdk.imagepicker.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerItemDecoration(
    private val bottomSpace: Int,
    private val itemSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = bottomSpace
    }
}
