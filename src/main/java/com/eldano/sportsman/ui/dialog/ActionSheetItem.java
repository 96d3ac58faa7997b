/*
 * Holds one action sheet row's label and callback until ActionSheet.show turns it into a clickable
 * TextView.
 */
package com.eldano.sportsman.ui.dialog;

public final class ActionSheetItem {
    final ActionSheet actionSheet;
    String text;
    ActionSheetCallback callback;

    public ActionSheetItem(ActionSheet actionSheet, String text, ActionSheetCallback callback) {
        this.actionSheet = actionSheet;
        this.text = text;
        this.callback = callback;
    }
}
