package com.eldano.sportsman.widget.pagerindicator;

/**
 * Told when the tab already shown is tapped again.
 */
public interface OnTabReselectedListener {
	void onTabReselected(int position);
}
