/*
 * Holds one view ID resource; the class cannot be instantiated.
 */
package com.galsato.sdk.numberkeyboard;

public final class R$id {
  private R$id() {}

  public static int keyboard_view = 2131231175;
}
