/*
 * Shows the user's mutual Weibo friends so they can be invited. initViews loads the saved access
 * token and, if its session is valid, requests bilateral friends for the token's uid.
 * InviteBlogRequestListener then fills listView and adapter from the reply. If the token is not
 * valid, an OpenActivity host is asked to set up its SDKs again; any other host gets no request.
 */
package com.eldano.sportsman.ui.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.social.WeiboFriendsRequest;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.share.WeiboShareAdapter;
import com.eldano.sportsman.util.ImageUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public final class InviteBlogFragment extends BaseFragment {
	@Override
	public void onClick(View v) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_blog_list;
	}
	/**
	 * These fields are package-visible so that InviteBlogRequestListener can create the adapter,
	 * attach it or append to it.
	 */
	ListView listView;
	WeiboShareAdapter adapter ;
	private Oauth2AccessToken accessToken;

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		query.v(R.id.title).text(R.string.invite_bilateral);
		query.v(R.id.img_close).clicked(new InviteBlogCloseListener(this));
		listView = (ListView) view.findViewById(android.R.id.list);
		accessToken = ImageUtil.loadAccessToken();
		//获取当前已保存过的 Token
		
		if(accessToken.isSessionValid()){
			WeiboFriendsRequest request = new WeiboFriendsRequest(context, "YOUR_WEIBO_APP_KEY", accessToken);
			request.requestBilateralFriends(Long.valueOf(accessToken.getUid()), 200, 1, new InviteBlogRequestListener(this));
		}else{
			//不完整,需要重新登录
			if(context instanceof OpenActivity){
				((OpenActivity)context).initSdks();
			}
		}
	}

	@Override
	protected String getPageName() {
		return "InviteBlogFragment";
	}
}
