/*
 * Holds named int identifiers for images as mutable public static fields. Each base name has a
 * plain entry and a separate entry ending in _p.
 */
package com.galsato.sdk.uicommon;

public final class R$mipmap {
    public static int uicommon_bt_goback = 2131624316;

    public static int uicommon_bt_goback_p = 2131624317;

    public static int uicommon_bt_goforward = 2131624318;

    public static int uicommon_bt_goforward_p = 2131624319;

    public static int uicommon_navigation_back_arrow = 2131624320;

    public static int uicommon_navigation_back_arrow_p = 2131624321;

    public static int uicommon_navigation_cancel = 2131624322;

    public static int uicommon_navigation_cancel_p = 2131624323;

    private R$mipmap() {
    }
}
