package com.eldano.sportsman.widget.video;

/**
 * What a VideoController drives: the player of the screen that shows it.
 */
public interface MediaPlayerControl {
	void start();

	void pause();

	int getDuration();

	int getCurrentPosition();

	void seekTo(int position);

	boolean isPlaying();

	int getBufferPercentage();
}
