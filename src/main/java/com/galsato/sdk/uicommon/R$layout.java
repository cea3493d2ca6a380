/*
 * Holds named int identifiers for four layouts as mutable public static fields.
 */
package com.galsato.sdk.uicommon;

public final class R$layout {
    public static int uicommon_activity_about = 2131427644;

    public static int uicommon_activity_feedback = 2131427645;

    public static int uicommon_activity_normal_web = 2131427646;

    public static int uicommon_layout_toolbar = 2131427647;

    private R$layout() {
    }
}
