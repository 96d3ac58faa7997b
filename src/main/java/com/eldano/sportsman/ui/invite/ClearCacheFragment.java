/*
 * Shows how much space the image cache and the downloaded videos take, lets the user wipe the
 * image cache after a confirmation dialog, and opens the video list for deleting videos.
 * Background tasks measure the sizes by calling calculateDirSize, calculateVideoSize and
 * formatSize here, then write the results into the views through query. The image cache size is
 * measured once when the views are built. The video sizes are measured on every resume, so they
 * refresh after the user returns from the video list.
 */
package com.eldano.sportsman.ui.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.dialog.MessageDialog;

import java.io.File;
import java.text.DecimalFormat;

public final class ClearCacheFragment extends BaseFragment {
    /**
     * Size in bytes of the .mp4 files in the actions directory; CacheScanTask sets it, and it
     * stays 0 until a scan finishes.
     */
    long cacheSize = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            getActivity().finish();
            break;
        case R.id.btn_clear: {
            MessageDialog dialog = MessageDialog.newInstance(getString(R.string.msg_confirm_cache),
                    new ClearCacheConfirmListener(this), null, null);
            MessageDialog.showDialog(getActivity().getSupportFragmentManager(), dialog);
            break;
        }
        case R.id.rl_cache_video: {
            Intent intent = new Intent(context.getApplicationContext(), ContainerActivity.class);
            intent.putExtra("fragmentname", ClearVideoListFragment.class.getName());
            // Passes the last scanned actions size, not the combined video total shown in the row.
            intent.putExtra("action", cacheSize);
            context.startActivity(intent);
        }
            break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clear_cache;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        query.v(R.id.title).text(R.string.clear_cache_title);
        query.v(R.id.btn_back).visible().clicked(this);
        query.v(R.id.btn_clear).clicked(this);
        query.task(new CacheSizeTask(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        query.task(new CacheScanTask(this));
    }

    /**
     * Recursively adds the lengths of all files below dir; a null or missing directory gives 0.
     */
    public long calculateDirSize(File dir) {
        long dirSize = 0;
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    dirSize += calculateDirSize(files[i]);
                } else {
                    dirSize += files[i].length();
                }
            }
        }
        return dirSize;

    }
    /**
     * Counts only files directly inside dir whose names end in ".mp4", matched case-sensitively;
     * it does not descend into subdirectories, and a null or missing directory gives 0.
     */
    public long calculateVideoSize(File dir) {
        long dirSize = 0;
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory() && files[i].getName().endsWith(".mp4")) {
                    dirSize += files[i].length();
                }
            }
        }
        return dirSize;

    }

    public String formatSize(long size) {
        String result = "";
        // Zero is handled separately because the "#.00" pattern would render it as ".00".
        if (size == 0) {
            result = "0.00B";
        } else {
            // Each branch divides by the largest unit not above the size, so the value is at least
            // 1 and an integer digit always appears: 1536 becomes 1.5 and prints "1.50K", and
            // 5242880 prints "5.00M".
            DecimalFormat df = new DecimalFormat("#.00");
            if (size < 1024) {
                result = new StringBuilder().append(df.format((double) size)).append("B").toString();
            } else if (size < 1048576) {
                result = new StringBuilder().append(df.format((double) size / 1024)).append("K").toString();
            } else if (size < 1073741824) {
                result = new StringBuilder().append(df.format((double) size / 1048576)).append("M").toString();
            } else {
                result = new StringBuilder().append(df.format((double) size / 1073741824)).append("G").toString();

            }
        }
        return result;

    }

    @Override
    protected String getPageName() {
        return "ClearCacheFragment";
    }

}
