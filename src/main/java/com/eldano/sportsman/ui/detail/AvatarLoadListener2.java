/*
 * Turns a loaded avatar bitmap into a blurred backdrop for the given ImageView.
 * MeFragment.loadAvatar creates one of these each time a new avatar URL is loaded. Only the
 * failure and completion callbacks act: a failed load falls back to a background drawable, and a
 * finished load is blurred and shown.
 */
package com.eldano.sportsman.ui.detail;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.ImageBlur;
import com.eldano.sportsman.util.Logger;

class AvatarLoadListener2 implements ImageLoadingListener {

    final MeFragment fragment;
    private final ImageView imageView;

    AvatarLoadListener2(final MeFragment fragment,ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(final String arg0, final View arg1) {
    }

    @Override
    public void onLoadingFailed(final String arg0, final View arg1, final com.nostra13.universalimageloader.core.assist.FailReason arg2) {
        imageView.setBackgroundResource(R.drawable.avatar_bg);
    }

    @Override
    public void onLoadingComplete(final String arg0, final View arg1, final Bitmap bitmap) {

        try {
            // The load finishes asynchronously, so the blur is skipped when the fragment has been
            // detached or has lost its activity by then.
            if (!fragment.isDetached()
                    && fragment.getActivity() != null) {
                // API levels above 18 use the RenderScript blur. Older devices use stackBlur with
                // radius 10 and false as its third argument.
                if (Build.VERSION.SDK_INT > 18) {
                    imageView.setImageBitmap(ImageBlur.blurRenderScript(bitmap));
                } else {
                    imageView.setImageBitmap(ImageBlur
                            .stackBlur(bitmap, 10, false));
                }
            }
        } catch (Exception e) {
            Logger.reportError(e);
        } catch (OutOfMemoryError e) {
            imageView.setImageBitmap(bitmap);
            Logger.reportError(e);
            System.gc();
        }
    }

    @Override
    public void onLoadingCancelled(final String arg0, final View arg1) {
    }
}
