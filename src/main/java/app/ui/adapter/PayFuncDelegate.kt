/*
 * Binds one row of a free-versus-member feature comparison for IGoodsFuncItem models. Each bind
 * first resets both description texts to visible and both icons to gone, and then type picks the
 * row form. Type 0 shows the two icon columns, -1 shows the header texts from string resources,
 * and 1 shows the member tick with the free value as text. Any other type keeps the reset state,
 * with both texts showing whatever they last held.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.dataapi.IGoodsFuncItem
import com.galsato.sdk.uiaccount.R

class PayFuncDelegate(private val mRecyclerView: RecyclerView) : BaseRecyclerAdapterDelegate<IGoodsFuncItem> {
    override fun getItemLayoutId(): Int {
        return R.layout.uiaccount_adapter_pay_func
    }

    override fun fillData(holder: RecyclerView.ViewHolder, model: IGoodsFuncItem, position: Int) {
        bindFuncItem(holder, model, position)
    }

    val context: Context
        get() = mRecyclerView.context

    private fun bindFuncItem(viewHolder: RecyclerView.ViewHolder, abstractFuncItem: IGoodsFuncItem, i: Int) {
        val mTvTitle = viewHolder.itemView.findViewById<TextView>(R.id.tv_title)
        val mIvFree = viewHolder.itemView.findViewById<ImageView>(R.id.iv_free)
        val mIvVip = viewHolder.itemView.findViewById<ImageView>(R.id.iv_vip)
        val mTvDescFree = viewHolder.itemView.findViewById<TextView>(R.id.tv_free_desc)
        val mTvDescVip = viewHolder.itemView.findViewById<TextView>(R.id.tv_vip_desc)

        // Every view is reset before the type branch because recycled holders keep the visibility
        // set for an earlier row.
        mTvDescFree.visibility = View.VISIBLE
        mTvDescVip.visibility = View.VISIBLE
        mIvFree.visibility = View.GONE
        mIvVip.visibility = View.GONE
        // A free value of 1 selects the supported icon for the free column; any other value
        // selects the not-supported icon.
        if (abstractFuncItem.free == 1) {
            mIvFree.setImageResource(R.mipmap.uiaccount_ic_func_supported)
        } else {
            mIvFree.setImageResource(R.mipmap.uiaccount_ic_func_no_supported)
        }
        mIvVip.setImageResource(R.mipmap.uiaccount_ic_func_supported)

        if (abstractFuncItem.type == 0) {
            mTvDescFree.visibility = View.GONE
            mTvDescVip.visibility = View.GONE
            mIvFree.visibility = View.VISIBLE
            mIvVip.visibility = View.VISIBLE
        } else if (abstractFuncItem.type == -1) {
            mTvDescFree.text = this.context.getString(R.string.ordinary_user)
            mTvDescVip.text = this.context.getString(R.string.member_user)
        } else if (abstractFuncItem.type == 1) {
            mIvVip.visibility = View.VISIBLE
            // For example, free = 5 shows "5". The member description text is not set on this
            // path.
            mTvDescFree.text = abstractFuncItem.free.toString()
        }
        mTvTitle.text = abstractFuncItem.name
    }

}
