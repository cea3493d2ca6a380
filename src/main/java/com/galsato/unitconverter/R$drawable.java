/*
 * Maps each drawable resource name to its integer Android resource ID, with one public static int
 * per drawable, each under the 0x7f06 prefix. Code passes these IDs to drawable-loading calls such
 * as View.setBackgroundResource or ContextCompat.getDrawable. Those calls inflate the image, shape
 * or selector the ID refers to for the current configuration. The IDs rise with the sort order of
 * the names.
 */
package com.galsato.unitconverter;

/**
 * The fields are static and not final: each ID is read at run time, none can be a switch case
 * label, and reassigning one would change what every reader sees.
 */
public final class R$drawable {
    /**
     * To decode 0x7f060077: package byte 0x7f, type byte 0x06 shared by every drawable here, and
     * entry index 0x0077, which is 119.
     */
    public static int activity_splash_skip_bg = 0x7f060077;
    public static int background_circle = 0x7f06007a;
    public static int badge_background = 0x7f06007b;
    public static int bg_card_gold_selector = 0x7f06007c;
    public static int bg_formula_text = 0x7f06007d;
    public static int bg_good_card_normal = 0x7f06007e;
    public static int bg_goods_card_selected = 0x7f06007f;
    public static int bg_hex_palette = 0x7f060080;
    public static int bg_text_gold = 0x7f060081;
    public static int bt_back_selector = 0x7f060088;
    public static int bt_cancel_selector = 0x7f060089;
    public static int bt_dark_selector = 0x7f06008a;
    public static int bt_goback_selector = 0x7f06008b;
    public static int bt_goforward_selector = 0x7f06008c;
    public static int bt_large_error_selector = 0x7f06008d;
    public static int bt_large_translucent_selector = 0x7f06008e;
    public static int bt_ok_selector = 0x7f06008f;
    public static int bt_swipe_delete_selector = 0x7f060090;
    public static int bt_swipe_edit_selector = 0x7f060091;
    public static int button_vip_selector = 0x7f06009c;
    public static int calculator_cursor = 0x7f06009d;
    public static int circle_progressbar = 0x7f0600a5;
    public static int cursor_back_selector = 0x7f0600a9;
    public static int cursor_forward_selector = 0x7f0600aa;
    public static int dialog_shape_bg = 0x7f0600b0;
    public static int divider_bg = 0x7f0600b1;
    public static int edit_cursor = 0x7f0600b2;
    /**
     * ic_check_white and ic_check_white_48dp are separate drawables with consecutive IDs,
     * 0x7f0600bc and 0x7f0600bd. The suffix is part of the resource name, so each is loaded only
     * by its own ID.
     */
    public static int ic_check_white = 0x7f0600bc;
    public static int ic_check_white_48dp = 0x7f0600bd;
    public static int ic_clear_white_48dp = 0x7f0600bf;
    public static int ic_error_outline_white = 0x7f0600c1;
    public static int ic_error_outline_white_48dp = 0x7f0600c2;
    public static int ic_info_outline_white = 0x7f0600c3;
    public static int ic_info_outline_white_48dp = 0x7f0600c4;
    public static int ic_warning_white = 0x7f0600ce;
    public static int ic_warning_white_48dp = 0x7f0600cf;
    public static int indicator_full_tab_shape = 0x7f0600d2;
    public static int input_bg_selector = 0x7f0600d3;
    public static int key_relation_bg_selector = 0x7f0600d4;
    public static int key_switch_bg_selector = 0x7f0600d5;
    public static int key_switch_drawable = 0x7f0600d6;
    /**
     * The index jumps from 0x00d8 here to 0x012d for preview_lookup_selector, so neighbouring
     * names need not have neighbouring IDs.
     */
    public static int launch_splash = 0x7f0600d8;
    public static int preview_lookup_selector = 0x7f06012d;
    public static int progressbar_horizontal = 0x7f06012e;
    public static int rb_check_selector = 0x7f06012f;
    /**
     * A second jump, from 0x012f for rb_check_selector to 0x0142 here, follows the same rule.
     */
    public static int ripple_list_selector = 0x7f060142;
    public static int select_white = 0x7f060143;
    public static int selector_btn_bg_add = 0x7f060144;
    public static int selector_btn_test = 0x7f060145;
    public static int selector_green = 0x7f060146;
    public static int selector_purple = 0x7f060147;
    public static int selector_red = 0x7f060148;
    public static int shape_bg_dialog_custom = 0x7f060149;
    public static int shape_bg_orange_color = 0x7f06014a;
    public static int shape_bt_large_theme_color = 0x7f06014e;
    public static int shape_bt_theme_color = 0x7f06014f;
    /**
     * shape_eq_bg and shape_eq_bg_scientific are two distinct drawables, with IDs 0x7f060150 and
     * 0x7f060151.
     */
    public static int shape_eq_bg = 0x7f060150;
    public static int shape_eq_bg_scientific = 0x7f060151;
    public static int shape_gray_radius = 0x7f060152;
    public static int shape_home_header = 0x7f060153;
    public static int shape_home_section = 0x7f060154;
    public static int shape_home_section_calculator = 0x7f060155;
    public static int shape_home_section_exchange = 0x7f060156;
    public static int shape_number_indicator_background = 0x7f060157;
    public static int shape_splash = 0x7f060158;
    public static int shape_unit_bg = 0x7f060159;
    public static int shape_vip_item = 0x7f06015a;
    public static int shape_warning_bg = 0x7f06015b;
    public static int spinner_text = 0x7f06015c;
    public static int splash_background = 0x7f06015d;
    public static int theme_circle_medium_bg = 0x7f06015f;
    /**
     * transparent_cursor sorts last, so it has the highest drawable ID, 0x7f06016a.
     */
    public static int transparent_cursor = 0x7f06016a;

    /**
     * Private, so no instance exists; the fields are reached through the class name.
     */
    private R$drawable() {
    }
}
