/*
 * Holds the XML resource IDs of the keyboard layouts, one per keyboard kind such as calculator,
 * decimal, hexadecimal, number, scientific and stepwise; an ID like these can be passed to
 * Keyboard to build the keys NumberKeyboardView draws.
 */
package com.galsato.sdk.numberkeyboard;

public final class R$xml {
  public static int numberkeyboard_keyboard_calculator = 2132082692;
  public static int numberkeyboard_keyboard_calculator_normal = 2132082693;
  public static int numberkeyboard_keyboard_data_retain = 2132082694;
  public static int numberkeyboard_keyboard_decimal = 2132082695;
  public static int numberkeyboard_keyboard_decimal_negative = 2132082696;
  public static int numberkeyboard_keyboard_hexadecimal = 2132082697;
  public static int numberkeyboard_keyboard_number = 2132082698;
  public static int numberkeyboard_keyboard_number_retain = 2132082699;
  public static int numberkeyboard_keyboard_scientific = 2132082700;
  public static int numberkeyboard_keyboard_stepwise = 2132082701;

  private R$xml() {}
}
