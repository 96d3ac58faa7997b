/*
 * Ordered ready/go cue list for one exercise, led by a group announcement when cycle is above 1.
 * nextCue walks the list and then keeps returning the last cue.
 */
package com.eldano.sportsman.ui.activity;

import android.util.SparseArray;

class ExercisePhaseSequence {
  /**
   * Shared across all sequences, so callers can recognise these cues by reference.
   */
  public static final AudioCue preReadyCue;
  public static final AudioCue goCue;
  public AudioCue groupCue;
  public int index;
  private SparseArray cues;

  static {
    preReadyCue = AudioCue.create("preready", 2000);
    goCue = AudioCue.create("prego", 2000);
  }

  ExercisePhaseSequence(int groupIndex, int cycle) {
    this.index = 0;
    if (cycle > 1) {
      // e.g. groupIndex 2 gives the 1.5-second cue "group2", giving three cues in all.
      this.groupCue = AudioCue.create("group" + groupIndex, 1500);
      this.cues = new SparseArray(3);
      this.cues.append(0, this.groupCue);
      this.cues.append(1, preReadyCue);
      this.cues.append(2, goCue);
    } else {
      this.cues = new SparseArray(2);
      this.cues.append(0, preReadyCue);
      this.cues.append(1, goCue);
    }
  }

  AudioCue nextCue() {
    AudioCue cue;
    if (this.index < this.cues.size() - 1) {
      cue = ((AudioCue) this.cues.get(this.index));
      this.index += 1;
    } else {
      // Once the end is reached, every call returns the go cue without advancing.
      cue = ((AudioCue) this.cues.get(-1 + this.cues.size()));
    }
    return cue;
  }

  void stepBack() {
    // Lets a cancelled cue be replayed on resume; the index never goes below 0.
    if (this.index > 0) {
      this.index -= 1;
    }
  }
}
