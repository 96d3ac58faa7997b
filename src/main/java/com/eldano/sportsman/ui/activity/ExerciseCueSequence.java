/*
 * Two-cue list: a 1.5-second cue with the given label, then a 2.5-second cue named from the
 * duration; e.g. 30 gives "has30".
 */
package com.eldano.sportsman.ui.activity;

import android.util.SparseArray;

class ExerciseCueSequence {
  public final AudioCue first;
  public final AudioCue second;
  public int index;
  private SparseArray cues;

  ExerciseCueSequence(String label, int duration) {
    this.first = AudioCue.create(label, 1500);
    this.second = AudioCue.create("has" + duration, 2500);

    this.index = 0;
    this.cues = new SparseArray(2);
    this.cues.append(0, this.first);
    this.cues.append(1, this.second);
  }

  AudioCue nextCue() {
    AudioCue cue;
    // After the first cue, every call returns the second cue again; stepBack lets a cancelled
    // first cue replay.
    if (this.index < 1) {
      cue = ((AudioCue) this.cues.get(this.index));
      this.index += 1;
    } else {
      cue = (AudioCue) this.cues.get(1);
    }
    return cue;
  }

  void stepBack() {
    if (this.index > 0) {
      this.index -= 1;
    }
  }
}
