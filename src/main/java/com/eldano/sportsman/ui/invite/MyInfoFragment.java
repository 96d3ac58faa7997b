/*
 * Edits the signed-in user's profile: avatar, name, gender and introduction. initViews fills the
 * views from the cached user info. The name and introduction open DetailActivity screens, and
 * their results come back through onActivityResult; gender comes from a list dialog. The avatar
 * comes from the camera or gallery, passes through the system crop activity and is saved as a JPEG
 * in the head image directory. Save hands the collected values to ProfileSaveTask. headUri,
 * avatarUrl and nickname carry the state between these steps.
 */
package com.eldano.sportsman.ui.invite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.query.AbstractViewQuery.DefaultQuery;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.dialog.ActionSheet;
import com.eldano.sportsman.ui.dialog.ListDialog;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.image.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MyInfoFragment extends BaseFragment {
	
	private ImageView avatarView;// 头像
	private TextView genderView;// 性别
	private TextView descView;// 介绍
	/**
	 * Set only after a cropped photo has been saved; null means the avatar is unchanged.
	 */
	private Uri headUri;
	/**
	 * Name currently shown. It starts from the user info and is replaced by the name screen's
	 * result; submitUserInfo refuses to save when it is empty.
	 */
	private String nickname;
	/**
	 * cropImage resets this to null. When it is null at save time, a new upload name is generated.
	 */
	String avatarUrl;
	GetUserBack user;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close:
			getActivity().finish();
			break;
		case R.id.btn_right:
			// With no new photo, only the text fields are submitted and the user's existing avatar
			// value is kept.
			if(headUri==null)
				submitUserInfo(null,null,false);
			else{
				if(avatarUrl==null){
					// For example, user 42 saving when the clock reads 12345 gets the name
					// 42_12345.jpg. isNew is true only on this branch.
					String avatar = MyApplication.getInstance().getLoginUserId().concat("_").concat(String.valueOf(System.currentTimeMillis())).concat(".jpg");
					submitUserInfo(avatar,headUri.getPath(),true);
				}
				else
					submitUserInfo(avatarUrl,headUri.getPath(),false);
			}
			// Runs after the submit so the saved head file is indexed by the media scanner. It
			// does nothing if no photo was picked.
			scanHeadImage();
			break;
		case R.id.head_img:
			showConfirmDialog();
			break;
		case R.id.details_introduction:
			String content = descView.getText().toString();
			Intent intent = new Intent(context.getApplicationContext(),DetailActivity.class); 
			intent.putExtra("fragmentname", IntroductionFragment.class.getName());
			if(content!=null&&content.length()>0)
				intent.putExtra("content", content);
			// Request codes 4 and 5 send the introduction and name results to their branches in
			// onActivityResult. Codes 1, 2 and 3 are handled there as gallery, camera and crop
			// results.
			startActivityForResult(intent, 4);
			break;
		case R.id.details_name:
			intent = new Intent(context.getApplicationContext(),DetailActivity.class); 
			intent.putExtra("fragmentname", NameFragment.class.getName());
			intent.putExtra("name", user.name);
			startActivityForResult(intent, 5);
			break;
		case R.id.details_gender:
			String[] items = getResources().getStringArray(R.array.gender);
			ListDialog listDialog = ListDialog.newInstance(items, new MyInfoDialogClickListener(this,items));
			BaseDialogFragment.showDialog(getActivity().getSupportFragmentManager(), listDialog);
			// The dialog's choice does not pass through onActivityResult, so the save button is
			// shown here to make a gender change savable.
			query.v(R.id.btn_right).visible();
			break;
		default:
			break;
		}
	}
	
	private void scanHeadImage(){
		if(headUri!=null)
			MediaScannerConnection.scanFile(context, new String[]{StoragePaths.getHeadImageDir()+"myhead.jpg"}, null, null);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_myinfo;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		user = MyApplication.getInstance().getUserInfo();
		query.v(R.id.title).text(R.string.my_info);
		query.v(R.id.img_close).visible().clicked(this);
		query.v(R.id.btn_right).text(R.string.save)
				.clicked(this);
		query.v(R.id.head_img).clicked(this);
		genderView = (TextView) query.v(R.id.details_gender).clicked(this).getView();
		descView = (TextView) query.v(R.id.details_introduction).clicked(this).getView();
		avatarView = (ImageView) query.v(R.id.avatar).getView();
		if(user!=null){
			if (user.avatar!=null&&user.avatar.length()!=0){
				String url = OssClientBase.ossHttpUrlWithSuffix(user.avatar,"@!300x300", "avatars");
				ImageLoader.getInstance().displayImage(url,avatarView);
			}
			else
				avatarView.setImageResource(R.drawable.fragment_mydetail_head);

			String[] items = getResources().getStringArray(R.array.gender);
			// Gender "0" maps to the first array entry; any other value, null included, maps to
			// the second.
			String gender = "0".equals(user.gender) ? items[0]:items[1];
			query.v(R.id.details_gender).text(gender);

			query.v(R.id.details_introduction)
					.text(user.description);
			query.v(R.id.details_name).text(user.name).clicked(this);
			nickname = user.name;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void showConfirmDialog() {
		ActionSheet as = new ActionSheet(context);
		String photo = getString(R.string.takephoto);
		String gallery = getString(R.string.gallery);
		as.build().setCanceledOnTouchOutside(false)
				.addItem(photo, new PhotoCaptureListener(this))
				.addItem(gallery, new PhotoPickListener(this)).show();
	}
	


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Deletes the temporary camera capture file when the fragment is destroyed.
		deleteTempFile();
	}

	private void deleteTempFile() {
		try {
			if (cameraUri != null) {
				File file = new File(cameraUri.getPath());
				if (file.exists())
					file.delete();
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}
	/**
	 * Where the camera capture is written. onActivityResult reads it for the camera result, and
	 * deleteTempFile reads it on destroy.
	 */
	Uri cameraUri;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			((DefaultQuery)query.v(R.id.btn_right)).visible();
			if (requestCode == 2) {// 拍照
				cropImage(cameraUri);
			} else if (requestCode == 1) { // 相册
				if (data.getData() != null) {
					cropImage(data.getData());
				}
			} else if (requestCode == 3) {// 裁剪
				if (data != null){
					// Clearing the image first makes the ImageView load again, because the new
					// file keeps the same path and therefore the same URI.
					avatarView.setImageURI(null);
					handleCropResult(data);
				}
			}
			else if(requestCode == 4){//介绍
				if(data!=null){
					String content = data.getStringExtra("desc");
					descView.setText(content);
				}
			}
			else if(requestCode == 5){//姓名
				if(data!=null){
					nickname = data.getStringExtra("name");
					query.v(R.id.details_name).text(nickname);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleCropResult(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// If the "data" extra is missing, saveHeadBitmap returns null, so headUri is reset and
			// the avatar view stays empty.
			Bitmap photo = extras.getParcelable("data");
			try {
				headUri = saveHeadBitmap(photo);
				avatarView.setImageURI(headUri);
			} catch (Exception e) {
				Logger.reportError(e);
			}
		}
	}
	
/**
 * Writes the bitmap as a quality-100 JPEG to myhead.jpg in the head image directory, creating the
 * directory if needed, then recycles the bitmap. Each save overwrites the same file. Returns the
 * file's URI, or null when photo is null or compression fails.
 */
private Uri saveHeadBitmap(Bitmap photo) throws IOException {
		Uri headUri = null;
		if (photo != null) {
			boolean success = true;
			File f = new File(StoragePaths.getHeadImageDir());
			if (!f.exists()) {
				f.mkdirs();
			}
			f = new File(f, "myhead.jpg");
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(f);
			if (!photo.compress(
					Bitmap.CompressFormat.JPEG, 100, fos))
				success = false;
			fos.close();

			if (photo != null) {
				photo.recycle();
			}

			if (success) {
				headUri = Uri.fromFile(f);
			}
		}
		return headUri;
	}
		/**
		 * Starts the crop activity on uri for a square 300 by 300 result that is returned inline
		 * and answered under request code 3. avatarUrl is cleared so that the next save generates
		 * a new upload name.
		 */
		public void cropImage(Uri uri) {

		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		File file = new File(StoragePaths.getHeadImageDir());
		if(!file.exists()){
			file.mkdirs();
		}
		startActivityForResult(intent, 3);
		avatarUrl = null;
	}
	
		private void submitUserInfo(String headUrl,String path,boolean isNew) {
		String name = nickname;
		if(TextUtils.isEmpty(name)){
			ToastUtil.makeText(context, R.string.input_name, Toast.LENGTH_LONG).show();
			return;
		}
		String gender = genderView.getText().toString();
		String description = descView.getText().toString();
		// Without a new upload name, the user's existing avatar value is sent unchanged.
		String avatar = headUrl==null ? user.avatar : headUrl;
		// The task runs behind a progress dialog that shows the saving text.
		query.task(new ProfileSaveTask(this,gender,description,name,avatar,headUrl,path,isNew).dialog(R.string.data_saving));
	}

	@Override
	protected String getPageName() {
		return "MyInfoFragment";
	}
}
