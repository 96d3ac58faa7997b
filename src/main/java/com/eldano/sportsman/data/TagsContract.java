package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class TagsContract implements BaseColumns {

    /**
     * Content URI for tags rows; path matches the tags table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.sportsman.provider.tags/tags");
}
