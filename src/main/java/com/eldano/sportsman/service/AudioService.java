package com.eldano.sportsman.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plays the workout's spoken cues and background music. Bound by ExerciseActionActivity, it hands
 * out its AudioController.
 */
public class AudioService extends Service {

    private AudioController controller;

    @Override
    public void onCreate() {
        super.onCreate();
        controller = new AudioController(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return controller;
    }

    @Override
    public void onDestroy() {
        controller.release();
        super.onDestroy();
    }
}
