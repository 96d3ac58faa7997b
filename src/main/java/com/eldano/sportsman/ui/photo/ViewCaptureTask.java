/*
 * Crops the clip area out of the clip fragment's image view drawing cache and scales it to a
 * 640×640 JPEG. The JPEG is written to the file from createOutputFile, and on success
 * ImageFilterFragment opens in ContainerActivity with that file's path. backgroundWork runs
 * captureAndSave, and its path or null reaches openResult through callback. The crop uses offsetY,
 * set by ImageDecodeTask.showBitmap, along with the fragment's screenSize and clipSize.
 */
package com.eldano.sportsman.ui.photo;

import android.content.Intent;
import android.graphics.Bitmap;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ViewCaptureTask extends CocoTask {
    final ImageClipFragment fragment;

    @Override
    public Object backgroundWork() throws IOException {
        return captureAndSave();
    }

    @Override
    public void callback(Object bitmap) {
        this.openResult((String) bitmap);
    }

    ViewCaptureTask(final ImageClipFragment fragment) {
        this.fragment = fragment;
    }

    public void openResult(final String result) {
        super.callback(result);
        // A null result, from a failed crop or write, opens nothing.
        if (result != null) {
            Intent intent = new Intent(fragment.context.getApplicationContext(),
                    ContainerActivity.class);
            intent.putExtra("fragmentname",
                    ImageFilterFragment.class.getName());
            intent.putExtra("path", result);
            fragment.startActivity(intent);

        }
    }

    public String captureAndSave() throws IOException {
        Bitmap temp = null, bitmap = null;
        String path = null;

        int offsetY = fragment.offsetY;
        int screenSize = fragment.screenSize;
        int clipSize = fragment.clipSize;
        try {
            // The drawing cache replaces fragment.bitmap. The crop starts at row offsetY and spans
            // screenSize wide by clipSize tall; for example, offsetY 200 with a 1080 clip takes
            // rows 200 to 1279.
            fragment.bitmap = fragment.imageView.getDrawingCache();
            temp = Bitmap.createBitmap(fragment.bitmap, 0, offsetY, screenSize,
                    clipSize);
            // The crop is always scaled to 640×640. createScaledBitmap may return temp itself when
            // sizes already match, so temp is recycled only if it is a separate bitmap.
            bitmap = Bitmap.createScaledBitmap(temp, 640, 640, true);
            if (temp != bitmap) {
                if (!(temp.isRecycled())) {
                    temp.recycle();
                    temp = null;
                }
            }

        } catch (Exception e) {
            Logger.reportError(e);
        } catch (OutOfMemoryError e) {
            Logger.reportError(e);
            System.gc();
        }
        if (bitmap != null) {
            File f = fragment.createOutputFile();
            try {
                final FileOutputStream fos = new FileOutputStream(f);
                boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG,
                        100, fos);
                fos.flush();
                fos.close();
                // The path is set only when compress reported success; otherwise the method
                // returns null.
                if (result) {
                    path = f.getAbsolutePath();
                    return path;
                }
            } catch (Exception e) {
                Logger.reportError(e);
            } finally {
                // Both bitmaps are recycled after the write, whether or not it succeeded.
                if (temp != null) {
                    temp.recycle();
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        return path;
    }
}
