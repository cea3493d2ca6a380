/*
 * Maps each custom attribute resource name to its integer Android resource ID, with one public
 * static int field per attribute and no other behaviour. The IDs let code refer to an attribute,
 * for example when resolving it from a theme. Every value shares the 0x7f03 prefix that marks an
 * attribute in this package.
 */
package com.galsato.unitconverter;

public final class R$attr {
    /**
     * This field sorts first and has the lowest ID because uppercase letters sort before lowercase
     * ones. The fields rise in ID as their names sort, so 0x7f030002 here comes before
     * backgroundColors at 0x7f03004c.
     */
    public static int SwipeBackLayoutStyle = 0x7f030002;
    public static int backgroundColors = 0x7f03004c;
    public static int boundWidth = 0x7f03009c;
    public static int cornerRadius = 0x7f030170;
    public static int cs_color1 = 0x7f03017d;
    public static int cs_color2 = 0x7f03017e;
    public static int cs_color3 = 0x7f03017f;
    public static int cs_color4 = 0x7f030180;
    public static int cs_color_commander = 0x7f030181;
    public static int cs_decibel = 0x7f030182;
    public static int cs_galaxy_degree = 0x7f030183;
    public static int cs_outer_circle = 0x7f030184;
    public static int cs_outer_circle_color = 0x7f030185;
    public static int cs_text_color = 0x7f030186;
    public static int cs_text_size = 0x7f030187;
    public static int cs_tick_mark_length = 0x7f030188;
    public static int edge_flag = 0x7f0301d0;
    public static int edge_size = 0x7f0301d1;
    public static int gaps = 0x7f030247;
    public static int horizonGap = 0x7f03025e;
    public static int normalColor = 0x7f0303d0;
    public static int selectedColor = 0x7f030469;
    public static int separatorWidth = 0x7f030471;
    public static int shadow_bottom = 0x7f030473;
    public static int shadow_left = 0x7f030474;
    public static int shadow_right = 0x7f030475;
    public static int textColors = 0x7f03051e;
    public static int texts = 0x7f03052f;
    public static int verticalGap = 0x7f030589;
    public static int vs_thumb_color = 0x7f030593;
    public static int vs_thumb_radius = 0x7f030594;
    public static int vs_track_bg_color = 0x7f030595;
    public static int vs_track_bg_thickness = 0x7f030596;
    public static int vs_track_fg_color = 0x7f030597;
    public static int vs_track_fg_thickness = 0x7f030598;

    /**
     * Private, so no instance can be made; the class is used only for its static fields.
     */
    private R$attr() {
    }
}
