/*
 * Shows the list of invitation channels. initViews fills the list with a ShareChannelAdapter and
 * sends row taps to InviteModeItemClickListener, which picks the action by row position. The close
 * button finishes the activity.
 */
package com.eldano.sportsman.ui.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.share.ShareChannelAdapter;

public final class InviteModeFragment extends BaseFragment {
	private ListView listView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_invite_mode;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		query.v(R.id.title).text(R.string.invite_friend_data);
		query.v(R.id.img_close).clicked(this);
		listView = (ListView) view.findViewById(android.R.id.list);
		ShareChannelAdapter adapter = new ShareChannelAdapter(context);
		listView.setAdapter(adapter);
		// The listener keeps this fragment so it can reach its context, resources and activity.
		listView.setOnItemClickListener(new InviteModeItemClickListener(this));
	}

	@Override
	protected String getPageName() {
		return "InviteModeFragment";
	}
}
