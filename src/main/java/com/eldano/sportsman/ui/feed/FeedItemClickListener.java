/*
 * Item click handler that SectionAdapter attaches to each section's inner recycler list. It reads
 * the feed id stored as the clicked view's tag and starts OpenActivity showing PhotoInfoFragment
 * for that id.
 */
package com.eldano.sportsman.ui.feed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.detail2.PhotoInfoFragment;

class FeedItemClickListener implements AdapterView.OnItemClickListener {
	
	final SectionAdapter adapter;

	FeedItemClickListener(SectionAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// FeedRecyclerAdapter tags each image with feed.id, and FeedClickListener passes that
		// image view in here.
		String feed = (String) view.getTag();

		// 跳转到详情界面
		Intent intent = new Intent(adapter.context.getApplicationContext(),OpenActivity.class);
		intent.putExtra("fragmentname",
				PhotoInfoFragment.class.getName());
		intent.putExtra("feed", feed);

		adapter.context.startActivity(intent);
	}
}
