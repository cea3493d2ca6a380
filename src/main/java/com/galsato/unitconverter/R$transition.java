/*
 * Three public static int IDs, consecutive from 2132017152, in a class that cannot be
 * instantiated.
 */
package com.galsato.unitconverter;

public final class R$transition {
  public static int arc_motion = 2132017152;
  
  public static int transition_slide = 2132017153;
  
  public static int transition_slide_fade = 2132017154;
  
  private R$transition() {}
}
