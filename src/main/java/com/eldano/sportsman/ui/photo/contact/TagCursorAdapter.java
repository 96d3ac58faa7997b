/*
 * Cursor-backed list adapter showing one row per record with an avatar, a title and a description.
 * newView inflates tag_item_layout and keeps its subviews in a TagItemHolder set as the view's
 * tag. bindView reuses that holder and reads columns by position: column 0 becomes an image URL
 * with the "@!300x300" suffix under "avatars", column 1 is kept in the holder's name, and columns
 * 2 and 3 fill the title and description.
 */
package com.eldano.sportsman.ui.photo.contact;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.util.image.ImageLoader;

public final class TagCursorAdapter
        extends CursorAdapter
{

    public TagCursorAdapter(Context context, Cursor cursor)
    {
        // The true flag turns on auto-requery in the support CursorAdapter.
        super(context, cursor, true);
        inflater = LayoutInflater.from(context);
        // Display options preset 1 from the app helper, used for every avatar load.
        imageLoader = MyApplication.getInstance().getAppHelper().getDisplayOptions(1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup)
    {
        View localView = inflater.inflate(R.layout.tag_item_layout, viewgroup, false);
        ImageView avatarView = (ImageView)localView.findViewById(R.id.icon);
        TextView nameView = (TextView)localView.findViewById(R.id.title);
        TextView descView = (TextView)localView.findViewById(R.id.desc);
        // Storing the holder as the tag lets bindView skip findViewById on every bind.
        localView.setTag(new TagItemHolder(avatarView, nameView, descView));
        return localView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        TagItemHolder holder = (TagItemHolder)view.getTag();
        // Column 1 is kept on the holder but not displayed.
        holder.setName(cursor.getString(1));
        holder.getNameView().setText(cursor.getString(2));
        holder.getDescView().setText(cursor.getString(3));
        ImageLoader.getInstance().displayImage(OssClientBase.ossHttpUrlWithSuffix(cursor.getString(0), "@!300x300", "avatars"),
                holder.getAvatarView(), imageLoader);
    }

    private LayoutInflater inflater;
    private DisplayImageOptions imageLoader;
}
