/*
 * Supplies one block of a vlayout DelegateAdapter: a grid of string items whose cell size is
 * computed once in init from the screen width, span count and viewType. The grid helper and a
 * template LayoutParams are built together. onCreateLayoutHelper hands the helper to the layout
 * manager, and each created view gets its own params built from the template. Inflation and
 * binding are left to mDelegate, which supplies the layout id and fills each holder with
 * dataSource[position].
 */
package card

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import adapters.CardViewHolder

class DelegateItemAdapter(
    private val mContext: Context,
    private val dataSource: List<String>,
    private val spanCount: Int,
    private val viewType: Int,
    private val mDelegate: BaseRecyclerAdapterDelegate<String>
) : DelegateAdapter.Adapter<CardViewHolder>() {

    private val resources: Resources = mContext.resources
    private val layoutHelper: GridLayoutHelper

    private val layoutParams: VirtualLayoutManager.LayoutParams


    /**
     * Both branches must assign layoutHelper and layoutParams, because they are vals declared
     * without initializers.
     */
    init {
        // type 2: items sized at a 16:9 ratio
        if (viewType == 2) {
            val horizonMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                resources.displayMetrics
            ).toInt()
            val verticalMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                resources.displayMetrics
            ).toInt()
            // Cell width subtracts spanCount + 1 gaps of verticalMargin from the screen width.
            // Example at 3 px per dp, 1080 px wide, 3 spans: margin 24 px, (1080 - 96) / 3 = 328
            // px wide, and 328 * 9 / 16 = 369 px tall.
            val widthCycle = (resources.displayMetrics.widthPixels - (spanCount + 1) * verticalMargin) / spanCount
            val heightCycle = widthCycle * 9 / 16
            layoutHelper = GridLayoutHelper(spanCount, 1)
            layoutHelper.setMargin(horizonMargin, verticalMargin, horizonMargin, verticalMargin)
            layoutParams = VirtualLayoutManager.LayoutParams(widthCycle, heightCycle)
        } else {
            val horizonMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                resources.displayMetrics
            ).toInt()
            val verticalMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                resources.displayMetrics
            ).toInt()
            // Same formula with a 4 dp gap: at 3 px per dp and 3 spans, (1080 - 48) / 3 = 344 px
            // wide, while height wraps content.
            val widthSquare = (resources.displayMetrics.widthPixels - (spanCount + 1) * verticalMargin) / spanCount
            val resolvedMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                resources.displayMetrics
            ).toInt()
            layoutHelper = GridLayoutHelper(spanCount, 1)
            layoutHelper.setMargin(horizonMargin, verticalMargin, horizonMargin, verticalMargin)
            layoutParams = VirtualLayoutManager.LayoutParams(widthSquare, VirtualLayoutManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CardViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(
                mDelegate.getItemLayoutId(),
                parent, false
            )
        // A new params object is constructed per view from the template instead of assigning the
        // template itself to the view.
        view.layoutParams = VirtualLayoutManager.LayoutParams(layoutParams)
        return CardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    /**
     * Every position reports the constructor's viewType, so this block holds a single view type,
     * and onCreateViewHolder ignores its own viewType parameter.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onBindViewHolder(
        holder: CardViewHolder,
        position: Int
    ) {
        bindItemData(holder, position)
    }

    private fun bindItemData(
        holder: CardViewHolder,
        position: Int
    ) {
        val itemData = dataSource[position]
        mDelegate.fillData(holder, itemData, position)
    }

    companion object
}
