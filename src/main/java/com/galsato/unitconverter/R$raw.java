/*
 * Gives each of 17 names a public static int, consecutive from 2131755008 to 2131755024 in
 * declaration order, so each value is the first value plus the field's position. The private
 * constructor blocks instances, and the non-final fields are read at run time rather than inlined.
 */
package com.galsato.unitconverter;

public final class R$raw {
  public static int effect_cuiji = 2131755008;
  
  public static int effect_cuijizhong = 2131755009;
  
  public static int effect_dengdeng = 2131755010;
  
  public static int effect_dudu = 2131755011;
  
  public static int effect_jixie = 2131755012;
  
  public static int effect_kouqin = 2131755013;
  
  public static int effect_mifeng = 2131755014;
  
  public static int effect_muyu = 2131755015;
  
  public static int effect_muyufu = 2131755016;
  
  public static int effect_qiaoda = 2131755017;
  
  public static int effect_qiaoji = 2131755018;
  
  public static int effect_qincui = 2131755019;
  
  public static int effect_shuidi = 2131755020;
  
  public static int effect_shuidifu = 2131755021;
  
  public static int effect_shuidiqin = 2131755022;
  
  public static int keep = 2131755023;
  
  public static int relationship_min = 2131755024;
  
  private R$raw() {}
}
