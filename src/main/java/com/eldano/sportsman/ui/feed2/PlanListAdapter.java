/*
 * Binds a list of PlanBack objects to list rows, each a single cover ImageView. A row's height is
 * scaled to the screen width once, when the row is inflated. The row view's tag holds its
 * ImageView, and that ImageView's tag holds the id of the plan whose cover it last loaded, so
 * rebinding a recycled row to the same plan skips the image load.
 */
package com.eldano.sportsman.ui.feed2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.plan.PlanBack;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

/**
 * One row per plan. Each row shows the plan's cover image.
 */
public final class PlanListAdapter extends SafeBaseAdapter {
    /**
     * Screen width in pixels divided by 320, fixed at construction; a 1080-pixel-wide screen gives
     * 3.375.
     */
    private final float widthScale;
    private List plans;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;

    public PlanListAdapter(Context context, List plans) {
        this.plans = plans;
        this.inflater = LayoutInflater.from(context);
        imageOptions = MyApplication.getInstance().getAppHelper().getDisplayOptions(2);
        widthScale = context.getResources().getDisplayMetrics().widthPixels / 320f;
    }

    public void setPlans(List plans) {
        this.plans = plans;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    /**
     * Plain cast with no range check; positions are expected to stay below getCount.
     */
    public PlanBack getPlan(int position) {
        return (PlanBack) plans.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPlan(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ImageView ivFeed;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.plan_list_item, parent, false);
            ivFeed = (ImageView) convertView.findViewById(R.id.iv_feed);
            ViewGroup.LayoutParams params = ivFeed.getLayoutParams();
            // Height of 119 units scaled to screen width and truncated: with a scale of 3.375, 119
            // × 3.375 = 401.625, so 401 px. Recycled rows keep this height, so it is set only on
            // inflation.
            params.height =(int) (119f * widthScale);
            ivFeed.setLayoutParams(params);
            convertView.setTag(ivFeed);
        } else {
            ivFeed = (ImageView) convertView.getTag();
        }

        PlanBack info = getPlan(position);
        String id = info.getId();
        Object tag = ivFeed.getTag();
        // Compared with equals on the plan id, so getId must not return null.
        if (tag == null || !id.equals(tag)) {
            // The cover key becomes an https URL under the "videos" folder.
            ImageLoader.getInstance().displayImage(OssClientBase.ossHttpsUrl(info.getCover(), "videos"), ivFeed, imageOptions);
            ivFeed.setTag(id);
        }
        return convertView;
    }
}
