/*
 * Bottom sheet dialog whose window fills the screen width and whose height is the screen height
 * minus the status bar. onCreate reads both heights from the activity passed to the constructor,
 * so that activity must still be set when the dialog is created.
 */
package com.galsato.sdk.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialog

class ActionSheet : BottomSheetDialog {

    var activity: Activity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var height = screenHeightOf(activity!!) - statusBarHeightOf(activity!!)
        // A height of 0 falls back to MATCH_PARENT. For example, a 2400 px screen with a 96 px
        // status bar gives a 2304 px window.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, if (height == 0) WindowManager.LayoutParams.MATCH_PARENT else height)
    }

    constructor(activity: Activity) : super(activity) {
        this.activity = activity
    }

    companion object{

        /**
         * 屏幕高度
         */
        private fun screenHeightOf(activity: Activity): Int {
            val resources = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(resources)
            return resources.heightPixels
        }


        private fun statusBarHeightOf(context: Context): Int {
            var result = 0
            val localResources = context.resources
            // The status bar height is looked up by name in the android package. If no such dimen
            // exists, the id is 0 and the height counts as 0.
            val resourceId = localResources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = localResources.getDimensionPixelSize(resourceId)
            }

            return result
        }
    }


}
