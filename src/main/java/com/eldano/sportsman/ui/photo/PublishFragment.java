/*
 * Publish screen. It previews the photo from the "path" argument, takes a description, and offers
 * Weibo, WeChat and QQ share checkboxes. Confirming hands the FeedInfo from the "feed" argument
 * and the path to PublishTask, which reads the description and checkboxes directly from this
 * fragment's package-visible fields. The Weibo checkbox is guarded by SessionCheckListener, and
 * cancel finishes the activity.
 */
package com.eldano.sportsman.ui.photo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.feed.FeedInfo;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.util.Logger;

import java.io.File;

public final class PublishFragment extends BaseFragment {
    /**
     * Package-visible so that PublishTask can read the text and check states when it publishes.
     */
    EditText descriptionInput;
    CheckBox wechatCheckBox;
    CheckBox weiboCheckBox;
    CheckBox qqCheckBox;
    private String imagePath;
    private FeedInfo feedInfo;
    private ImageView imageView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_publish;
    }

    @Override
    protected String getPageName() {
        return "PublishFragment";
    }

    @Override
    protected void initViews(final View rootView, final Bundle savedInstanceState) {
        query.v(R.id.title).text(R.string.publish);
        query.v(R.id.cancel).visible().clicked(this);
        query.v(R.id.publish).text(R.string.ok).visible().clicked(this);
        weiboCheckBox = (CheckBox) rootView.findViewById(R.id.share_weibo);
        wechatCheckBox = (CheckBox) rootView.findViewById(R.id.share_wechat);
        qqCheckBox = (CheckBox) rootView.findViewById(R.id.share_qq);
        // Only the Weibo box has a listener; it unticks itself when no valid Weibo session exists.
        weiboCheckBox.setOnCheckedChangeListener(new SessionCheckListener(this));
        imageView = (ImageView) rootView.findViewById(R.id.image);

        // Arguments must be present here, since getArguments is read without a null check; a
        // missing "feed" leaves feedInfo null for PublishTask.
        feedInfo = getArguments().getParcelable("feed");
        imagePath = getArguments().getString("path");
        try {
            if (imagePath != null) {
                Uri photo = Uri.fromFile(new File((imagePath)));
                imageView.setImageURI(photo);
            }
        } catch (Exception e) {
            Logger.reportError(e);
        } catch (java.lang.OutOfMemoryError e) {
            Logger.reportError(e);
        }
        descriptionInput = (EditText) rootView
                .findViewById(R.id.description);
    }

    @Override
    public void onDestroyView() {
        // Clearing the image drops the view's reference to the decoded photo when the view
        // hierarchy goes away.
        imageView.setImageURI(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        feedInfo = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.publish:
            // The upload object key combines the logged-in user id and the current milliseconds,
            // in the form userId_millis.jpg.
            String fileName = MyApplication.getInstance().getLoginUserId() + "_"
                    + System.currentTimeMillis() + ".jpg";
            PublishTask publishTask = new PublishTask(this, feedInfo, imagePath,
                    fileName);
            query.task(publishTask.dialog(R.string.loading));
            break;
        case R.id.cancel:
            getActivity().finish();
            break;
        }
    }
}
