/*
 * Maps each animation resource name to its integer Android resource ID, so callers can pass these
 * static fields to animation-loading APIs.
 */
package com.galsato.unitconverter;

public final class R$anim {
    public static int anim_none = 0x7f01001a;
    public static int bottom_in = 0x7f01001b;
    public static int bottom_out = 0x7f01001c;
    public static int bottom_silent = 0x7f01001d;
    public static int fade_in = 0x7f010030;
    public static int fade_out = 0x7f010031;
    public static int splash_fade_out = 0x7f010046;

    private R$anim() {
    }
}
