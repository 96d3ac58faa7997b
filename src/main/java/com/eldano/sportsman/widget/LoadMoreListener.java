/*
 * Asks its implementer to load more, and whether loading more is disabled.
 */
package com.eldano.sportsman.widget;

public interface LoadMoreListener {

	void onLoadMore();

	boolean isLoadMoreDisabled();
}
