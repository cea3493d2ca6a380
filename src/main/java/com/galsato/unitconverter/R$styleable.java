/*
 * Pairs each int[] of attribute IDs with int fields that give the position of one attribute inside
 * that array; each index field's name starts with its array's name. A reader takes an array and
 * then an index constant to reach one attribute, so each index must keep matching its attribute's
 * position. Every array here is in ascending order, and the arrays and indices are public, static
 * and not final.
 */
package com.galsato.unitconverter;

public final class R$styleable {
  /**
   * Twelve consecutive attribute IDs, 2130903421 to 2130903432. The twelve index fields below run
   * from 0 to 11 in the same order, so DecibelView_cs_decibel = 5 selects 2130903421 + 5 =
   * 2130903426.
   */
  public static int[] DecibelView = new int[] { 2130903421, 2130903422, 2130903423, 2130903424, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903432 };
  
  public static int DecibelView_cs_color1 = 0;
  
  public static int DecibelView_cs_color2 = 1;
  
  public static int DecibelView_cs_color3 = 2;
  
  public static int DecibelView_cs_color4 = 3;
  
  public static int DecibelView_cs_color_commander = 4;
  
  public static int DecibelView_cs_decibel = 5;
  
  public static int DecibelView_cs_galaxy_degree = 6;
  
  public static int DecibelView_cs_outer_circle = 7;
  
  public static int DecibelView_cs_outer_circle_color = 8;
  
  public static int DecibelView_cs_text_color = 9;
  
  public static int DecibelView_cs_text_size = 10;
  
  public static int DecibelView_cs_tick_mark_length = 11;
  
  /**
   * Thirteen entries, indices 0 to 12. The two smallest values come first, and they are the ones
   * the android_-prefixed index fields point to.
   */
  public static int[] SegmentControl = new int[] { 
      16842901, 16842948, 2130903116, 2130903196, 2130903408, 2130903623, 2130903646, 2130904016, 2130904169, 2130904177, 
      2130904350, 2130904367, 2130904457 };
  
  /**
   * Declared before the textSize index but holding 1, so the declaration order of index fields
   * does not follow array order. Index 1 gives 16842948, and SegmentControl_android_textSize = 0
   * gives 16842901.
   */
  public static int SegmentControl_android_orientation = 1;
  
  public static int SegmentControl_android_textSize = 0;
  
  public static int SegmentControl_backgroundColors = 2;
  
  public static int SegmentControl_boundWidth = 3;
  
  public static int SegmentControl_cornerRadius = 4;
  
  public static int SegmentControl_gaps = 5;
  
  public static int SegmentControl_horizonGap = 6;
  
  public static int SegmentControl_normalColor = 7;
  
  public static int SegmentControl_selectedColor = 8;
  
  public static int SegmentControl_separatorWidth = 9;
  
  public static int SegmentControl_textColors = 10;
  
  public static int SegmentControl_texts = 11;
  
  public static int SegmentControl_verticalGap = 12;
  
  /**
   * Five entries: two adjacent values, then three adjacent values. Index fields 0 to 4 follow that
   * order, so SwipeBackLayout_shadow_left = 3 gives 2130904180.
   */
  public static int[] SwipeBackLayout = new int[] { 2130903504, 2130903505, 2130904179, 2130904180, 2130904181 };
  
  public static int SwipeBackLayout_edge_flag = 0;
  
  public static int SwipeBackLayout_edge_size = 1;
  
  public static int SwipeBackLayout_shadow_bottom = 2;
  
  public static int SwipeBackLayout_shadow_left = 3;
  
  public static int SwipeBackLayout_shadow_right = 4;
  
  /**
   * Six consecutive IDs from 2130904467, so UniversalSlider_vs_track_bg_color = 2 selects
   * 2130904469.
   */
  public static int[] UniversalSlider = new int[] { 2130904467, 2130904468, 2130904469, 2130904470, 2130904471, 2130904472 };
  
  public static int UniversalSlider_vs_thumb_color = 0;
  
  public static int UniversalSlider_vs_thumb_radius = 1;
  
  public static int UniversalSlider_vs_track_bg_color = 2;
  
  public static int UniversalSlider_vs_track_bg_thickness = 3;
  
  public static int UniversalSlider_vs_track_fg_color = 4;
  
  public static int UniversalSlider_vs_track_fg_thickness = 5;
  
  private R$styleable() {}
}
