/*
 * Adds one Throwable to another as suppressed, calling Throwable.addSuppressed when the SDK level
 * is at least 19 or unknown. Otherwise it falls back to SuppressHelper.
 */
package app.util.compat

import platform.SuppressHelper

abstract class SuppressAwareHandler : SuppressHelper() {

    // True when no SDK level was found or the level is at least sdk
    private fun isSdkAtLeast(sdk : Int) : Boolean {
        // With sdkInt 18 the check for 19 is false, and with null it is true.
        return SdkVersion.sdkInt == null || sdk <= SdkVersion.sdkInt
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if(isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    internal object SdkVersion {
        /**
         * Any reflection failure, a non-Int value, or a value of zero or less leaves this as null.
         */
        val sdkInt = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
