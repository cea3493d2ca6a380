/*
 * Holds named int identifiers for styles as mutable public static fields. The names group themes,
 * buttons, edit fields, text and toolbar styles.
 */
package com.galsato.sdk.uicommon;

public final class R$style {
    public static int AppTheme = 2131886092;
    public static int AppTheme_PopupOverlay = 2131886094;

    /**
     * The field order does not follow the value order: ButtonBase is listed first but holds a
     * larger value than Button_Large. Nothing should rely on the order of the fields.
     */
    public static int ButtonBase = 2131886375;
    public static int Button_Large = 2131886371;

    public static int Button_LargeMargin = 2131886372;

    public static int Button_Small = 2131886373;

    public static int Button_SmallDark = 2131886374;

    public static int EditBase = 2131886394;
    public static int Edit_Input = 2131886389;

    public static int Edit_Input_Multiply = 2131886390;

    public static int Edit_Input_Single = 2131886391;

    public static int Edit_Pass = 2131886392;

    public static int OverflowMenuStyle = 2131886416;

    public static int SwitchButtonStyle = 2131886515;
    public static int Tab_TextStyle = 2131886516;
    public static int TextBase = 2131886642;

    public static int Text_Bold = 2131886517;

    public static int Text_ItemText = 2131886518;

    public static int Text_ItemTitle = 2131886519;

    public static int Text_Large = 2131886520;

    public static int Text_Small = 2131886521;

    public static int Theme_Toolbar = 2131886749;

    /**
     * The private constructor means the class is only used through its static fields.
     */
    private R$style() {
    }
}
