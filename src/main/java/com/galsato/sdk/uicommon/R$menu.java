/*
 * Holds one named int identifier for a menu.
 */
package com.galsato.sdk.uicommon;

public final class R$menu {
    public static int uicommon_toolbar_close = 2131558425;

    private R$menu() {
    }
}
