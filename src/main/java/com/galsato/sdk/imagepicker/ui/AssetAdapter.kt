/*
 * Shows a list of AssetInfo items as a grid of square thumbnail cells for a RecyclerView, and
 * passes taps and long presses to one registered AssetClickListener. The cell size is computed
 * once from the screen width in init and applied to each inflated cell in onCreateViewHolder.
 * updateAssets replaces the whole list and triggers a full rebind.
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

class AssetAdapter(
    private val mContext: Activity,
    private var assets: List<AssetInfo>?,
) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {

    companion object

    private var itemSize = 0
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private var listener: AssetClickListener? = null

    init {
        computeItemSize()
    }

    fun updateAssets(assets: List<AssetInfo>?) {
        this.assets = assets
        notifyDataSetChanged()
    }

    /**
     * Fits four columns and five grid_space gaps into the screen width: with width 1080 and
     * padding 8, (1080 - 40) / 4 gives 260 px per cell. Integer division drops any remainder.
     */
    fun computeItemSize() {
        val padding = mContext.resources.getDimensionPixelSize(R.dimen.grid_space)
        val width = mContext.resources.displayMetrics.widthPixels
        this.itemSize = (width - padding * 5) / 4
    }

    /**
     * A null list counts as empty, so no cell is bound while assets is null.
     */
    override fun getItemCount(): Int = assets?.size ?: 0

    interface AssetClickListener {
        fun onAssetClick(model: AssetInfo, position: Int)

        fun onAssetLongClick(model: AssetInfo, position: Int)
    }

    fun setAssetClickListener(listener: AssetClickListener) {
        this.listener = listener
    }

    inner class AssetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val resolutionView: TextView = itemView.findViewById(R.id.tv_media_resolution)
        val posterView: ImageView = itemView.findViewById(R.id.img_poster)
        val durationView: TextView = itemView.findViewById(R.id.tv_video_duration)
    }

    /**
     * The cast holds because onCreateViewHolder creates only AssetViewHolder instances. The click
     * handlers capture this bind's model and position, and with no listener set, taps do nothing.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val model = assets!![position]
        val holder = viewHolder as AssetViewHolder
        // Only type 1 shows the duration text; other types clear it.
        if (model.type == 1) {
            holder.durationView.text = DurationFormatter.formatDuration(model.duration)
        } else {
            holder.durationView.text = ""
        }

        holder.resolutionView.visibility = View.INVISIBLE
        holder.itemView.setOnClickListener { view ->
            listener?.onAssetClick(model, position)
        }

        holder.itemView.setOnLongClickListener { view ->
            listener?.onAssetLongClick(model, position)
            // Returning true consumes the long press, so no plain click follows it.
            true
        }

        ImageLoader.loadThumbnail(
            mContext,
            model.path,
            holder.posterView
        )
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating without a parent leaves the view with no layout params, so square itemSize
        // params are set here before the holder is made.
        val view = inflater.inflate(R.layout.imagepicker_adapter_album_detail, null)
        val layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
        view.layoutParams = layoutParams
        return AssetViewHolder(view)
    }

    override fun getItemId(position: Int): Long = position.toLong()
}
