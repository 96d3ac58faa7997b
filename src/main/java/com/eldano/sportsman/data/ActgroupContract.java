/*
 * Holds the content URI for the actgroup table, served under the sections provider authority.
 */
package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ActgroupContract implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.sportsman.provider.sections/actgroup");
}
