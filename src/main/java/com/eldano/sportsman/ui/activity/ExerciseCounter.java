/*
 * Steps a counter from 1 up to total for one exercise. It also holds the delay per step in
 * milliseconds and a mode flag.
 */
package com.eldano.sportsman.ui.activity;

class ExerciseCounter {
  int current = 1;
  int mode;
  int total;
  int durationMillis;

  ExerciseCounter(int total, int second, int mode) {
    this.total = total;
    this.mode = mode;
    durationMillis = (1000 * second);
  }

  float getProgress() {
    // A total of zero makes this division non-finite.
    return (float) current / total;
  }

  /**
   * Returns the current step and advances it, holding at total; e.g. total 3 yields 1, 2, 3, 3.
   */
  int nextCount() {
    int ret;
    if (current < total) {
      ret = current;
      ++current;
    } else {
      ret = total;
    }
    return ret;
  }

  void stepBack() {
    if (current > 1)
      --current;
  }
}
