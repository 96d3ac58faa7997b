/*
 * Holds the content URI whose path is searchusers, under its own separate provider authority.
 */
package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SearchusersContract implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.sportsman.provider.searchusers/searchusers");
}
