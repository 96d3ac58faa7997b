/*
 * Holds the content URI that addresses the feeds table through its content provider.
 */
package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedsContract implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.sportsman.provider.feeds/feeds");
}
