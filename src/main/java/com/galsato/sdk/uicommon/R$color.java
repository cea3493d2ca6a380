/*
 * Holds named int identifiers for colours as public static fields of a class that cannot be
 * instantiated. The fields are not final, so Java does not inline them into the code that reads
 * them. Each read fetches the current value at run time, and any code can reassign it.
 */
package com.galsato.sdk.uicommon;

public final class R$color {
    public static int button_press_color = 2131034176;

    /**
     * Field names mix camelCase and snake_case, for example disableColor beside divider_color.
     * Code that refers to them must use each spelling exactly as written.
     */
    public static int colorAccent = 2131034187;
    public static int colorExtra = 2131034191;
    public static int colorPrimary = 2131034192;
    public static int colorPrimaryDark = 2131034193;
    public static int colorPrimaryLight = 2131034194;
    public static int dark = 2131034203;
    public static int disableColor = 2131034256;

    public static int divider_color = 2131034257;

    public static int error_color = 2131034259;
    public static int error_press_color = 2131034262;
    public static int gray_light = 2131034269;

    public static int hint_color = 2131034275;

    public static int input_hint_text_color = 2131034277;

    public static int link_color = 2131034293;

    public static int red = 2131034954;

    public static int ripple_press_color = 2131034960;

    public static int statusBarColor = 2131034966;

    public static int textColor = 2131034982;
    public static int textColorPrimary = 2131034984;
    public static int textLightColor = 2131034986;
    public static int textLightGrayColor = 2131034987;
    public static int textMinorColor = 2131034988;
    public static int textTipColor = 2131034989;
    public static int textWarningColor = 2131034990;
    public static int theme_gold = 2131034998;
    public static int theme_gold_dark = 2131035001;
    public static int theme_gold_light = 2131035003;
    public static int theme_vip_card = 2131035005;
    public static int translucent = 2131035009;
    public static int translucent_press = 2131035010;
    public static int transparent = 2131035011;
    public static int viewBackgroundColor = 2131035014;
    public static int viewDarkBackgroundColor = 2131035015;
    public static int viewLightBackgroundColor = 2131035017;

    public static int warning_bg_color = 2131035018;

    public static int white = 2131035020;

    /**
     * A private constructor leaves the static fields as the only way to use this class.
     */
    private R$color() {
    }
}
