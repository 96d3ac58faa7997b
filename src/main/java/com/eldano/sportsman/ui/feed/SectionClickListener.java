/*
 * Click handler for a section title. It takes the EventInfo that SectionAdapter stored as the
 * title's tag and opens OpenActivity showing TagInfoFragment, passing the section's name and type
 * as extras.
 */
package com.eldano.sportsman.ui.feed;

import android.content.Intent;
import android.view.View;

import com.eldano.sportsman.network.discovery.EventInfo;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.detail2.TagInfoFragment;

class SectionClickListener implements View.OnClickListener {
	
	final SectionAdapter adapter;

	SectionClickListener(SectionAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		EventInfo info = (EventInfo) v.getTag();

		// 跳转到详情界面
		Intent intent = new Intent(adapter.context.getApplicationContext(), OpenActivity.class);
		intent.putExtra("fragmentname", TagInfoFragment.class.getName());
		intent.putExtra("name", info.name);
		intent.putExtra("type", info.type);

		adapter.context.startActivity(intent);

	}
}
