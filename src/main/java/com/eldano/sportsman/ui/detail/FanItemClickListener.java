/*
 * Turns a tap on a fan row into a user-detail screen. The tapped user's id and the detail
 * fragment's class name go into the intent as extras, and the fragment's context starts the
 * activity.
 */
package com.eldano.sportsman.ui.detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.user.UserItem;
import com.eldano.sportsman.ui.activity.UserInfoActivity;

class FanItemClickListener implements AdapterView.OnItemClickListener
{
	final FanListFragment fragment;
	FanItemClickListener(FanListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Positions at or beyond the adapter's count are skipped, so a tap on any row outside the
		// user data starts nothing.
		if (position < fragment.adapter.getCount())
		{
			UserItem item = fragment.adapter.getUser(position);
			Intent intent = new Intent(fragment.context.getApplicationContext(),
					UserInfoActivity.class);
			// 返回点击
			intent.putExtra("fragmentname",
					DetailFragment.class.getName());
			// 当前选中用户的Id
			intent.putExtra("id", item.getId());
			fragment.context.startActivity(intent);
		}
	}
}
