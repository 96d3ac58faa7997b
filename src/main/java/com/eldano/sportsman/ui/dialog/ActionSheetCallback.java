/*
 * Receives the one-based position of the row the user tapped in an ActionSheet.
 */
package com.eldano.sportsman.ui.dialog;

public interface ActionSheetCallback {
	void onItemSelected(int index);
}
