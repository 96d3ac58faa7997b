/*
 * Holds the content URI that addresses the partners table through its content provider.
 */
package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PartnersContract implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.sportsman.provider.partners/partners");
}
