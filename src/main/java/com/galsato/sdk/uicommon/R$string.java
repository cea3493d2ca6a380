/*
 * Holds named int identifiers for text entries as mutable public static fields. The names cover
 * errors, feedback, legal pages, settings, SSL prompts and submit results.
 */
package com.galsato.sdk.uicommon;

public final class R$string {
    public static int an_error_occurred = 2131820604;
    public static int cancel = 2131820678;

    public static int feedback_contact = 2131820862;

    public static int feedback_content = 2131820863;

    public static int feedback_subject = 2131820864;

    public static int icp = 2131820947;
    public static int locale = 2131820995;

    public static int privacy_policy = 2131821267;
    public static int privacy_policy_title = 2131821270;

    public static int server_error_tip = 2131821342;

    public static int service_agreement_and_software_license = 2131821344;

    public static int service_agreement_and_software_license_title = 2131821345;

    public static int setting_about = 2131821349;

    public static int setting_feedback = 2131821351;

    /**
     * ssl_continue and ssl_error are separate entries, so code showing both must read each one.
     */
    public static int ssl_continue = 2131821385;

    public static int ssl_error = 2131821386;

    public static int submit = 2131821398;

    public static int submit_failed = 2131821399;

    public static int submit_success = 2131821401;

    public static int usage_help = 2131821469;

    /**
     * The private constructor stops any instance from being made.
     */
    private R$string() {
    }
}
