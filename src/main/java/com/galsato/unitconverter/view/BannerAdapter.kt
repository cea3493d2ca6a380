/*
 * Shows full-size images in a RecyclerView, with Glide loading each one from a list of path
 * strings. onCreateViewHolder builds a plain ImageView holder, and onBindViewHolder passes it to
 * loadImage, which maps the adapter position back into the list. Lists of two or more entries
 * report a huge count, so the banner scrolls as if it never ends.
 */
package com.galsato.unitconverter.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class BannerAdapter : RecyclerView.Adapter<BannerAdapter.ImageViewHolder> {
    val context: Context
    private var items: List<String>? = null

    constructor(context: Context, list: List<String>?) : super() {
        this.context = context
        this.items = list
    }

    // The listener argument is accepted but not kept
    constructor(context: Context, list: List<String>?, listener: LYRecyclerView.BannerItemListener?) : this(context, list)

    fun createImageViewHolder(parent: ViewGroup, position: Int): ImageViewHolder {
        return ImageViewHolder(ImageView(context))
    }

    fun getBannerItemListener(): LYRecyclerView.BannerItemListener? {
        return null
    }

    override fun getItemCount(): Int {
        if (items == null) {
            return 0
        }
        // A null list gives 0, and zero or one entry gives 1. An empty list therefore still
        // reports one item, which loadImage leaves blank.
        return if (items!!.size < 2) 1 else Int.MAX_VALUE
    }

    fun loadImage(holder: ImageViewHolder, position: Int) {
        items?.let {
            if (it.isNotEmpty()) {
                // Positions past the end wrap by modulo: with 3 paths, position 7 shows index 7 %
                // 3 = 1.
                val path = it[position % it.size]
                val view = holder.itemView
                // createImageViewHolder wraps a plain ImageView, so this cast matches its holders.
                val singleImageView = view as ImageView
                Glide.with(context).load(path).into(singleImageView)
                // Clicks are consumed without further action
                singleImageView.setOnClickListener { }
            }
        }
    }

    fun setItems(data: List<String>) {
        this.items = data
    }

    // The listener is ignored
    fun setOnBannerItemListener(listener: LYRecyclerView.BannerItemListener) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return createImageViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(viewHolder: ImageViewHolder, position: Int) {
        loadImage(viewHolder, position)
    }

    inner class ImageViewHolder(onView: View) : RecyclerView.ViewHolder(onView) {

        var imageView: ImageView = onView as ImageView

        init {
            // -1 is MATCH_PARENT in both directions, and FIT_XY stretches the picture to fill that
            // area.
            val layoutParams = RecyclerView.LayoutParams(-1, -1)
            imageView.layoutParams = layoutParams
            imageView.scaleType = ImageView.ScaleType.FIT_XY
        }
    }
}
