/*
 * Shows AssetInfo entries as square grid cells for picking images. Each cell loads its thumbnail
 * from the asset path and, for type 1, a formatted duration. Cell size is computed in init from
 * the screen width, and updateItemSize must run again before new holders are created if the width
 * changes. Clicks and long clicks go to the listener set through setAssetClickListener, along with
 * the asset and its position.
 */
package com.galsato.sdk.imagepicker.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.imagepicker.R
import com.galsato.sdk.imagepicker.model.AssetInfo
import com.galsato.sdk.imagepicker.ui.adapter.AbstractRecyclerAdapter
import app.image.ImageLoader
import app.mime.DurationFormatter

class ImagePickerAdapter(
    private val mContext: Activity,
    assets: List<AssetInfo>?
) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {
    private var assets: List<AssetInfo>? = assets
    private val inflater: LayoutInflater
    private var itemSize = 0
    private var clickListener: OnAssetClickListener? = null

    companion object

    /**
     * Replaces the list reference and redraws every cell; passing null empties the grid because
     * getItemCount then returns 0.
     */
    fun setAssets(assets: List<AssetInfo>?) {
        this.assets = assets
        notifyDataSetChanged()
    }

    // four columns with five gaps across the screen width
    fun updateItemSize() {
        val spaceWidth = mContext.resources.getDimensionPixelSize(R.dimen.grid_space)
        // For example, a 1080px screen with a 12px grid space gives (1080 - 60) / 4 = 255px per
        // cell, and integer division drops any remainder.
        itemSize = (mContext.resources.displayMetrics.widthPixels - spaceWidth * 5) / 4
    }

    override fun getItemCount(): Int {
        return if (assets == null) 0 else assets!!.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Relies on assets being non-null, which holds while getItemCount reports more than zero
        // items.
        val info: AssetInfo = assets!![i]
        val holder = viewHolder as ItemHolder
        // Only type 1 shows the duration text; other types clear it.
        if (info.type == 1) {
            holder.durationView.text = DurationFormatter.formatDuration(info.duration)
        } else {
            holder.durationView.text = ""
        }
        holder.resolutionView.visibility = View.INVISIBLE
        // The lambdas capture the bound position i, so a click reports the position as it was at
        // bind time.
        holder.itemView.setOnClickListener { view -> handleItemClick(info, i, view) }
        holder.itemView.setOnLongClickListener { view -> handleItemLongClick(info, i, view) }
        ImageLoader.loadImage(mContext, info.path, holder.posterView)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // The view is inflated with no parent, so its layout params are set here to the computed
        // square size.
        val itemView: View = inflater.inflate(R.layout.imagepicker_adapter_album_detail, null)
        itemView.layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
        return ItemHolder(itemView)
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var resolutionView = itemView.findViewById<TextView>(R.id.tv_media_resolution)
        var posterView = itemView.findViewById<ImageView>(R.id.img_poster)
        var durationView = itemView.findViewById<TextView>(R.id.tv_video_duration)

    }

    fun setAssetClickListener(listener: OnAssetClickListener) {
        clickListener = listener
    }

    /**
     * The position serves as the item id, so an asset's id changes whenever it moves in the list.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    interface OnAssetClickListener {
        fun onItemClick(info: AssetInfo, position: Int)
        fun onItemLongClick(info: AssetInfo, position: Int)
    }

    private fun handleItemClick(inf: AssetInfo, position: Int, view: View) {
        if (clickListener != null) {
            clickListener!!.onItemClick(inf, position)
        }
    }

    private fun handleItemLongClick(inf: AssetInfo, position: Int, view: View): Boolean {
        if (clickListener != null) {
            clickListener!!.onItemLongClick(inf, position)
        }
        // Returns true to consume the long click even when no listener is set, so no plain click
        // follows it.
        return true
    }

    init {
        inflater = LayoutInflater.from(mContext)
        updateItemSize()
    }
}
