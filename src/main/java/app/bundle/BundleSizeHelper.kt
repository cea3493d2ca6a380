/*
 * Stores Size and SizeF values, null allowed, in a Bundle under a key by delegating to
 * Bundle.putSize and Bundle.putSizeF, callable as static methods from Java.
 */
package app.bundle

import android.os.Bundle
import android.util.Size
import android.util.SizeF

/**
 * 用于Bundle插入Size和SizeF类型数据
 *
 */
internal object BundleSizeHelper {
    /**
     * 插入Size类型数据
     */
    @JvmStatic
    fun putSizeCompat(bundle: Bundle, key: String, value: Size?) {
        bundle.putSize(key, value)
    }

    /**
     * 插入SizeF类型数据
     */
    @JvmStatic
    fun putSizeFCompat(bundle: Bundle, key: String, value: SizeF?) {
        bundle.putSizeF(key, value)
    }
}
