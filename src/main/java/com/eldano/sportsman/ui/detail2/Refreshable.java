/*
 * Lets a tab page be scrolled back to its top and refreshed by the screen that hosts it.
 */
package com.eldano.sportsman.ui.detail2;

public interface Refreshable {
    public void scrollToTopAndRefresh();
}
