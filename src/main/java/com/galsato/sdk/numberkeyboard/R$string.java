/*
 * Holds one string resource ID; the class cannot be instantiated.
 */
package com.galsato.sdk.numberkeyboard;

public final class R$string {
  public static int numberkeyboard_done = 2131821185;

  private R$string() {}
}
