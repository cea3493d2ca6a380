/*
 * Holds mipmap image resource IDs for key icons, among them delete, hide keyboard, add, divide,
 * eq, more, multiply, reduce and several locked variants, some in paired plain and _p forms; the
 * IDs resolve to images through Resources, and the private constructor stops instances from being
 * made.
 */
package com.galsato.sdk.numberkeyboard;

public final class R$mipmap {
  public static int numberkeyboard_icon_delete = 2131624233;

  public static int numberkeyboard_icon_hide_keyboard = 2131624234;

  public static int numberkeyboard_img_protractor = 2131624235;

  public static int numberkeyboard_key_add = 2131624236;

  public static int numberkeyboard_key_add_p = 2131624237;

  public static int numberkeyboard_key_divide = 2131624238;

  public static int numberkeyboard_key_eq = 2131624239;

  public static int numberkeyboard_key_locked = 2131624240;

  public static int numberkeyboard_key_locked_empty = 2131624241;

  public static int numberkeyboard_key_locked_p = 2131624242;

  public static int numberkeyboard_key_more = 2131624243;

  public static int numberkeyboard_key_multiply = 2131624244;

  public static int numberkeyboard_key_reduce = 2131624245;

  private R$mipmap() {}
}
