/*
 * Holds one static, mutable color value shared app-wide, opaque dark grey by default.
 */
package com.galsato.sdk.numberkeyboard;

import androidx.annotation.Keep;

@Keep
public class KeyboardManager {
    public static int themeColor = 0xFF444444;
}
