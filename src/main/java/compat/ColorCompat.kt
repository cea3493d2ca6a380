package compat

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The colour of a resource, read with the context's theme on every Android version. */
fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)
