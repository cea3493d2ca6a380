/*
 * Holds one layout resource ID; the class cannot be instantiated.
 */
package com.galsato.sdk.numberkeyboard;

public final class R$layout {
  private R$layout() {}

  /** Number Keyboard Layout */
  public static int numberkeyboard_include_keyboardview = 2131427609;
}
