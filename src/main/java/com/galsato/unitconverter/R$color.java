/*
 * Maps each color resource name to its integer Android resource ID; the fields hold IDs, not color
 * values. Code turns an ID into an actual color through the platform's resource lookup, for
 * example ContextCompat.getColor, which returns the packed ARGB int for the current configuration.
 * Every ID here carries the 0x7f04 prefix, and the IDs increase in the order the names sort.
 */
package com.galsato.unitconverter;

/**
 * The fields are static but not final, so javac does not inline them into callers as constants,
 * and none of them can be a case label in a switch. An if-else chain that compares IDs works
 * instead.
 */
public final class R$color {
    /**
     * To read 0x7f04001b: the top byte 0x7f is the application package, the next byte 0x04 is the
     * type shared by all fields in this class, and the low 16 bits 0x001b give entry 27 within
     * that type.
     */
    public static int activityMain_xy = 0x7f04001b;
    public static int ad_text_color = 0x7f04001c;
    public static int alice_blue = 0x7f04001d;
    public static int aspect_point = 0x7f040020;
    public static int aspect_pointTargeted = 0x7f040021;
    /**
     * Both this ID and an ARGB color are plain ints. Passing black straight to a method that
     * expects a color compiles, but it paints with the ID's bits instead of the resolved color, so
     * resolve the ID first.
     */
    public static int black = 0x7f04002a;
    public static int blair_grey = 0x7f040037;
    public static int button_press_color = 0x7f040040;
    public static int cell_selected_color = 0x7f040049;
    public static int cinnabar_red = 0x7f04004a;
    public static int colorAccent = 0x7f04004b;
    public static int colorExtra = 0x7f04004f;
    public static int colorPrimary = 0x7f040050;
    public static int colorPrimaryDark = 0x7f040051;
    public static int colorPrimaryLight = 0x7f040052;
    public static int colorSectionSplit = 0x7f040053;
    /**
     * darkRed and darkgray are separate fields. darkRed gets the lower ID 0x7f04005c because
     * uppercase R sorts before lowercase g.
     */
    public static int darkRed = 0x7f04005c;
    public static int darkgray = 0x7f04005d;
    public static int deepGray = 0x7f04005e;
    public static int delete_normal_color = 0x7f04005f;
    public static int delete_press_color = 0x7f040060;
    public static int disableColor = 0x7f040090;
    public static int divider_color = 0x7f040091;
    public static int error_color = 0x7f040093;
    public static int error_press_color = 0x7f040096;
    public static int free_membership_bg = 0x7f040099;
    public static int girl_pink = 0x7f04009a;
    public static int gold_background = 0x7f04009b;
    public static int gray = 0x7f04009c;
    public static int gray_light = 0x7f04009d;
    public static int green_normal = 0x7f04009e;
    public static int green_pressed = 0x7f04009f;
    public static int group_divider_color = 0x7f0400a0;
    public static int hint_color = 0x7f0400a3;
    public static int holy_pink = 0x7f0400a4;
    public static int input_hint_text_color = 0x7f0400a5;
    public static int ion_pink = 0x7f0400a6;
    public static int keyboard_color = 0x7f0400a7;
    public static int kprogresshud_default_color = 0x7f0400a8;
    public static int kprogresshud_grey_color = 0x7f0400a9;
    public static int levelTintColor = 0x7f0400b2;
    /**
     * lightGray and lightgray differ only in case, but Java treats them as distinct fields with
     * distinct IDs (0x7f0400b3 and 0x7f0400b4). The spelling you use decides which color resource
     * is loaded.
     */
    public static int lightGray = 0x7f0400b3;
    public static int lightgray = 0x7f0400b4;
    public static int link_color = 0x7f0400b5;
    /**
     * IDs are not contiguous: the entry index jumps from 0x00b5 for link_color to 0x0253 here.
     * Never compute an ID by adding to another one.
     */
    public static int main_indicator_bg = 0x7f040253;
    public static int main_indicator_bg_press = 0x7f040254;
    public static int media_bg = 0x7f0402f1;
    public static int media_btn_bg = 0x7f0402f2;
    public static int media_widget_bg = 0x7f0402f3;
    public static int media_widget_press_bg = 0x7f0402f4;
    public static int navigationBarColor = 0x7f04032c;
    public static int ocbg = 0x7f040337;
    public static int orange = 0x7f040338;
    public static int oxygen_green = 0x7f040339;
    public static int oxygen_yellow = 0x7f04033a;
    public static int pale_blue = 0x7f04033b;
    public static int purple_normal = 0x7f040348;
    public static int purple_pressed = 0x7f040349;
    public static int red = 0x7f04034a;
    public static int red_normal = 0x7f04034b;
    public static int red_pressed = 0x7f04034c;
    public static int relation_key_text_color = 0x7f04034d;
    public static int ripple_press_color = 0x7f040350;
    public static int shape_gray_color = 0x7f040355;
    public static int statusBarColor = 0x7f040356;
    public static int swing_line = 0x7f040357;
    public static int swing_lineTargeted = 0x7f040358;
    public static int tab_theme_text_color = 0x7f040363;
    public static int table_section_color = 0x7f040364;
    public static int tension_grey = 0x7f040365;
    /**
     * textColor, text_color, textColorPrimary and themeTextColor are four separate resources, each
     * with its own ID, so use each name exactly as it is spelled.
     */
    public static int textColor = 0x7f040366;
    public static int textColorHint = 0x7f040367;
    public static int textColorPrimary = 0x7f040368;
    public static int textHistoryColor = 0x7f040369;
    public static int textLightColor = 0x7f04036a;
    public static int textLightGrayColor = 0x7f04036b;
    public static int textMinorColor = 0x7f04036c;
    public static int textTipColor = 0x7f04036d;
    public static int textWarningColor = 0x7f04036e;
    public static int text_color = 0x7f04036f;
    public static int themeTextColor = 0x7f040370;
    public static int theme_accent_color = 0x7f040371;
    public static int theme_accent_light_color = 0x7f040372;
    public static int theme_black = 0x7f040373;
    public static int theme_color = 0x7f040374;
    public static int theme_color_p = 0x7f040375;
    public static int theme_gold = 0x7f040376;
    public static int theme_gold2 = 0x7f040377;
    public static int theme_gold_background_color = 0x7f040378;
    public static int theme_gold_dark = 0x7f040379;
    public static int theme_gold_dark_disable = 0x7f04037a;
    public static int theme_gold_light = 0x7f04037b;
    public static int theme_text_color = 0x7f04037c;
    public static int theme_vip_card = 0x7f04037d;
    public static int tipTranslucentColor = 0x7f04037e;
    public static int translucent = 0x7f040381;
    public static int translucent_press = 0x7f040382;
    public static int transparent = 0x7f040383;
    public static int transparent_white = 0x7f040384;
    public static int unit_symbol_color = 0x7f040385;
    public static int viewBackgroundColor = 0x7f040386;
    public static int viewDarkBackgroundColor = 0x7f040387;
    public static int viewGrayBackgroundColor = 0x7f040388;
    public static int viewLightBackgroundColor = 0x7f040389;
    public static int warning_bg_color = 0x7f04038a;
    public static int watch_video_color = 0x7f04038b;
    public static int white = 0x7f04038c;
    public static int white_pressed = 0x7f040399;
    public static int windowBackground = 0x7f04039a;
    public static int yellow = 0x7f04039b;

    /**
     * Private, so the class is never instantiated and is used only through its static fields.
     */
    private R$color() {
    }
}
