/*
 * Opens CourseInfoActivity for the tapped course, passing its name, id and cover as extras. The
 * course is looked up in the fragment's adapter by row position. The intent is built on the
 * application context but started from the fragment's context.
 */
package com.eldano.sportsman.ui.list;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.eldano.sportsman.network.model.CourseItem;
import com.eldano.sportsman.ui.activity.CourseInfoActivity;

class CourseItemClickListener implements OnItemClickListener {

	final CourseListFragment fragment;

	CourseItemClickListener(CourseListFragment courseListFragment) {
		this.fragment = courseListFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CourseItem item = fragment.adapter.getCourse(position);
		Intent intent = new Intent(fragment.context.getApplicationContext(), CourseInfoActivity.class);
		intent.putExtra("name", item.name);
		intent.putExtra("id", item.id);
		intent.putExtra("cover", item.cover);
		fragment.context.startActivity(intent);
	}
}
