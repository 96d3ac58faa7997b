/*
 * Screen where the user places tags on a photo before publishing. It shows the image from the
 * "path" argument in a TagMakeView, registers TagTouchListener as the view's back touch listener,
 * and builds a ConfirmDialog with three listeners. onActivityResult turns a returned name into a
 * PhotoTag on the pending tagView, or removes that view if nothing was chosen. The next button
 * sends all tags and the image path to PublishFragment inside OpenActivity.
 */
package com.eldano.sportsman.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.tag.PhotoTag;
import com.eldano.sportsman.network.feed.FeedInfo;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.dialog.ConfirmDialog;
import com.eldano.sportsman.ui.dialog.MessageDialog;
import com.eldano.sportsman.widget.tag.TagMakeView;
import com.eldano.sportsman.widget.tag.TagView;

public final class TagMakeFragment extends BaseFragment {
    ConfirmDialog dialog;
    TagMakeView tagMakeView;
    /**
     * The tag currently being filled in; onActivityResult ignores results while it is null.
     */
    TagView tagView;
    LayoutInflater inflater;
    private String imagePath;

    @Override
    protected String getPageName() {
        return "TagMakeFragment";
    }

    public TagMakeFragment() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_tag_make;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        query.v(R.id.title_title).text(R.string.slide_tag_edit);
        query.v(R.id.btn_back).visible().clicked(this);
        query.v(R.id.btn_title_action).text(R.string.next).visible().clicked(this);

        inflater = LayoutInflater.from(this.context);
        tagMakeView = (TagMakeView) contentView.findViewById(R.id.tag_makeview);
        tagMakeView.setBackTouchListener(new TagTouchListener(this));
        if (this.getArguments() != null) {
            this.imagePath = this.getArguments().getString("path");
            this.tagMakeView.setImage(this.imagePath);
        } else {
            // With no arguments there is no image, so the activity finishes; the dialog below is
            // still built.
            this.getActivity().finish();
        }
        this.dialog = ConfirmDialog.newInstance(new AtPersonDialogListener(this), new ChooseDialogListener(this), new TagCancelListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tagMakeView.clearDragHelper();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The view is enabled again on every result, including when no tag is pending.
        tagMakeView.setEnabled(true);
        if (tagView == null) {
            return;
        }
        // Result -1 fills the pending tag; any other result code removes its view from the image.
        if (resultCode == -1) {
            PhotoTag tag = new PhotoTag();
            // Request code 12 gives a type-2 tag carrying the returned "userid" as its extra and a
            // red icon; any other request code gives a type-1 tag with a black icon. Both take
            // their label from the "name" extra.
            if (requestCode == 12) {
                tag.setExtra(data.getStringExtra("userid"));
                tag.setType(2);
                tagView.setIcon(R.drawable.m2_skin_red_tag);
            } else {
                tag.setType(1);
                tagView.setIcon(R.drawable.m2_skin_black_tag);
            }
            tag.setLabel(data.getStringExtra("name"));
            tagView.setTagInfo(tag);
            tagView.setDisplayType(1);
            tagView.setClickListener(new TagPanelClickListener(this));
        } else {
            tagMakeView.removeView(tagView);
        }
    }

    final void confirmRemove(View v) {
        // The clear-tag message gets a TagViewRemoveListener bound to v; the other two listener
        // slots are null.
        MessageDialog dialog = MessageDialog.newInstance(this.getString(R.string.camera_tag_clear2), new TagViewRemoveListener(this, v), null, null);
        MessageDialog.showDialog(this.getActivity().getSupportFragmentManager(), dialog);
    }

    final void showDialog() {
        ConfirmDialog.showDialog(this.getActivity().getSupportFragmentManager(), this.dialog);
    }

    @Override
    public void onDestroy() {
        this.tagView = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_action:
                // Every tag currently on the view goes into a FeedInfo sent as the "feed" extra,
                // together with the same image path this screen was opened with.
                FeedInfo feed = new FeedInfo();
                feed.setTags(tagMakeView.getTagInfos());
                Intent intent = new Intent(context.getApplicationContext(), OpenActivity.class);
                intent.putExtra("fragmentname", PublishFragment.class.getName());
                intent.putExtra("feed", feed);
                intent.putExtra("path", this.imagePath);
                // This screen is not finished here, unlike with the back button.
                this.context.startActivity(intent);
                break;
            case R.id.btn_back:
                getActivity().finish();
                break;
        }
    }
}
