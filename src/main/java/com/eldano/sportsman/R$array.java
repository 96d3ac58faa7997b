/*
 * Maps each named array resource to an integer ID that code passes to resource lookups.
 */
package com.eldano.sportsman;

public final class R$array {
    public static final int bodypart = 0x7f080000;
    public static final int gender = 0x7f080002;
    public static final int invitemode = 0x7f080003;
    public static final int knowledge1 = 0x7f080004;
    public static final int knowledge2 = 0x7f080005;
    public static final int knowledge3 = 0x7f080006;
    public static final int knowledge4 = 0x7f080007;
    public static final int knowledge5 = 0x7f080008;
    /**
     * Its ID falls between bodypart and gender, so values do not follow the alphabetical order of
     * the names.
     */
    public static final int recordother = 0x7f080001;
}
