/*
 * Receives the bilateral-friends reply for InviteBlogFragment and turns each object in its "users"
 * array into a ShareItem. The first non-empty reply creates the fragment's adapter and sets it on
 * the list. Later replies append to that same adapter. A Weibo exception shows a load-error toast.
 */
package com.eldano.sportsman.ui.invite;

import android.widget.Toast;

import com.eldano.sportsman.R;
import com.eldano.sportsman.social.ShareItem;
import com.eldano.sportsman.ui.share.WeiboShareAdapter;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class InviteBlogRequestListener implements RequestListener {
	  final InviteBlogFragment fragment;
	  InviteBlogRequestListener(InviteBlogFragment paramInviteBlogFragment) {
		    this.fragment = paramInviteBlogFragment;
	  }
	  public void onComplete(String paramString) {
		   Logger.log("inviteblog",paramString);
		    try {
		    	  JSONArray jsonArray = new JSONObject(paramString).getJSONArray("users");
			      int i = jsonArray.length();
			      List<ShareItem> localList = new ArrayList<ShareItem>(i);
		    	for(int index=0;index<i;index++){
		    		ShareItem localObject = ShareItem.fromJson(jsonArray.getJSONObject(index));
		    		localList.add(localObject);
		    	}
		    	// Nothing is shown for an empty array or when the fragment's query is null. A
		    	// parse error in any element drops the whole batch and is only reported.
		    	if (i > 0&&fragment.query!=null) {
				        if(fragment.adapter==null){
				        	fragment.adapter = new WeiboShareAdapter(fragment.context, localList);
				        	fragment.listView.setAdapter(fragment.adapter);
				        }
				        else{
				        	fragment.adapter.addItems(localList);
				        }
		    	}
		    }catch(Exception e){
		    	Logger.reportError(e);
		    }
	    }
	  public void onWeiboException(WeiboException paramWeiboException) {
		    ToastUtil.makeText(this.fragment.context, R.string.loaderror, Toast.LENGTH_SHORT).show();
	   }		  
	  }
