/*
 * Holds integer colour resource IDs for key codes, key states, the done key, secondary keys and
 * split lines; they resolve to colours through Resources, and the private constructor stops
 * instances from being made.
 */
package com.galsato.sdk.numberkeyboard;

public final class R$color {
  /** 定义颜色变量（键盘键码） */
  public static int numberkeyboard_key_code_color = 2131034927;

  public static int numberkeyboard_key_code_color_p = 2131034928;

  public static int numberkeyboard_key_color = 2131034929;

  public static int numberkeyboard_key_color_pressed = 2131034930;

  public static int numberkeyboard_key_done_color = 2131034931;

  public static int numberkeyboard_key_done_selector = 2131034932;

  /** 定义颜色变量（键盘） */
  public static int numberkeyboard_key_secondary_color = 2131034933;

  public static int numberkeyboard_key_split_color = 2131034934;

  private R$color() {}
}
