/*
 * Holds one public static int per style name, in a class whose private constructor prevents
 * instances and whose non-final fields are read at run time. Declaration order does not match
 * value order, so a neighbouring field cannot be used to infer an ID.
 */
package com.galsato.unitconverter;

public final class R$style {
  public static int ActionButton_Overflow = 2131886080;
  
  public static int AppTheme = 2131886092;
  
  public static int AppTheme_AppBarOverlay = 2131886093;
  
  public static int AppTheme_PopupOverlay = 2131886094;
  
  /**
   * Declared before Button_Large, yet its value 2131886375 is higher than Button_Large's
   * 2131886371.
   */
  public static int ButtonBase = 2131886375;
  
  public static int Button_Large = 2131886371;
  
  public static int Button_LargeMargin = 2131886372;
  
  public static int Button_Small = 2131886373;
  
  public static int Button_SmallDark = 2131886374;
  
  public static int Dialog_Fullscreen = 2131886388;
  
  /**
   * Same pattern: 2131886394 here, against 2131886389 for Edit_Input declared next.
   */
  public static int EditBase = 2131886394;
  
  public static int Edit_Input = 2131886389;
  
  public static int Edit_Input_Multiply = 2131886390;
  
  public static int Edit_Input_Single = 2131886391;
  
  public static int Edit_Pass = 2131886392;
  
  public static int Edit_TextStyle = 2131886393;
  
  public static int InputEditStyle = 2131886395;
  
  public static int OverflowMenuStyle = 2131886416;
  
  public static int RelationKeyStyle = 2131886432;
  
  public static int SectionBase = 2131886450;
  
  public static int Spinner = 2131886513;
  
  public static int SwitchButtonStyle = 2131886515;
  
  public static int Tab_TextStyle = 2131886516;
  
  /**
   * Holds 2131886642, well above Text_Bold's 2131886517 declared just below.
   */
  public static int TextBase = 2131886642;
  
  public static int Text_Bold = 2131886517;
  
  public static int Text_ItemText = 2131886518;
  
  public static int Text_ItemTitle = 2131886519;
  
  public static int Text_Large = 2131886520;
  
  public static int Text_Small = 2131886521;
  
  public static int Theme_Dialog_TTDownload = 2131886671;
  
  public static int Theme_Fullscreen = 2131886672;
  
  public static int Theme_Fullscreen_Normal = 2131886673;
  
  public static int Theme_Splash = 2131886748;
  
  public static int Theme_Toolbar = 2131886749;
  
  /**
   * Last field and highest value, 2131887244.
   */
  public static int txt_lab = 2131887244;
  
  private R$style() {}
}
