/*
 * Holds two animation resource IDs; the private constructor stops instances from being made.
 */
package com.galsato.sdk.numberkeyboard;

public final class R$anim {
  public static int numberkeyboard_keyboard_in_bottom = 2130772034;

  public static int numberkeyboard_keyboard_out_bottom = 2130772035;

  private R$anim() {}
}
