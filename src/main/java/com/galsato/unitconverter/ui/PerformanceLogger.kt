/*
 * Performance monitor for the list's layout manager; it passes each start and end record unchanged
 * to the base implementation.
 */
package com.galsato.unitconverter.ui

import android.view.View
import com.alibaba.android.vlayout.extend.PerformanceMonitor

class PerformanceLogger : PerformanceMonitor() {
    override fun recordStart(name: String, view: View?) {
        super.recordStart(name, view)
    }

    override fun recordEnd(name: String, view: View?) {
        super.recordEnd(name, view)
    }
}
