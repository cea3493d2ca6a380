/*
 * Shows a looping image banner whose entries are loaded with Glide from strings. When there are
 * two or more entries, getItemCount reports Int.MAX_VALUE and bindItem maps each position back
 * with a modulo, so scrolling seems endless. Holders are full-size ImageViews created in code.
 */
package com.galsato.unitconverter.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class LYRecyclerAdapter(
    val context: Context,
    private var dataList: List<String>?
) : RecyclerView.Adapter<LYRecyclerAdapter.NormalHolder>() {

    constructor(
        context: Context,
        list: List<String>?,
        listener: LYRecyclerView.OnBannerItemListener?
    ) : this(context, list)

    fun getBannerItemListener(): LYRecyclerView.OnBannerItemListener? {
        return null
    }

    fun setOnBannerItemListener(listener: LYRecyclerView.OnBannerItemListener) {
    }

    /**
     * Only swaps the list reference; refreshing the RecyclerView is left to the caller.
     */
    fun setDataList(list: List<String>) {
        dataList = list
    }

    // Item clicks are not forwarded anywhere.
    private fun onItemClick(adapter: LYRecyclerAdapter, i: Int, view: View) {
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): NormalHolder {
        return createHolder(viewGroup, i)
    }

    override fun onBindViewHolder(normalHolder: NormalHolder, i: Int) {
        bindItem(normalHolder, i)
    }

    override fun getItemCount(): Int {
        // A null list gives 0 items, a list of size 0 or 1 gives 1, and two or more give
        // Int.MAX_VALUE. An empty list therefore shows one item that bindItem leaves blank.
        val list = dataList ?: return 0
        return if (list.size < 2) 1 else Int.MAX_VALUE
    }

    fun createHolder(viewGroup: ViewGroup, i: Int): NormalHolder {
        return NormalHolder(ImageView(context))
    }

    fun bindItem(normalHolder: NormalHolder, i: Int) {
        val list = dataList
        if (list != null && list.isNotEmpty()) {
            // Wraps the position around the list, e.g. with 3 entries position 7 maps to 7 % 3 =
            // 1, the second image.
            val data = list[i % list.size]
            Glide.with(context).load(data).into(normalHolder.itemView as ImageView)
            // The listener is set again on every bind so that it captures the current raw
            // position.
            normalHolder.itemView.setOnClickListener { view ->
                onItemClick(
                    this@LYRecyclerAdapter,
                    i,
                    view
                )
            }
        }
    }

    inner class NormalHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView

        init {
            imageView = view as ImageView
            // -1 is MATCH_PARENT in both directions, so each image fills the RecyclerView.
            view.setLayoutParams(
                RecyclerView.LayoutParams(
                    -1,
                    -1
                )
            )
            // FIT_XY stretches the image to the view's bounds and ignores its aspect ratio.
            view.setScaleType(ImageView.ScaleType.FIT_XY)
        }
    }
}
