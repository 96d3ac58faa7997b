/*
 * Lets VideoListAdapter, which takes a list, be fed from a SparseArray by copying its values out
 * on construction and on each replacement.
 */
package com.eldano.sportsman.ui.list.adapter;

import android.content.Context;
import android.util.SparseArray;

import com.eldano.sportsman.ui.activity.adapter.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalogue sections, the rows of VideoListAdapter, from a SparseArray of ActionItem keyed by
 * position.
 */
public class CourseSectionAdapter extends VideoListAdapter {

	public CourseSectionAdapter(Context context, SparseArray items) {
		super(context, toList(items));
	}

	public void setItems(SparseArray items) {
		setItems(toList(items));
	}

	private static List toList(SparseArray items) {
		// valueAt walks keys in ascending order and gaps drop out: keys 0, 2 and 5 become
		// positions 0, 1 and 2.
		List list = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			list.add(items.valueAt(i));
		}
		return list;
	}
}
