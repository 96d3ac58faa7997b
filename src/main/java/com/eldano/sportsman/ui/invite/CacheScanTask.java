/*
 * Measures the .mp4 files in the video and actions directories off the UI thread and shows their
 * total in the video cache row. As a side effect it stores the actions-directory part in the
 * fragment's cacheSize field, which ClearCacheFragment later passes to the video list screen.
 */
package com.eldano.sportsman.ui.invite;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.StoragePaths;

import java.io.File;

class CacheScanTask extends CocoTask {
    final ClearCacheFragment owner;

    CacheScanTask(ClearCacheFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object backgroundWork() {
        return scanCacheSize();
    }

    @Override
    public void callback(Object result) {
        onScanResult((Long) result);
    }

    public void onScanResult(Long size) {
        // The fragment may have been detached while the scan ran, and updating its views would
        // then fail.
        if (owner.getActivity() == null) {
            return;
        }
        try {
            String str = owner.getString(R.string.clear_cache_size);
            String cacheSize = str + owner.formatSize(size);
            owner.query.v(R.id.cache_video_size).text(cacheSize);
            // The row becomes clickable only here, after cacheSize has been filled in.
            owner.query.v(R.id.rl_cache_video).clicked(owner);
        } catch (Exception e) {
        }
    }

    public Long scanCacheSize() {
        File cacheDir;
        cacheDir = new File(StoragePaths.getVideoDir());
        long videoSize = owner.calculateVideoSize(cacheDir);
        cacheDir = new File(StoragePaths.getActionsDir());
        // Written from the background thread, and only the actions directory counts toward it: 5
        // MB of videos plus 2 MB of actions shows 7 MB but stores 2 MB.
        owner.cacheSize = owner.calculateVideoSize(cacheDir);
        return videoSize + owner.cacheSize;
    }
}
