/*
 * Opens the detail screen for a tapped plan row. It reads the plan at the clicked position from
 * the fragment's adapter and starts either a course screen or an action screen, passing the plan's
 * name, id and cover as extras.
 */
package com.eldano.sportsman.ui.detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.plan.PlanBack;
import com.eldano.sportsman.ui.activity.ActionInfoActivity;
import com.eldano.sportsman.ui.activity.CourseInfoActivity;

class PlanItemClickListener implements AdapterView.OnItemClickListener {
	private final SportListFragment fragment;

	PlanItemClickListener(SportListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View convertView, final int position, final long id) {

		PlanBack info = fragment.adapter.getPlan(position);
		String planId = info.getId();
		// type 1 is a course, everything else opens as a single action
		if (info.getType() == 1) {
			// Both branches put the same three extras under the same keys and differ only in the
			// target activity, so either screen must read "name", "id" and "cover".
			Intent intent = new Intent(fragment.context.getApplicationContext(), CourseInfoActivity.class);
			intent.putExtra("name", info.getName());
			intent.putExtra("id", planId);
			intent.putExtra("cover", info.getCover());
			
			fragment.context.startActivity(intent);
		} else {
			Intent intent = new Intent(fragment.context.getApplicationContext(), ActionInfoActivity.class);
			intent.putExtra("name", info.getName());
			intent.putExtra("id", planId);
			intent.putExtra("cover", info.getCover());
			fragment.context.startActivity(intent);
		}

	}

}
