/*
 * Gives each named color resource an integer ID, which callers resolve to an actual color through
 * the platform's resource lookup. The constants are compile-time values that are inlined into the
 * classes that reference them, so a changed ID takes effect in those classes only after they are
 * recompiled.
 */
package com.eldano.sportsman;

public final class R$color {
    /**
     * Names are sorted alphabetically while values are not: white holds the lowest ID, 0x7f090000,
     * and bg_color sits at 0x7f090012.
     */
    public static final int bg_color = 0x7f090012;
    public static final int black = 0x7f09000f;
    public static final int circle_progress = 0x7f09001b;
    public static final int circle_progress_0 = 0x7f09001a;
    public static final int contact_cmenu_header = 0x7f090007;
    public static final int copyright_grey = 0x7f090009;
    public static final int dark_grey = 0x7f09000c;
    public static final int dialer_name = 0x7f09000a;
    public static final int dim_foreground_dark = 0x7f090023;
    public static final int divider_color = 0x7f090011;
    public static final int evaluegender = 0x7f090027;
    public static final int green = 0x7f090005;
    public static final int green2 = 0x7f090006;
    public static final int grey = 0x7f090008;
    public static final int header_bg = 0x7f090013;
    public static final int main_color = 0x7f090014;
    public static final int mediacontroller_bg = 0x7f090025;
    /**
     * The pressed variant has the lower ID, 0x7f090024, one below mediacontroller_bg.
     */
    public static final int mediacontroller_bg_pressed = 0x7f090024;
    /**
     * The four merchant_card_divider entries take the consecutive IDs 0x7f090016 to 0x7f090019, so
     * the entry with suffix 2 is 0x7f090018.
     */
    public static final int merchant_card_divider_0 = 0x7f090016;
    public static final int merchant_card_divider_1 = 0x7f090017;
    public static final int merchant_card_divider_2 = 0x7f090018;
    public static final int merchant_card_divider_3 = 0x7f090019;
    public static final int primary_text_light = 0x7f090028;
    public static final int recents_secondary_unfocused = 0x7f09000d;
    public static final int red = 0x7f090002;
    public static final int reg_info = 0x7f090010;
    public static final int scn_blue = 0x7f090004;
    public static final int secondary_text_light = 0x7f090029;
    public static final int showtab_indicator_text = 0x7f09002a;
    public static final int sred = 0x7f090003;
    /**
     * The swip_progress_0 to swip_progress_3 entries likewise run consecutively from 0x7f09001c to
     * 0x7f09001f.
     */
    public static final int swip_progress_0 = 0x7f09001c;
    public static final int swip_progress_1 = 0x7f09001d;
    public static final int swip_progress_2 = 0x7f09001e;
    public static final int swip_progress_3 = 0x7f09001f;
    public static final int tab_bg = 0x7f090015;
    public static final int tab_indicator_text = 0x7f09002b;
    public static final int tb_munion_item_force = 0x7f090026;
    public static final int thirdary_text_light = 0x7f09002c;
    public static final int toggle_disabled_text = 0x7f09000b;
    public static final int toptab_indicator_text = 0x7f09002d;
    public static final int transparent = 0x7f09000e;
    public static final int viewfinder_frame = 0x7f090020;
    public static final int viewfinder_laser = 0x7f090021;
    public static final int viewfinder_mask = 0x7f090022;
    public static final int white = 0x7f090000;
    public static final int white_transparent = 0x7f090001;
}
