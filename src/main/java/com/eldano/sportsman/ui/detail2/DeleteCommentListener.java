/*
 * Handles the delete choice in a comment's action sheet. A comment with no created-at value is
 * dropped from the list at once, and any other comment is deleted on the server by queuing a
 * DeleteCommentTask.
 */
package com.eldano.sportsman.ui.detail2;

import android.widget.Toast;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.feed.CommentInfo;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

class DeleteCommentListener implements ActionSheetCallback {
    final PhotoInfoFragment owner;
    private final CommentInfo feedItem;

    DeleteCommentListener(PhotoInfoFragment owner, CommentInfo feedItem) {
        this.owner = owner;
        this.feedItem = feedItem;
    }

    @Override
    public void onItemSelected(int paramInt) {
        // getCreatedAt() is the key that DeleteCommentTask sends to the server, so an item without
        // one can only be removed locally.
        if ((feedItem.getCreatedAt() == null) || (feedItem.getCreatedAt().length() <= 0)) {
            this.owner.likeAdapter.removeItem(feedItem);
            ToastUtil.makeText(this.owner.context, R.string.show_delok, Toast.LENGTH_SHORT).show();
        } else {
            String feedId = this.owner.feedBack.feedId;
            this.owner.query.task(new DeleteCommentTask(this, feedItem,
                    feedId));
        }
    }
}
