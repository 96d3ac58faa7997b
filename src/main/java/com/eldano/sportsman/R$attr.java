/*
 * Lists integer IDs for custom view attributes that layouts and styles can set, grouped by
 * prefixes such as asb_, drag and sort options, progress colors and vpi styles. Each value is a
 * static final int with a constant initializer, so the Java compiler inlines it into every class
 * that reads it. Changing a value here without recompiling those classes leaves them using the old
 * number.
 */
package com.eldano.sportsman;

public final class R$attr {
    /**
     * Declaration order is alphabetical by name, not by value: allowSingleTap is 0x7f010009, while
     * layoutManager holds the lowest value, 0x7f010000.
     */
    public static final int allowSingleTap = 0x7f010009;
    public static final int animateOnClick = 0x7f01000a;
    /**
     * The asb_ entries fill the contiguous range 0x7f010031 to 0x7f010039, and the alphabetical
     * listing puts asb_switchTextAppearance, 0x7f010036, out of value order.
     */
    public static final int asb_switchMinWidth = 0x7f010037;
    public static final int asb_switchPadding = 0x7f010038;
    public static final int asb_switchStyle = 0x7f010039;
    public static final int asb_switchTextAppearance = 0x7f010036;
    public static final int asb_textOff = 0x7f010034;
    public static final int asb_textOn = 0x7f010033;
    public static final int asb_thumb = 0x7f010031;
    public static final int asb_thumbTextPadding = 0x7f010035;
    public static final int asb_track = 0x7f010032;
    public static final int borderColor = 0x7f010020;
    public static final int borderRadius = 0x7f01001f;
    public static final int borderWidth = 0x7f01001e;
    public static final int centered = 0x7f010024;
    public static final int circularProgressBarStyle = 0x7f010030;
    public static final int click_remove_id = 0x7f01001b;
    public static final int collapsedOffset = 0x7f010007;
    public static final int collapsed_height = 0x7f01000b;
    public static final int content = 0x7f010005;
    public static final int dividerWidth = 0x7f01001d;
    public static final int drag_enabled = 0x7f010015;
    public static final int drag_handle_id = 0x7f010019;
    public static final int drag_scroll_start = 0x7f01000c;
    public static final int drag_start_mode = 0x7f010018;
    public static final int drop_animation_duration = 0x7f010014;
    public static final int expandedOffset = 0x7f010008;
    public static final int fillColor = 0x7f010025;
    public static final int fling_handle_id = 0x7f01001a;
    public static final int float_alpha = 0x7f010011;
    public static final int float_background_color = 0x7f01000e;
    public static final int handle = 0x7f010004;
    public static final int hoverColor = 0x7f010021;
    public static final int layoutManager = 0x7f010000;
    public static final int max_drag_scroll_speed = 0x7f01000d;
    public static final int orientation = 0x7f010006;
    public static final int pageColor = 0x7f010026;
    public static final int progress = 0x7f01002c;
    public static final int progress_background_color = 0x7f01002f;
    public static final int progress_color = 0x7f01002d;
    public static final int progress_start = 0x7f01002e;
    public static final int radius = 0x7f010027;
    public static final int remove_animation_duration = 0x7f010013;
    public static final int remove_enabled = 0x7f010017;
    public static final int remove_mode = 0x7f01000f;
    public static final int reverseLayout = 0x7f010002;
    public static final int slide_shuffle_speed = 0x7f010012;
    public static final int snap = 0x7f010028;
    public static final int sort_enabled = 0x7f010016;
    public static final int spanCount = 0x7f010001;
    public static final int stackFromEnd = 0x7f010003;
    public static final int strokeColor = 0x7f010029;
    /**
     * strokeWidth and stroke_width are distinct attributes with separate IDs, 0x7f01002a and
     * 0x7f01002b, so a reference to one never matches the other.
     */
    public static final int strokeWidth = 0x7f01002a;
    public static final int stroke_width = 0x7f01002b;
    public static final int track_drag_sort = 0x7f010010;
    public static final int use_default_controller = 0x7f01001c;
    public static final int vpiCirclePageIndicatorStyle = 0x7f010022;
    public static final int vpiTabPageIndicatorStyle = 0x7f010023;
}
