/*
 * List of Weibo users to share with: each ShareItem row shows an avatar, name and action button.
 * Clicking the button posts a message naming that user through a WeiboShareClient built once from
 * the stored access token. Results arrive in a WeiboShareListener, which reads this adapter's
 * context for its toasts.
 */
package com.eldano.sportsman.ui.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.social.ShareItem;
import com.eldano.sportsman.social.WeiboShareClient;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.util.ImageUtil;
import com.eldano.sportsman.util.image.ImageLoader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.List;

public class WeiboShareAdapter extends SafeBaseAdapter implements View.OnClickListener {
    private List items;
    private LayoutInflater inflater;
    private DisplayImageOptions imageLoader;
    private Oauth2AccessToken accessToken;
    private WeiboShareClient weiboShare;
    /**
     * Package-private so WeiboShareListener can show toasts with it.
     */
    Context context;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public WeiboShareAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = MyApplication.getInstance().getAppHelper().getDisplayOptions(1);
        this.context = context;
        this.items = items;
        this.accessToken = ImageUtil.loadAccessToken();
        this.weiboShare = new WeiboShareClient(context, "YOUR_WEIBO_APP_KEY", this.accessToken);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public void addItems(List items) {
        // Appends to the list given to the constructor, so the caller's list grows too, then
        // refreshes the views.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ShareItem getItemAt(int position) {
        return (ShareItem) this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ShareItemViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.listitem_weibo_share, parent, false);
            holder = new ShareItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShareItemViewHolder) convertView.getTag();
        }
        ShareItem shareItem = getItemAt(position);
        // The avatar's tag holds the userId last bound to this view, and the item's userId must be
        // non-null since equals is called on it; skipping the rebind also skips reloading the
        // image.
        Object tag = holder.avatar.getTag();
        // Rebind only when the recycled view shows a different user
        if (tag == null || !shareItem.userId.equals(tag)) {
            // A null or empty avatar URL falls back to the default image instead of an image load.
            if (shareItem.avatar == null || shareItem.avatar.length() == 0) {
                holder.avatar.setImageResource(R.drawable.default_avatar);
            } else {
                ImageLoader.getInstance().displayImage(shareItem.avatar,
                        holder.avatar, this.imageLoader);
            }
            holder.avatar.setTag(shareItem.userId);
            String name = shareItem.name;
            holder.nameText.setText(name);
            holder.actionButton.setOnClickListener(this);
            // The button carries the whole ShareItem so onClick can read its name.
            holder.actionButton.setTag(shareItem);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ShareItem item = (ShareItem) v.getTag();
        Context applicationContext = this.context.getApplicationContext();
        // The share_message text is formatted with the item's name as its argument.
        String message = applicationContext.getResources().getString(R.string.share_message, item.name);
        this.weiboShare.share(message, null, null, new WeiboShareListener(this));
    }
}
