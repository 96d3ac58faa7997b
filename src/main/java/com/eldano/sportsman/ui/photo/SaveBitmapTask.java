/*
 * Captures the GPUImageView's filtered rendering in the background and writes it as a quality-90
 * JPEG to Pictures/folderName/fileName in public storage. The outcome goes to the
 * FilterSaveCallback through runnables posted to the fragment's Handler. A finished write posts
 * SaveSuccessRunnable with the compress result and file, and an IOException posts
 * SaveFailureRunnable. Once background work returns, onBitmapReady recycles the captured bitmap.
 */
package com.eldano.sportsman.ui.photo;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.filter.FilterSaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveBitmapTask extends CocoTask {
    final ImageFilterFragment fragment;
    final FilterSaveCallback callback;

    private final String folderName;

    private final String fileName;

    /**
     * Taken from the fragment at construction, so callback results run on that handler's thread
     * rather than on the worker.
     */
    private final Handler handler;

    @Override
    public Object backgroundWork() throws InterruptedException {
        return renderFilteredBitmap();
    }

    @Override
    public void callback(final Object bitmap) {
        this.onBitmapReady((Bitmap) bitmap);
    }

    public SaveBitmapTask(final ImageFilterFragment fragment,
            final String folderName, final String fileName,
            final FilterSaveCallback callback) {
        this.fragment = fragment;
        this.folderName = folderName;
        this.fileName = fileName;
        this.callback = callback;
        handler = fragment.getHandler();
    }

    private void saveToPictures(String folderName, String fileName,
            Bitmap bitmap) {
        FileOutputStream outputStream = null;

        final File dir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File file = new File(dir, folderName + "/" + fileName);
        try {
            // mkdirs creates the folder on first save; its result is ignored, so a failure
            // surfaces as an IOException from FileOutputStream.
            file.getParentFile().mkdirs();
            outputStream = new FileOutputStream(file);
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                    outputStream);
            outputStream.flush();
            // The stream is closed again in finally; that second close swallows any IOException.
            outputStream.close();
            if (callback != null) {
                // Even a false compress result is posted here; SaveSuccessRunnable turns it into a
                // null path.
                handler.post(new SaveSuccessRunnable(this, result, file));
            }
        } catch (IOException e) {
            Logger.reportError(e);
            if (callback != null) {
                handler.post(new SaveFailureRunnable(this));
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void onBitmapReady(final Bitmap image) {
        super.callback(image);
        // Recycling is possible here because saveToPictures has already finished writing within
        // backgroundWork.
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
    }

    public Bitmap renderFilteredBitmap() throws InterruptedException {
        // InterruptedException from capture propagates out through backgroundWork.
        Bitmap bmp = fragment.imageView.capture();
        saveToPictures(folderName, fileName, bmp);
        return bmp;
    }
}
