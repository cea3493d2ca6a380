/*
 * Two int IDs, 2132082688 and 2132082691, not adjacent, in a class that cannot be instantiated.
 */
package com.galsato.unitconverter;

public final class R$xml {
  public static int file_paths = 2132082688;
  
  public static int network_security_config = 2132082691;
  
  private R$xml() {}
}
