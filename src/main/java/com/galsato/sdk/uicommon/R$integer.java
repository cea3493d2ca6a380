/*
 * Holds named int identifiers for integer values as mutable public static fields.
 */
package com.galsato.sdk.uicommon;

public final class R$integer {
    /**
     * Entries come in min/max pairs for feedback, general input, email and mobile input. A length
     * check should read both fields of a pair.
     */
    public static int feedback_max_chars = 2131296264;
    public static int feedback_min_chars = 2131296265;
    public static int icp_visible = 2131296267;
    public static int input_email_max_chars = 2131296268;
    public static int input_email_min_chars = 2131296269;
    public static int input_max_chars = 2131296270;
    public static int input_min_chars = 2131296271;
    public static int input_mobile_max_chars = 2131296272;
    public static int input_mobile_min_chars = 2131296273;
    public static int nav_anim_duration = 2131296332;

    private R$integer() {
    }
}
