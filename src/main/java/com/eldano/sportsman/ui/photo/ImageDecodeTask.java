/*
 * Loads a photo from a file Uri off the UI thread, reads its EXIF orientation, decodes it
 * downsampled toward the screen size, then rotates and shrinks it in a single matrix pass.
 * backgroundWork runs loadAndRotate, and callback passes the resulting Bitmap to showBitmap.
 * showBitmap writes the bitmap, its size and the clip view's top into fields of ImageClipFragment,
 * then shifts the image view's matrix to centre the picture. Screen width and height are read once
 * in the constructor and used by both phases.
 */
package com.eldano.sportsman.ui.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.Logger;

class ImageDecodeTask extends CocoTask {
    final ImageClipFragment fragment;
    /**
     * Screen pixel dimensions taken at construction; they are the target for both sampling and
     * scaling.
     */
    private int viewWidth;
    private int viewHeight;

    private Uri uri;

    @Override
    public Object backgroundWork() {
        return loadAndRotate();
    }

    @Override
    public void callback(Object bitmap) {
        this.showBitmap((Bitmap) bitmap);
    }

    ImageDecodeTask(final ImageClipFragment fragment, final Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
        viewWidth = fragment.getResources().getDisplayMetrics().widthPixels;
        viewHeight = fragment.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Decodes at the given sample size, raising the sample by one after each OutOfMemoryError
     * until a decode gets through. Sizes below 1 are raised to 1, which covers the 0 that
     * loadAndRotate's integer division can produce.
     */
    private Bitmap decodeSampled(final String path, int sample) {
        if (sample < 1) {
            sample = 1;
        }
        Bitmap image = null;
        while (image == null) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                image = BitmapFactory.decodeFile(path, opts);
            } catch (OutOfMemoryError e) {
                /* decode out of memory, retry with a larger sample size */
                sample++;
                continue;
            } catch (Exception e) {
            }

            // Reached after a successful decode, a non-memory exception, or a null result from
            // decodeFile, so the loop repeats only after an OutOfMemoryError.
            break;
        }
        return image;
    }

    /**
     * Returns the rotated and scaled bitmap, or null when decoding yields nothing or any exception
     * or OutOfMemoryError escapes.
     */
    public Bitmap loadAndRotate() {
        Bitmap bitmap = null;
        try {
            int rotate = 0;
            final String path = uri.getPath();
            final ExifInterface exif = new ExifInterface(path);

            if (exif != null) {
                final int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                // Only the three plain rotation tags change the angle; mirrored and all other
                // orientations leave it at 0.
                switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                }
            }

            int sample = 1;

            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
            // sampling can be chosen before the real decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);

            // sample size is the smaller of the width and height ratios
            if (opts.outWidth > viewWidth || opts.outHeight > viewHeight) {
                // Example: a 4000×3000 image on a 1080×1920 screen gives 4000/1080 = 3 and
                // 3000/1920 = 1, so the sample is 1. When only one side exceeds the screen, the
                // other ratio is 0, and decodeSampled lifts that to 1.
                sample = opts.outWidth / viewWidth;
                int temp = opts.outHeight / viewHeight;
                if (sample > temp) {
                    sample = temp;
                }
            }
            bitmap = decodeSampled(path, sample);

            if (bitmap == null) {
                return null;
            }

            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            final Matrix matrix = new Matrix();
            float scale = 0.0f;
            // The scale makes the shorter side of the decoded bitmap match the screen width,
            // capped at 1 so images are only shrunk. Example: a 3000×4000 bitmap on a 1080-wide
            // screen scales by 1080/3000 = 0.36.
            if (width < height) {
                scale = viewWidth / (float) width;
            } else {
                scale = viewWidth / (float) height;
            }
            if (scale > 1.0f) {
                scale = 1.0f;
            }

            // setRotate followed by postScale applies the rotation first and then the scale, in
            // one filtered copy.
            matrix.setRotate(rotate);
            matrix.postScale(scale, scale);

            // NEW BITMAP OBJECT
            Bitmap tempBitmap = null;
            try {
                tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                        height, matrix, true);
                // createBitmap can hand back the source itself when no transform is needed, so
                // only a distinct copy allows recycling the original.
                if (tempBitmap != bitmap) {
                    bitmap.recycle();
                }
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError here, tempBitmap stays null and the method returns null.
                Logger.reportError(e);
            }
            bitmap = tempBitmap;
        } catch (Exception e) {
            Logger.reportError(e);
            bitmap = null;
        } catch (OutOfMemoryError e) {
            Logger.reportError(e);
            System.gc();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * The base callback runs first whatever the result; a null bitmap leaves the fragment
     * untouched.
     */
    public void showBitmap(final Bitmap bitmap) {
        super.callback(bitmap);
        if (bitmap != null) {
            fragment.bitmap = bitmap;

            fragment.imageWidth = bitmap.getWidth();
            fragment.imageHeight = bitmap.getHeight();
            fragment.imageView.setImageBitmap(bitmap);

            // offsetY, the clip view's top in the root layout, is kept in the fragment and later
            // used by ViewCaptureTask as the crop origin.
            fragment.offsetY = fragment.rootView.findViewById(R.id.clip_view)
                    .getTop();

            // Example: a 720-wide image on a 1080-wide screen is shifted right by (1080 − 720) / 2
            // = 180.
            if (fragment.imageWidth < viewWidth) {
                int moveX = (viewWidth - fragment.imageWidth) / 2;
                Matrix matrix = fragment.imageView.getImageMatrix();
                matrix.postTranslate(moveX, 0);
                fragment.imageView.setImageMatrix(matrix);
            }
            // The height is compared with the screen width, centring the image vertically within a
            // square whose side is the screen width.
            if (fragment.imageHeight < viewWidth) {
                int moveHeight = (viewWidth - fragment.imageHeight) / 2;
                Matrix matrix = fragment.imageView.getImageMatrix();
                matrix.postTranslate(0, moveHeight);
                fragment.imageView.setImageMatrix(matrix);
            }
            // Landscape and square images are additionally moved down by offsetY, so they start at
            // the clip view's top.
            if (fragment.imageWidth >= fragment.imageHeight) {
                Matrix matrix = fragment.imageView.getImageMatrix();
                matrix.postTranslate(0, fragment.offsetY);
                fragment.imageView.setImageMatrix(matrix);
            }
            fragment.imageView.invalidate();
        }
    }

}
