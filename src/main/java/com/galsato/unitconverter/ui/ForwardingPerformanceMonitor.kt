/*
 * A PerformanceMonitor subclass whose start and end hooks only call the superclass, set on
 * EditFuncActivity's layout manager.
 */
package com.galsato.unitconverter.ui

import android.view.View
import com.alibaba.android.vlayout.extend.PerformanceMonitor

class ForwardingPerformanceMonitor : PerformanceMonitor() {
    override fun recordEnd(key: String?, view: View?) {
        super.recordEnd(key, view)
    }

    override fun recordStart(key: String?, view: View?) {
        super.recordStart(key, view)
    }
}
