/*
 * List adapter that shows UserInfo2 entries as an avatar, a role badge and a user name. Rows are
 * recycled through a UserViewHolder stored as the row's tag. The avatar's own tag holds the bound
 * userId, and a recycled row that already shows that user is not bound again. Avatars load through
 * ImageLoader with display options 1, where the other adapters here use 0. When the URL is
 * missing, a bundled icon is shown instead.
 */
package com.eldano.sportsman.ui.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.search.UserInfo2;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public final class UserAdapter extends SafeBaseAdapter {
	
	private List users;
	private LayoutInflater inflater;
	private DisplayImageOptions imageLoader;

	public UserAdapter(Context context, List users) {

		this.users = users;

		inflater = LayoutInflater.from(context);

		this.imageLoader = MyApplication.getInstance().getAppHelper().getDisplayOptions(1);
	}
	
	@Override
	public int getCount() {
		return this.users.size();
	}
	
	public void setUsers(List users) {
		this.users = users;
		this.notifyDataSetChanged();
	}
	
	public UserInfo2 getUser(int position) {
		return (UserInfo2) this.users.get(position);
	}

	@Override
	public Object getItem(int pos) {
		return this.getUser(pos);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {

		UserViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_item, parent, false);

			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			ImageView badge = (ImageView) convertView.findViewById(R.id.badge);
			// The title view becomes the holder's name field. It is passed last because the
			// constructor takes avatar, badge, name in that order.
			TextView level = (TextView) convertView.findViewById(R.id.title);

			holder = new UserViewHolder(icon, badge, level);

			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}

		// Bind and return the view
		UserInfo2 user = getUser(position);
		
		Object tag = holder.getAvatar().getTag();
		// Rebinds only when the user id changes. The cast requires that only Strings are stored as
		// this avatar's tag.
		if (tag == null || !((String)tag).equals(user.userId)) {

			if (user.avatarUrl != null && user.avatarUrl.length() > 0) {
				String avatar = OssClientBase.ossHttpUrlWithSuffix(user.avatarUrl,
						"@!300x300",
						"avatars");

				DisplayImageOptions loader = this.imageLoader;

				ImageLoader.getInstance().displayImage(avatar, holder.getAvatar(),
						loader);
			} else {
				// Covers a null or empty avatarUrl, so a recycled row does not keep the previous
				// user's picture.
				holder.getAvatar().setImageResource(R.drawable.common_av_icon);
			}
			  
			// Role 1 shows no badge, role 2 the school badge, any other role the teacher badge
			if (1 == user.role) {
				holder.getBadge().setVisibility(View.GONE);
			}else {  
				// Set to VISIBLE each time, because a row recycled from a role-1 user had its
				// badge hidden.
				holder.getBadge().setVisibility(View.VISIBLE);
				if (2 == user.role) {
					holder.getBadge().setImageResource(R.drawable.school_badge);
				}else{
					holder.getBadge().setImageResource(R.drawable.teacher_badge);
				}
			}

			// Set after the views are filled, so the tag records the user this row now shows.
			holder.getAvatar().setTag(user.userId);
			holder.getName().setText(user.userName);

		}
		return convertView;
	}

}
