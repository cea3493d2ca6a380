package com.galsato.unitconverter.ui

import android.util.Log

/**
 * Lifecycle logging of the screens on ui.BaseActivity: `logTag.e` logs the tag itself,
 * `logTag.e(message)` logs a message under the tag.
 */
val String.e: Unit
    get() {
        Log.e(this, this)
    }

fun String.e(message: String) {
    Log.e(this, message)
}
