/*
 * Holds the three dimension resource IDs that NumberKeyboardView's setup reads for its label text
 * sizes.
 */
package com.galsato.sdk.numberkeyboard;

public final class R$dimen {
  public static int numberkeyboard_key_func_text_size = 2131100553;

  /**  定义尺寸变量 */
  public static int numberkeyboard_key_point_size = 2131100554;

  public static int numberkeyboard_key_text_size = 2131100555;

  private R$dimen() {}
}
