package com.galsato.sdk.uicommon

import android.util.Log

/** Writes this string to the debug log; returns Log.d's byte count. */
fun String.d(): Int = Log.d("uicommon", this)
