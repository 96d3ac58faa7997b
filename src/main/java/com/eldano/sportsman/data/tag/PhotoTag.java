package com.eldano.sportsman.data.tag;

import android.graphics.PointF;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.feed.TagInfo;

/**
 * A tag as a TagView shows it: label, type (1 tag, 2 user), extra (the user id of a user tag),
 * side (0 left, other right) and position as fractions of the photo width.
 */
public final class PhotoTag {

    private String label;
    private int type;
    private String extra;
    private int side = 1;
    private PointF position = new PointF();

    public PhotoTag() {
    }

    public PhotoTag(TagInfo info) {
        label = info.name;
        type = info.type;
        extra = info.userId;
        side = "left".equals(info.direction) ? 0 : 1;
        position = new PointF(info.x, info.y);
    }

    /** The tag icon of a type: red for a user, black for a tag. */
    public static int iconResource(int type) {
        return type == 2 ? R.drawable.m2_skin_red_tag : R.drawable.m2_skin_black_tag;
    }

    public TagInfo toTagInfo() {
        TagInfo info = new TagInfo();
        info.name = label;
        info.type = type;
        info.userId = extra;
        info.direction = side == 0 ? "left" : "right";
        info.x = position.x;
        info.y = position.y;
        return info;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public PointF getPosition() {
        return position;
    }

    public void setPosition(PointF position) {
        this.position = position;
    }
}
