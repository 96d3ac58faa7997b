/*
 * Lists the video files that can be deleted and deletes the ones the user checks. initViews reads
 * the "action" byte count from the arguments and calls refreshList, which rebuilds the list from
 * the video directory through loadVideos. The delete button walks the adapter's checked paths,
 * removes each file that exists and then rebuilds the list the same way. The shared action field
 * decides whether an extra entry for the actions directory heads the list. Deleting that entry
 * resets the matching plan rows and zeroes the field, so the entry is gone after the refresh.
 */
package com.eldano.sportsman.ui.invite;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.data.tag.TagText;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.share.ShareContactAdapter;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.util.storage.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ClearVideoListFragment extends BaseFragment {
	
	private ShareContactAdapter adapter;
	private ListView listView;
	/**
	 * Size in bytes of the action video group; zero hides its entry in the list. It is read from
	 * the "action" argument, and the current value is kept when that argument is absent.
	 */
	private long action = 0 ;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close:
			getActivity().finish();
			break;
		case R.id.btn_right:
			if(adapter!=null){
				try {
					// The values of this map are the paths that loadVideos stored as each item's
					// hint.
					ArrayMap<?, String> checkedItems = adapter.getCheckedItems();
					int size = checkedItems.size();
					for(int i=0;i<size;i++){
						String path = checkedItems.valueAt(i);
						File file = new File(path);
						if(file.exists())
							StorageUtils.deleteFile(file);
						// The action-group entry carries the actions directory path as its hint,
						// so a match means that entry was checked. Plan rows with type 2 then get
						// status 0, and action is zeroed so the rebuilt list drops the entry.
						if(StoragePaths.getActionsDir().equals(path)){
							ContentValues values = new ContentValues();
							values.put("status", 0);
							context.getContentResolver().update(PlanContract.CONTENT_URI, values, "type=?", new String[]{"2"});
							action=0;
						}
					}
					// Rebuilds the list so deleted files disappear. An exception from a delete or
					// from the update skips this rebuild and is only reported.
					refreshList();
				} catch (Exception e) {
					Logger.reportError(e);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_clear_list;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		query.v(R.id.title).text(R.string.clear_title);
		query.v(R.id.img_close).clicked(this);
		query.v(R.id.btn_right).visible().text(R.string.delete)
				.clicked(this);
		action = getArguments().getLong("action",action);
		listView = (ListView) view.findViewById(android.R.id.list);
		refreshList();
	}
	
	private void refreshList(){
		loadVideos(StoragePaths.getVideoDir());
	}
	
	private void loadVideos(String srcDir) {
		File videoFile = new File(srcDir);
		if (videoFile.exists() && videoFile.isDirectory()) {
			List<Object> data = new ArrayList<Object>();
			// The action-group entry is added first, so it sits at the top of the list.
			if(action>0){
				TagText item = new TagText();
				item.name = "动作组视频";
				item.hint = StoragePaths.getActionsDir();
				item.value = formatSize(action);
				data.add(item);
			}
			// Only names ending in .mp4 become rows. Each row keeps the absolute path as its hint,
			// which the delete button reads back.
			if (videoFile.listFiles().length > 0) {
				for (File f : videoFile.listFiles()) {
					if (f.getName().endsWith(".mp4")) {
						TagText item = new TagText();
						item.name = f.getName();
						item.hint = f.getAbsolutePath();
						item.value = formatSize(f.length());
						data.add(item);
					}
				}
			}
			adapter = new ShareContactAdapter(context, data);
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * Picks the largest unit that the size reaches and formats it with two decimals. For example,
	 * 1536 bytes is below 1024*1024, gives 1.5 K, prints as "1.50K" and gets the total_size text
	 * in front. Zero returns "0.00B" with no prefix.
	 */
	public String formatSize(long size) {
		String value = "0.00B";
		if(size==0){
			value = "0.00B";
		}else{
			DecimalFormat format = new DecimalFormat("#.00");
			if(size<1024){
				value = format.format((double)size)+"B";
			}else if(size<1024*1024){
				value = format.format((double)size/1024)+"K";
			}else if(size<1024*1024*1024){
				value = format.format((double)size/(1024*1024))+"M";
			}else{
				value = format.format((double)size/(1024*1024*1024))+"G";
			}
			value = getString(R.string.total_size)+value;
		}
		return value;
	}
	

	@Override
	protected String getPageName() {
		return "ClearVideoListFragment";
	}
}
