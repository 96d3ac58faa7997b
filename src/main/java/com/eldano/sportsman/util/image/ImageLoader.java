package com.eldano.sportsman.util.image;

import android.content.Context;

import com.eldano.sportsman.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's image loader: Universal Image Loader set up once by MyApplication, which also hands it
 * out as its helper, and the display options the screens ask for.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    private static ImageLoader instance;

    private final DisplayImageOptions avatarOptions;
    private final DisplayImageOptions photoOptions;

    public ImageLoader(Context context) {
        init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        avatarOptions = buildOptions(R.drawable.default_avatar);
        photoOptions = buildOptions(android.R.color.darker_gray);
        instance = this;
    }

    private static DisplayImageOptions buildOptions(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /** 1: avatars; 0 (thumbnails) and 2 (photos, covers): images. */
    public DisplayImageOptions getDisplayOptions(int type) {
        return type == 1 ? avatarOptions : photoOptions;
    }

    public void clearCache() {
        clearMemoryCache();
    }
}
