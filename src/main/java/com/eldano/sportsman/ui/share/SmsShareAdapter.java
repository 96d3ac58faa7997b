/*
 * Cursor-backed list of phone contacts for sharing by SMS. newView inflates a row and attaches a
 * ShareItemViewHolder, and bindView shows the name with a default avatar and stores the phone
 * number on the action button. A click opens a messaging app addressed to that number with a
 * preset message body.
 */
package com.eldano.sportsman.ui.share;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cocosw.query.CocoQuery;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.Logger;

public final class SmsShareAdapter extends CursorAdapter implements View.OnClickListener {
    private CocoQuery query;
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageLoader;

    public SmsShareAdapter(Context context, Cursor c, CocoQuery q) {
        super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = MyApplication.getInstance().getAppHelper().getDisplayOptions(1);
        this.context = context;
        this.query = q;
    }

    @Override
    public void onClick(View v) {
        try {
            // The button's tag holds the phone number
            Uri smsToUri = Uri.parse("smsto:" + (String)v.getTag());
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            Context applicationContext = this.context.getApplicationContext();
            String message = applicationContext.getResources().getString(R.string.share_sms_message);
            // "sms_body" is the extra messaging apps read as the draft text.
            intent.putExtra("sms_body", message);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = this.inflater.inflate(R.layout.listitem_weibo_share, parent, false);
        view.setTag(new ShareItemViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ShareItemViewHolder holder = (ShareItemViewHolder) view.getTag();
        holder.avatar.setImageResource(R.drawable.default_avatar);
        // The cursor must hold the display name at column 1 and the number at column 2.
        String name = cursor.getString(1);
        holder.nameText.setText(name);
        // The listener is the adapter itself; each button finds its number through the tag set
        // below.
        holder.actionButton.setOnClickListener(this);
        String phoneNum = cursor.getString(2);
        holder.actionButton.setTag(phoneNum);
    }

}
