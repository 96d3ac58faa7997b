/*
 * Owns the sound effects and background music of a workout and plays them on demand. init builds a
 * SoundPool once, registering every named cue and each numbered series it finds, and then applies
 * the music preference. play looks a label up in that registry after an optional delay on the main
 * thread. pause, resume and setMuted act on the players, and release tears everything down so a
 * later init starts fresh.
 */
package com.eldano.sportsman.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The binder AudioService hands out. Cues are raw sounds named by their label ("preready", "has3",
 * "group2"...) or "num" + a count, played on the notification stream; the background music
 * (raw music1) plays on the music stream unless muted (user pref "backmusic").
 */
public class AudioController extends Binder {

    /**
     * Fixed cues; load skips any name that has no raw resource.
     */
    private static final String[] CUES = {"preready", "prego", "prefirst", "prenext", "prelast",
            "rest", "restend", "endgood", "enddone", "endphoto"};
    /**
     * Each prefix is loaded as prefix1, prefix2 and so on, up to the first missing number.
     */
    private static final String[] NUMBERED = {"group", "has", "num"};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each label to its SoundPool sample id; only names whose resource exists are entered.
     */
    private final Map<String, Integer> sounds = new HashMap<String, Integer>();
    private SoundPool soundPool;
    private MediaPlayer music;
    private boolean muted;

    AudioController(Context context) {
        this.context = context;
    }

    /** Loads the cues and starts the background music unless the user turned it off. */
    public void init() {
        if (soundPool == null) {
            // At most 4 sounds overlap, on the notification stream.
            soundPool = new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 0);
            for (String cue : CUES) {
                load(cue);
            }
            for (String prefix : NUMBERED) {
                // Counts up from 1 while load succeeds: with group1 to group3 present, group4
                // fails and ends the series; a gap such as a missing has2 hides has3 onward.
                for (int n = 1; load(prefix + n); n++) ;
            }
        }
        // Runs on every init, not only the first, so the stored preference is reapplied each time;
        // with nothing stored, false is passed and the music starts.
        setMuted(MyApplication.getInstance().getUserPrefs().getBoolean("backmusic", false));
    }

    private boolean load(String name) {
        // getIdentifier returns 0 when no raw resource has that name, which is what ends the
        // numbered loops.
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (resId != 0) {
            sounds.put(name, soundPool.load(context, resId, 1));
        }
        return resId != 0;
    }

    public void play(String label, long delayMillis) {
        // The lookup happens when the delay expires, so a release in between leaves nothing to
        // play.
        handler.postDelayed(() -> {
            Integer soundId = sounds.get(label);
            if (soundPool != null && soundId != null) {
                soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
            }
        }, delayMillis);
    }

    public void play(int number, long delayMillis) {
        // A count maps onto the num series, e.g. 3 plays num3; a number past the loaded series
        // finds no sample and is ignored.
        play("num" + number, delayMillis);
    }

    public void pause() {
        if (soundPool != null) {
            soundPool.autoPause();
        }
        if (music != null && music.isPlaying()) {
            music.pause();
        }
    }

    public void resume() {
        if (soundPool != null) {
            soundPool.autoResume();
        }
        // Music restarts only when not muted, so a muted user stays silent after a pause.
        if (music != null && !muted) {
            music.start();
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        try {
            if (muted) {
                if (music != null && music.isPlaying()) {
                    music.pause();
                }
            } else {
                if (music == null) {
                    // The player is created on the first unmute and reused afterwards; an
                    // exception while creating or starting it is caught below and logged.
                    music = MediaPlayer.create(context, R.raw.music1);
                    music.setLooping(true);
                }
                music.start();
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    public void release() {
        // Pending delayed cues are dropped first so none fires against the released pool.
        handler.removeCallbacksAndMessages(null);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            // Sample ids belong to the released pool, so the map is cleared with it and init can
            // load again.
            sounds.clear();
        }
        if (music != null) {
            music.release();
            music = null;
        }
    }
}
