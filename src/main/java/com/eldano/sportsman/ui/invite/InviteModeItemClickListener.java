/*
 * Handles a tap on an invitation channel, chosen by row position. Position 0 opens
 * InviteBlogFragment in a ContainerActivity when the saved Weibo token is valid. Position 1 sends
 * a WeChat webpage message, position 2 shares to QQ, and position 3 opens InviteContactFragment.
 * Any other position does nothing. The row order of the list therefore decides which action runs.
 */
package com.eldano.sportsman.ui.invite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.social.QqLoginListener;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.util.ImageUtil;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

class InviteModeItemClickListener implements AdapterView.OnItemClickListener {
	  final InviteModeFragment fragment;

	InviteModeItemClickListener(InviteModeFragment paramInviteModeFragment) {
		    this.fragment = paramInviteModeFragment;
	  }
	  public void onItemClick(AdapterView<?> parent, View paramView, int paramInt, long paramLong) {
		    switch (paramInt) {
		    case 1:
		    	IWXAPI api = (IWXAPI) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("3");
		    	if(api.isWXAppInstalled()){
		    		WXWebpageObject result = new WXWebpageObject();
		    		result.webpageUrl = "www.fitapp.example";
		    		WXMediaMessage mediaMessage = new WXMediaMessage(result);
		    		mediaMessage.title = this.fragment.getString(R.string.app_name);
		    		mediaMessage.description = this.fragment.getString(R.string.invite_weixin_message);
		    		
		    		Bitmap bitmap = BitmapFactory.decodeResource(this.fragment.getResources(), R.drawable.icon_wx_share);
		    		// The thumbnail is scaled to 90 by 90 before it is encoded. The full-size
		    		// decoded bitmap is recycled straight away, because only the scaled copy is
		    		// used after this.
		    		Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
		    		bitmap.recycle();
		    		mediaMessage.thumbData = ImageUtil.bitmapToJpegBytes(tempBitmap, true);

		    		SendMessageToWX.Req req = new SendMessageToWX.Req();
		    		// A timestamped transaction id tags this request.
		    		req.transaction = ImageUtil.appendTimestamp("img");
		    		req.message = mediaMessage;
		    		// WXSceneSession sends the message to a chat rather than to the timeline.
		    		req.scene = SendMessageToWX.Req.WXSceneSession;
		    		
		    		// The share event is reported only when sendReq accepts the request.
		    		if(api.sendReq(req)){		    			
						MyApplication.getInstance()
							.getThirdPartyLogin()
							.reportShareEvent(3);
		    		}				
		    	}
		    	else{
		    		DialogUtils.showMessage(fragment.context, "请安装微信客户端！");
		    	}
		      break;
		    case 0:
		      if (ImageUtil.loadAccessToken().isSessionValid()) {
		        Intent intent = new Intent(this.fragment.context, ContainerActivity.class);
		        intent.putExtra("fragmentname", InviteBlogFragment.class.getName());
		        this.fragment.context.startActivity(intent);
		      } else {
		    	  // Without a valid token the friends list is not opened. Only an OpenActivity
		    	  // host can start the SDK setup; with any other host the tap does nothing.
		    	  if(fragment.context instanceof OpenActivity)
		    		  ((OpenActivity)fragment.context).initSdks();
		      }
		      break;
		    case 3:
			      Intent intent = new Intent(fragment.context, ContainerActivity.class);
			      intent.putExtra("fragmentname", InviteContactFragment.class.getName());
			      fragment.context.startActivity(intent);
			      break;
		    case 2:
	    		  // The QQ share carries the app name, the invite text as title and an avatar URL
	    		  // built from the current nickname. The share event is reported right after
	    		  // shareToQQ is called, whatever the outcome.
	    		  Tencent qqApi = (Tencent) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("4");
	    		  final Bundle params = new Bundle();
					params.putInt("req_type", 6);
					params.putString("title", this.fragment.getString(R.string.invite_weixin_message));
					params.putString("summary", "http://www.fitapp.example");
					String url = OssClientBase.ossHttpUrl(MyApplication.getInstance().getNickname(), "avatars");
					params.putString("imageUrl", url);
					params.putString("appName", this.fragment.getString(R.string.app_name));
					qqApi.shareToQQ(this.fragment.getActivity(), params, new QqLoginListener());
					MyApplication.getInstance()
					.getThirdPartyLogin()
					.reportShareEvent(0);
			      break;
		    }
	  }
}
