/*
 * Drives CameraActivity on Robolectric's shadow camera. A back camera with orientation 90 and auto
 * focus is registered, the preview surface's callbacks are fed by hand, and a photo is then taken
 * through the focus and picture callbacks. The crop screen must open with the saved file; the
 * gallery button's result must then open the same crop screen with the picked file.
 */
package com.eldano.sportsman.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.photo.ImageClipFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/** The camera screen on Robolectric's camera; the shutter or the gallery opens the crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    @Test
    public void shutterSavesThePhotoAndOpensTheCrop() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Camera device = Camera.open(0);
        Camera.Parameters features = device.getParameters();
        shadowOf(features).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        features.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        device.setParameters(features);
        // The device is released before the activity is built, since the activity opens the camera
        // itself.
        device.release();
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceHolder holder = activity.previewSurface.getHolder();
        // No real surface exists under Robolectric, so each holder callback is called by hand with
        // a 320x470 size; the preview check below relies on this.
        for (SurfaceHolder.Callback callback : shadowOf(activity.previewSurface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 470);
        }
        Camera camera = activity.cameraManager.getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        // This matches the registered orientation of 90 with the display unrotated.
        assertEquals(90, activity.cameraManager.getDisplayOrientation());

        // The flash toggle sets recording, and after the shutter click the flash mode is ON until
        // the picture has been handled.
        activity.findViewById(R.id.ftFlashToggle).performClick();
        assertTrue(activity.recording);
        activity.findViewById(R.id.acSnapshotBtn).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
        // The camera focuses, then takes the picture; its JPEG comes back to the picture callback.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // A 400x300 red bitmap compressed at quality 90 supplies real JPEG bytes for the picture
        // callback to save.
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        new PhotoTakenCallback(activity).onPictureTaken(jpeg.toByteArray(), camera);

        Intent crop = null;
        // The crop screen is started asynchronously, so this polls up to 500 times, 10 ms apart,
        // idling the main looper each time.
        for (int i = 0; i < 500 && crop == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(DetailActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(ImageClipFragment.class.getName(), crop.getStringExtra("fragmentname"));
        assertTrue(crop.getBooleanExtra("istemp", false));
        assertTrue(new File(crop.getStringExtra("path")).length() > 0);
        // After the picture is handled, the flash mode is back to OFF.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        activity.findViewById(R.id.photo_pick).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The saved photo's file URI stands in as the gallery pick, and the crop intent must carry
        // it as its data.
        Uri picked = Uri.fromFile(new File(crop.getStringExtra("path")));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent fromGallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageClipFragment.class.getName(), fromGallery.getStringExtra("fragmentname"));
        assertEquals(picked, fromGallery.getData());
    }
}
