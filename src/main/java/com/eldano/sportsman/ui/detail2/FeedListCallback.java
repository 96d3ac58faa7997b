/*
 * Lets FeedListTask hand a loaded page of feed items to a tab fragment.
 */
package com.eldano.sportsman.ui.detail2;

import java.util.List;

public interface FeedListCallback {

	void onItemsLoaded(List items);
}
