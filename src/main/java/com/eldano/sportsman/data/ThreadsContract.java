package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ThreadsContract implements BaseColumns {

    /**
     * Content URI for threads rows, under the messages provider authority.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.sportsman.provider.messages/threads");
}
