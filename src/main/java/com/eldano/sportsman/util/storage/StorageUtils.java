package com.eldano.sportsman.util.storage;

import android.os.Environment;

import com.eldano.sportsman.util.StoragePaths;

import java.io.File;

public final class StorageUtils {

    /** Where course videos are downloaded. */
    public static final String DOWNLOAD_DIR = StoragePaths.getVideoDir();
    /** Where action videos are downloaded and read from. */
    public static final String cacheDir = StoragePaths.getActionsDir();

    /** True when dir holds a file of that name of at least minBytes. */
    public static boolean isDownloaded(String name, String dir, long minBytes) {
        File file = new File(dir, name);
        return file.isFile() && file.length() >= minBytes;
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Deletes the file, or the directory with all it holds. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
