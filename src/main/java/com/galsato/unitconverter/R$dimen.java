/*
 * Maps each dimension resource name to its integer Android resource ID, with one public static int
 * per dimension and the shared 0x7f05 prefix. Each value names a size defined in resources, not
 * the size itself. Code turns it into pixels through Resources, for example getDimensionPixelSize,
 * which applies the screen density of the current configuration. The fields run in the order their
 * names sort, and so do their IDs.
 */
package com.galsato.unitconverter;

/**
 * The fields are static but not final, so these IDs are read at run time rather than inlined as
 * constants, and none of them can be a switch case label. Writing to a field would change the ID
 * that every later reader sees.
 */
public final class R$dimen {
    /**
     * To decode 0x7f050051: package byte 0x7f, type byte 0x05 common to all dimensions here, and
     * entry index 0x0051, which is 81.
     */
    public static int about_logo_margin = 0x7f050051;
    public static int about_logo_size = 0x7f050052;
    public static int about_privacy_margin = 0x7f050053;
    public static int access_icon_size = 0x7f050054;
    public static int access_next_size = 0x7f050055;
    public static int access_size = 0x7f050056;
    /**
     * activity_padding_h and activity_padding_v are separate IDs, 0x7f050057 and 0x7f050058. The
     * suffix is part of the name, so each must be looked up on its own.
     */
    public static int activity_padding_h = 0x7f050057;
    public static int activity_padding_v = 0x7f050058;
    /**
     * ad_max_height and ad_min_height are two distinct dimensions. Nothing in this class ties one
     * to the other, so any relation between their values comes only from the resource definitions.
     */
    public static int ad_max_height = 0x7f050059;
    public static int ad_min_height = 0x7f05005a;
    public static int ad_text_margin_top = 0x7f05005b;
    public static int ad_text_padding = 0x7f05005c;
    public static int ad_text_size = 0x7f05005d;
    public static int alpha_tile_size = 0x7f05005e;
    /**
     * Names ending in _reduced, such as aspect_pointRadius_reduced, gradienter_reduced and
     * swing_lineWidth_reduced, are separate resources with their own IDs. Each one sits next in
     * sort order, and so next in ID, to its name without the suffix.
     */
    public static int aspect_pointRadius = 0x7f050060;
    public static int aspect_pointRadius_reduced = 0x7f050061;
    public static int avar_size = 0x7f050062;
    public static int banner_height = 0x7f050063;
    public static int btn_circle_large_radius = 0x7f05006b;
    public static int btn_circle_medium_radius = 0x7f05006c;
    public static int btn_circle_small_radius = 0x7f05006d;
    public static int btn_large_height = 0x7f05006e;
    public static int btn_large_radius = 0x7f05006f;
    public static int btn_medium_height = 0x7f050070;
    public static int btn_padding_medium_h = 0x7f050071;
    public static int btn_padding_medium_v = 0x7f050072;
    public static int btn_padding_small_h = 0x7f050073;
    public static int btn_padding_small_v = 0x7f050074;
    public static int btn_small_height = 0x7f050075;
    public static int button_height = 0x7f050076;
    public static int calculate_panel_height = 0x7f050077;
    public static int calculator_eq_radius = 0x7f050078;
    public static int calculator_eq_radius_scientific = 0x7f050079;
    public static int calculator_eq_size = 0x7f05007a;
    public static int calculator_eq_size_scientific = 0x7f05007b;
    public static int calculator_result_height = 0x7f05007c;
    public static int calculator_text_size = 0x7f05007d;
    public static int color_section_height = 0x7f050085;
    public static int conversion_icon_size = 0x7f05008d;
    public static int conversion_top_height = 0x7f05008e;
    public static int currency_text_size = 0x7f05008f;
    public static int cursor_control_size = 0x7f050090;
    public static int dialog_margin_h = 0x7f0500c2;
    public static int dialog_margin_v = 0x7f0500c3;
    public static int dialog_padding_h = 0x7f0500c4;
    public static int dialog_padding_v = 0x7f0500c5;
    public static int discover_height = 0x7f0500c8;
    public static int divider_height = 0x7f0500c9;
    public static int drawer_avatar_size = 0x7f0500ca;
    public static int formula_cal_height = 0x7f0500ce;
    public static int formula_edit_size = 0x7f0500cf;
    public static int good_card_height = 0x7f0500d0;
    public static int gradienter = 0x7f0500d1;
    public static int gradienter_reduced = 0x7f0500d2;
    public static int grid_space = 0x7f0500d3;
    /**
     * home_icon_size, home_icon_size2 and home_icon_size3 are three independent dimensions with
     * consecutive IDs, 0x7f0500db to 0x7f0500dd.
     */
    public static int home_icon_size = 0x7f0500db;
    public static int home_icon_size2 = 0x7f0500dc;
    public static int home_icon_size3 = 0x7f0500dd;
    public static int home_section_corner_size = 0x7f0500de;
    public static int home_section_size = 0x7f0500df;
    public static int home_section_splite_height = 0x7f0500e0;
    public static int home_section_title_height = 0x7f0500e1;
    public static int hud_text_padding_horizontal = 0x7f0500e2;
    public static int hud_text_padding_vertical = 0x7f0500e3;
    public static int icon_func_size = 0x7f0500e4;
    public static int icon_pay_size = 0x7f0500e5;
    public static int icon_vip_size = 0x7f0500e6;
    public static int input_container_padding = 0x7f0500e7;
    public static int input_marginBottom = 0x7f0500e8;
    public static int input_marginTop = 0x7f0500e9;
    public static int input_padding = 0x7f0500ea;
    /**
     * The input text sizes sort as input_text_size, then _large, _medium and _small. Their IDs
     * rise from 0x7f0500eb to 0x7f0500ee in that order, which follows the names alone.
     */
    public static int input_text_size = 0x7f0500eb;
    public static int input_text_size_large = 0x7f0500ec;
    public static int input_text_size_medium = 0x7f0500ed;
    public static int input_text_size_small = 0x7f0500ee;
    public static int installment_item_extension_height = 0x7f0500ef;
    public static int installment_item_height = 0x7f0500f0;
    public static int keyboard_extra_height = 0x7f0500f4;
    public static int keyboard_history_bar_height = 0x7f0500f5;
    public static int keyboard_history_bottom_height = 0x7f0500f6;
    public static int keyboard_key_height = 0x7f0500f7;
    public static int launch_splash_top = 0x7f050100;
    public static int layout_input_height = 0x7f050101;
    public static int layout_item_height = 0x7f050102;
    public static int layout_item_height_large = 0x7f050103;
    public static int list_icon_size = 0x7f050104;
    public static int list_item_header_height = 0x7f050105;
    public static int list_item_height = 0x7f050106;
    public static int list_item_padding_h = 0x7f050107;
    public static int list_small_text_height = 0x7f050108;
    public static int list_text_height = 0x7f050109;
    /**
     * The index jumps from 0x0109 for list_text_height to 0x02b4 here, and again to 0x038c for
     * panel_text_size. You cannot derive an ID from a neighbour by adding one.
     */
    public static int menu_text_size = 0x7f0502b4;
    public static int panel_text_size = 0x7f05038c;
    public static int pay_check_size = 0x7f05038d;
    public static int pay_item_height = 0x7f05038e;
    public static int privacy_icon_size = 0x7f05038f;
    public static int recommend_icon_size = 0x7f050390;
    public static int section_margin_h = 0x7f050391;
    public static int section_margin_v = 0x7f050392;
    public static int section_space_height = 0x7f050393;
    public static int seekbar_min_height = 0x7f050394;
    public static int setting_icon_size = 0x7f050395;
    /**
     * Another jump, from 0x0395 for setting_icon_size to 0x03af here, shows the same rule.
     */
    public static int spinner_size = 0x7f0503af;
    public static int split_height = 0x7f0503b0;
    public static int submit_marginTop = 0x7f0503b1;
    public static int swing_lineWidth = 0x7f0503b2;
    public static int swing_lineWidth_reduced = 0x7f0503b3;
    public static int tab_fab_margin = 0x7f0503b4;
    public static int tab_fab_size = 0x7f0503b5;
    public static int tab_height = 0x7f0503b6;
    public static int tab_line_height = 0x7f0503b7;
    public static int tab_line_margin = 0x7f0503b8;
    public static int tab_text_size = 0x7f0503b9;
    public static int tab_theme_text_size = 0x7f0503ba;
    public static int tabbar_height = 0x7f0503bb;
    public static int text_input_height = 0x7f0503c4;
    public static int text_input_height_multi = 0x7f0503c5;
    public static int text_price_size = 0x7f0503c6;
    public static int text_size_calculator = 0x7f0503c7;
    /**
     * text_size_large, text_size_medium, text_size_small and text_size_small2 are four distinct
     * resources. text_size_calculator sorts before them, so it has the lower ID 0x7f0503c7.
     */
    public static int text_size_large = 0x7f0503c8;
    public static int text_size_medium = 0x7f0503c9;
    public static int text_size_small = 0x7f0503ca;
    public static int text_size_small2 = 0x7f0503cb;
    public static int theme_color_height = 0x7f0503cc;
    public static int theme_color_size = 0x7f0503cd;
    public static int theme_color_width_accent = 0x7f0503ce;
    public static int theme_color_width_extra = 0x7f0503cf;
    public static int theme_color_width_primary = 0x7f0503d0;
    public static int title_text_size = 0x7f0503d1;
    public static int toolbar_height = 0x7f0503d2;
    public static int unit_corner_size = 0x7f0503db;
    public static int vip_card_height = 0x7f0503dc;
    public static int vip_card_padding = 0x7f0503dd;
    public static int vip_item_height = 0x7f0503de;
    public static int vip_item_icon = 0x7f0503df;
    public static int vip_item_space = 0x7f0503e0;
    public static int web_navicon_size = 0x7f0503e1;
    public static int web_navicon_space = 0x7f0503e2;
    /**
     * wheel_height sorts last among the names, so it holds the highest dimension ID, 0x7f0503e3.
     */
    public static int wheel_height = 0x7f0503e3;

    /**
     * Private, so the class cannot be instantiated; it is used only through its static fields.
     */
    private R$dimen() {
    }
}
