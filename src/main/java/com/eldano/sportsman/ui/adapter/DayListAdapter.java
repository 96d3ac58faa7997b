/*
 * Lists workout days, one row per DayRecord, each row holding a date label, an icon and a vertical
 * list of that day's exercises. Rows reuse views through DayViewHolder, and the date string kept
 * as a tag on the date label lets a recycled row skip rebuilding when it already shows the same
 * day. Each exercise child view is tagged with a pipe-separated string and routed through this
 * adapter's onClick to the listener given to setOnItemClickListener.
 */
package com.eldano.sportsman.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.history.DayRecord;
import com.eldano.sportsman.network.history.HistoryItem;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public final class DayListAdapter extends SafeBaseAdapter implements View.OnClickListener {

    /**
     * Position-keyed DayRecord values; getCount uses size, so keys run from 0 with no gaps.
     */
    private SparseArray days;

    private LayoutInflater inflater;

    /**
     * Display options set 0 from the app helper, applied to every exercise thumbnail.
     */
    private DisplayImageOptions imageLoader;

    @Override
    public Object getItem(int p1) {
        return getDay(p1);
    }

    public DayListAdapter(Context context, SparseArray days) {
        inflater = LayoutInflater.from(context);
        imageLoader = MyApplication.getInstance().getAppHelper().getDisplayOptions(0);
        this.days = days;
    }

    private AdapterView.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    /**
     * Replaces the whole map and redraws; nothing from the old days is merged.
     */
    public void setDays(SparseArray days) {
        this.days = days;
        notifyDataSetChanged();
    }

    public DayRecord getDay(int position) {
        return (DayRecord) days.get(position);
    }

    @Override
    public long getItemId(int p1) {
        return p1;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        View view = null;
        DayViewHolder holder = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.videolist_header_item, parent, false);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.videolist_item_layout);
            TextView titleView = (TextView) view.findViewById(R.id.tv_date);
            ImageView thumb = (ImageView) view.findViewById(R.id.textView1);
            // getLayout later returns titleView (the date TextView) and getTitleView returns
            // layout (the LinearLayout of exercises).
            holder = new DayViewHolder(layout, titleView, thumb);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DayViewHolder) view.getTag();
        }
        // Only the first row gets the col icon; every other row gets the day icon.
        if (position == 0) {
            holder.getThumb().setImageResource(R.drawable.icon_btn_col);
        } else {
            holder.getThumb().setImageResource(R.drawable.icon_btn_day);
        }
        DayRecord day = getDay(position);
        String dateString = day.getDate();
        Object tag = holder.getLayout().getTag();
        // Same day already bound to this recycled view: exercises are rebuilt only when the child
        // count differs from the item count, e.g. three items over two children triggers a
        // rebuild.
        if (tag != null && tag.equals(dateString)) {
            if (day.getItems().size() != holder.getTitleView().getChildCount()) {
                addDayItems(holder.getTitleView(), day);
            }
        } else {
            holder.getLayout().setTag(dateString);
            // The record's date is an eight-digit yyyyMMdd string, shown again as yyyy-MM-dd.
            long date = DateUtil.parseTime(dateString, "yyyyMMdd");

            holder.getLayout().setText(DateUtil.formatTime(date, "yyyy-MM-dd"));
            addDayItems(holder.getTitleView(), day);
        }
        return view;
    }

    private void addDayItems(LinearLayout layout, DayRecord day) {
        List items = day.getItems();
        int size = items.size();
        // Clearing first keeps a rebuild from stacking new rows under the old ones.
        layout.removeAllViews();
        String date = day.getDate();
        for (int i = 0; i < size; i++) {
            HistoryItem item = (HistoryItem) items.get(i);
            int cal = item.getCalories();

            // With no parent given, the XML layout parameters of the row root are dropped and
            // addView supplies the container's defaults.
            View view = inflater.inflate(R.layout.detial_item, null);

            ImageView thumb = (ImageView) view.findViewById(R.id.iv_video_pic);
            TextView title = (TextView) view.findViewById(R.id.tv_right_title);
            TextView duration = (TextView) view.findViewById(R.id.tv_end);
            TextView calTV = (TextView) view.findViewById(R.id.tv_start);
            TextView disView = (TextView) view.findViewById(R.id.tv_acl);

            calTV.setText(String.valueOf(cal) + "cal");
            // Integer division truncates: a duration of 150 shows 2min and 59 shows 0min.
            int min = item.getDuration() / 60;
            duration.setText(String.valueOf(min) + "min");
            title.setText(item.getName());

            // Distance takes priority over count; with neither positive the field becomes
            // INVISIBLE rather than GONE, so it still takes up its space.
            if (item.getDistance() > 0) {
                disView.setText(String.valueOf(item.getDistance()) + "米");
                disView.setVisibility(View.VISIBLE);
            } else if (item.getCount() > 0) {
                disView.setText(String.valueOf(item.getCount()) + "次");
                disView.setVisibility(View.VISIBLE);
            } else {
                disView.setVisibility(View.INVISIBLE);
            }
            ImageLoader.getInstance().displayImage(OssClientBase.ossHttpsUrl(item.getImage(), "videos"), thumb, imageLoader);

            layout.addView(view);
            // tag format: id|date|type|calories
            StringBuilder builder = new StringBuilder(item.getId());
            builder.append("|");
            builder.append(date);
            builder.append("|");
            builder.append(item.getType());
            builder.append("|");
            builder.append(cal);
            // The click path hands the listener only this view, so the tag is how it tells which
            // exercise was tapped.
            view.setTag(builder.toString());
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View p1) {
        if (itemClickListener != null) {
            // Parent, position and id are passed as null, 0 and 0; only the view argument carries
            // information.
            itemClickListener.onItemClick(null, p1, 0, 0);
        }
    }

}
