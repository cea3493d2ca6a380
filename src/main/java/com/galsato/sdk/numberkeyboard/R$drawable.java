/*
 * Holds drawable resource IDs, among them the normal, primary and secondary backgrounds that
 * NumberKeyboardView.onDraw layers under its keys; the private constructor stops instances from
 * being made.
 */
package com.galsato.sdk.numberkeyboard;

public final class R$drawable {
  public static int numberkeyboard_bg_keyboard_normal = 2131165474;

  public static int numberkeyboard_bg_keyboardview_primary = 2131165475;

  public static int numberkeyboard_bg_keyboardview_secondary = 2131165476;

  public static int numberkeyboard_key_add_selector = 2131165477;

  public static int numberkeyboard_key_locked_selector = 2131165478;

  public static int numberkeyboard_shape_bg_keycode = 2131165479;

  private R$drawable() {}
}
