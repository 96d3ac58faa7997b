/*
 * Deletes the image loader's disk cache in the background, then measures what is left in its
 * directory and shows that size in the cache size row. It reaches the fragment through the
 * confirmation listener that created it, as owner.owner.
 */
package com.eldano.sportsman.ui.invite;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.image.ImageLoader;

class ClearCacheTask extends CocoTask {
    final ClearCacheConfirmListener owner;
    
    ClearCacheTask(ClearCacheConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public Object backgroundWork() {
        return clearCache();
    }

    @Override
    public void callback(Object result) {
        onClearResult((Long) result);
    }

    public void onClearResult(Long size) {
        if (owner.owner.getActivity() == null) {
            return;
        }
        String str = owner.owner.getString(R.string.clear_cache_size);
        String cacheSize = str + owner.owner.formatSize(size);
        owner.owner.query.v(R.id.cache_size).text(cacheSize);
    }

    public Long clearCache() {
        ImageLoader.getInstance().clearDiskCache();
        long fileSize =0;
        try {
            // The directory is measured again rather than assumed empty, so any files left behind
            // still show; if measuring fails, the error is reported and 0 is shown.
            fileSize = owner.owner.calculateDirSize(ImageLoader.getInstance().getDiskCache().getDirectory());
        } catch (Exception e) {
            Logger.reportError(e);
        }
        return fileSize;
    }
}
