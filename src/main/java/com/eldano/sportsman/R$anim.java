/*
 * Holds integer IDs for animation resources as compile-time constants, so code can pass them to
 * resource lookups instead of naming each animation by a string.
 */
package com.eldano.sportsman;

public final class R$anim {
    public static final int actionsheet_dialog_in = 0x7f040000;
    public static final int actionsheet_dialog_out = 0x7f040001;
    public static final int hold = 0x7f040002;
    public static final int loading = 0x7f040003;
    public static final int slide_down_out = 0x7f040004;
    public static final int slide_left_in = 0x7f040005;
    public static final int slide_left_out = 0x7f040006;
    public static final int slide_right_in = 0x7f040007;
    public static final int slide_right_out = 0x7f040008;
    public static final int slide_up_in = 0x7f040009;
}
