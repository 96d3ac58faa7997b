/*
 * Holds the content URI whose path is searchtags, under its own separate provider authority.
 */
package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SearchtagsContract implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.sportsman.provider.searchtags/searchtags");
}
