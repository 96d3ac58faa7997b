package com.eldano.sportsman.widget.pagerindicator;

/**
 * A pager adapter whose tabs show an icon: the drawable resource of each page.
 */
public interface IndicatorTitleProvider {
	int getPageType(int position);
}
