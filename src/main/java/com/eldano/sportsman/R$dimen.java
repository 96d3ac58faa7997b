/*
 * Holds integer IDs for three dimension resources, such as layout margins, that code passes to
 * resource lookups.
 */
package com.eldano.sportsman;

public final class R$dimen {
    public static final int activity_horizontal_margin = 0x7f060001;
    public static final int activity_vertical_margin = 0x7f060002;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f060000;
}
