/*
 * Shows a dismissible new-version banner inside a given container of an Activity; tapping the
 * banner removes it and runs the listener, while the close button only removes it.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.galsato.unitconverter.R

abstract class NewVersionBanner {

    companion object {
        @SuppressLint("InflateParams")
        fun show(context: Activity, containerId: Int, listener: Runnable) {
            // Any failure, such as a missing container or close button, is only logged; a missing
            // close button fails after the banner is already added and clickable.
            try {
                val container = context.findViewById<ViewGroup>(containerId)
                // Inflated without a parent, so addView gives it the container's default layout
                // params, whose height is then overwritten with the dimension value.
                val banner =
                    LayoutInflater.from(context).inflate(R.layout.layout_discover_newversion, null)
                container.addView(banner)
                val bannerHeightTemp = context.resources.getDimensionPixelSize(R.dimen.discover_height)
                val lp = banner.layoutParams
                lp.height = bannerHeightTemp

                val closeBtn = banner.findViewById<View>(R.id.ib_close) as ImageButton?
                banner.setOnClickListener(View.OnClickListener { v: View? ->
                    //OnClick banner
                    container.removeView(banner)
                    listener.run()
                })

                //OnClick close btn
                closeBtn!!.setOnClickListener(View.OnClickListener { v: View? -> container.removeView(banner) })
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
