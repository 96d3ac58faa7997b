package com.eldano.sportsman.ui.message.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldano.sportsman.R;

/**
 * 新通知cursor 适配器
 * 
 */
public final class NoticeCursorAdapter extends CursorAdapter {

	private LayoutInflater inflater;
	private Context context;

	public NoticeCursorAdapter(Context context, Cursor c) {
		super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Cursor c = getCursor();
		if (position > c.getCount() || !c.moveToPosition(position)) {
			return 0;
		} else {
			if (c.getInt(1) < 100) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ItemHolder holder = (ItemHolder) view.getTag();
		int type = cursor.getInt(1);
		int count = cursor.getInt(2);
		if (type < 102) {
			bindBadge(holder, type, count);
		} else {
			holder.getIcon().setImageResource(R.drawable.default_avatar);
			holder.getTitle().setText(R.string.msg_chatme);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		int itemtype = cursor.getInt(1);
		View itemView;
		if (itemtype == 100) {
			itemView = inflater.inflate(R.layout.i_threadmessage, parent, false);
			itemView.setTag(new HeaderHolder(itemView));
		} else if (itemtype > 100) {
			throw new IllegalArgumentException("unknow itemtype!");
		} else {
			itemView = inflater.inflate(R.layout.i_threadnotice, parent, false);
			itemView.setTag(new ItemHolder(itemView));
		}
		return itemView;
	}

	private void bindBadge(ItemHolder holder, int type, int count) {

		if (count > 0) {
			holder.getHintView().setVisibility(View.GONE);
			holder.getCountView().setText(
                    String.valueOf(count));
			holder.getCountView().setVisibility(View.VISIBLE);
		} else {
			holder.getCountView().setVisibility(View.GONE);
			holder.getHintView().setVisibility(View.VISIBLE);
		}
		switch (type) {
		case 0:
			holder.getIcon().setImageResource(R.drawable.msg_sys);
			holder.getTitle().setText(R.string.msg_noticeme);
			break;
		case 1:
			holder.getIcon().setImageResource(R.drawable.msg_at);
			holder.getTitle().setText(R.string.msg_atme);
			break;
		case 2:
			holder.getIcon().setImageResource(R.drawable.msg_like);
			holder.getTitle().setText(R.string.msg_praiseme);
			break;
		case 3:
			holder.getIcon().setImageResource(R.drawable.msg_comment);
			holder.getTitle().setText(R.string.msg_commentme);
			break;
		default:
			break;
		}
	}

}
