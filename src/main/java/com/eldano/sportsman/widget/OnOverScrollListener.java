/*
 * One callback, onScrolled, with no arguments and no result.
 */
package com.eldano.sportsman.widget;

public interface OnOverScrollListener {

	void onScrolled();
}
