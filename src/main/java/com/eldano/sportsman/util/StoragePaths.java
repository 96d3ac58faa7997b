/*
 * Builds the app's external storage directory paths once, when the class loads. Every path ends
 * with a slash, so file names can be added directly.
 */
package com.eldano.sportsman.util;

import android.os.Environment;

public class StoragePaths {

    public static final String mediaDir;
    public static final String picturesDir;
    public static final String thumbnailDir;

    static {
        // Media and thumbnails go under SportsAll on external storage, while pictures go under the
        // public Pictures directory; nothing here creates the directories.
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SportsAll/";
        mediaDir = sdPath + "media/";
        picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/sports/";
        thumbnailDir = sdPath + ".thumbnails/";
    }

    public static String getVideoDir() {
        return mediaDir + "video/";
    }

    public static String getActionsDir() {
        return mediaDir + "actions/";
    }

    public static String getHeadImageDir() {
        return mediaDir + "images/head/";
    }

    public static String getImageDir() {
        return mediaDir + "images/image/";
    }
}
