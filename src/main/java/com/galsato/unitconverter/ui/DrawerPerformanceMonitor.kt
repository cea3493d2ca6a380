/*
 * Hooks into vlayout's performance monitoring, with the start and end recording callbacks both
 * delegating straight to the base PerformanceMonitor.
 */
package com.galsato.unitconverter.ui

import android.view.View
import com.alibaba.android.vlayout.extend.PerformanceMonitor

class DrawerPerformanceMonitor : PerformanceMonitor() {


    override fun recordEnd(tag: String?, view: View?) {
        super.recordEnd(tag, view)
    }

    override fun recordStart(tag: String?, view: View?) {
        super.recordStart(tag, view)
    }
}
