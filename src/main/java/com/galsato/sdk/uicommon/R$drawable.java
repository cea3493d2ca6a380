/*
 * Holds named int identifiers for drawables as mutable public static fields. Every name starts
 * with uicommon_, which keeps them apart from similar names elsewhere.
 */
package com.galsato.sdk.uicommon;

public final class R$drawable {
    public static int uicommon_bt_back_selector = 2131165563;

    public static int uicommon_bt_dark_selector = 2131165564;

    public static int uicommon_bt_goback_selector = 2131165565;

    public static int uicommon_bt_goforward_selector = 2131165566;

    public static int uicommon_divider_bg = 2131165567;
    public static int uicommon_edit_cursor = 2131165568;

    public static int uicommon_input_bg_selector = 2131165569;

    public static int uicommon_progressbar_horizontal = 2131165570;

    public static int uicommon_ripple_list_selector = 2131165571;
    public static int uicommon_shape_bt_large_theme_color = 2131165572;

    public static int uicommon_shape_bt_theme_color = 2131165573;

    /**
     * The private constructor stops any instance from being made.
     */
    private R$drawable() {
    }
}
