/*
 * A named sound cue with the delay in milliseconds that the exercise player waits before
 * scheduling its next step.
 */
package com.eldano.sportsman.ui.activity;

class AudioCue {
  String label;
  int durationMillis;

  private AudioCue(String label, int durationMillis) {
    this.label = label;
    this.durationMillis = durationMillis;
  }

  public static AudioCue create(String label, int durationMillis) {
    return new AudioCue(label, durationMillis);
  }
}
