/*
 * Stores an IBinder, or null, in a Bundle under the given key via Bundle.putBinder.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder

/**
 * 用于Binder对象相关方法
 *
 */
internal object BundleBinderHelper {
    /**
     * 插入Binder对象到Bundle中
     */
    @JvmStatic
    fun putBinderCompat(bundle: Bundle, key: String, value: IBinder?) {
        bundle.putBinder(key, value)
    }
}
