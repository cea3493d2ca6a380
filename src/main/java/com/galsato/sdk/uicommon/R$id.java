/*
 * Holds named int identifiers for views as mutable public static fields. Prefixes such as et_,
 * tv_, ib_ and iv_ group the names, and code must use each name exactly as written.
 */
package com.galsato.sdk.uicommon;

public final class R$id {
    public static int action_close = 2131230791;

    public static int background_container = 2131230848;
    public static int bt_submit = 2131230903;

    public static int et_contact = 2131231039;
    public static int et_content = 2131231040;
    public static int et_subject = 2131231055;
    public static int ib_goback = 2131231111;
    public static int ib_goforward = 2131231112;

    public static int iv_launcher = 2131231160;
    public static int progress_bar = 2131231355;

    public static int toolbar = 2131231520;
    public static int tv_app_name = 2131231540;

    public static int tv_icp = 2131231585;
    public static int tv_locale = 2131231598;
    public static int tv_mode = 2131231607;
    public static int tv_privacy_policy = 2131231624;
    public static int tv_title = 2131231660;
    public static int tv_user_terms = 2131231667;
    public static int webView = 2131231706;

    /**
     * The private constructor means the class is only used through its static fields.
     */
    private R$id() {
    }
}
