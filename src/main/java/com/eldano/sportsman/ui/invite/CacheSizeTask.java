/*
 * Measures the image loader's disk cache directory, including subdirectories, in the background
 * and shows the byte count, formatted by the fragment, in the cache size row.
 */
package com.eldano.sportsman.ui.invite;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.image.ImageLoader;

import java.io.File;

class CacheSizeTask extends CocoTask {
    final ClearCacheFragment owner;

    CacheSizeTask(ClearCacheFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object backgroundWork() {
        return computeCacheSize();
    }

    @Override
    public void callback(Object result) {
        onSizeResult((Long) result);
    }

    public void onSizeResult(Long size) {
        // Skips the update if the fragment lost its activity while the task was running.
        if (owner.getActivity() == null) {
            return;
        }
        String str = owner.getString(R.string.clear_cache_size);
        String cacheSize = str + owner.formatSize(size);
        owner.query.v(R.id.cache_size).text(cacheSize);
    }

    public Long computeCacheSize() {
        File cacheDir;
        cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        return owner.calculateDirSize(cacheDir);
    }
}
