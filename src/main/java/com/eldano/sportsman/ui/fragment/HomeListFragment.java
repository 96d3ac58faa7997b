/*
 * Home screen list of plan entries, with a header showing today's totals. A CursorLoader on the
 * plan table fills a VideoCursorAdapter and reloads on change because the cursor is tied to that
 * table's notification URI. A HomeStatsObserver, registered only between onResume and onPause,
 * recomputes the header totals when the table changes. Header and button clicks open other
 * screens, and a one-time tip image in the header is dismissed through a bit saved in app
 * preferences. List positions are one higher than adapter positions because of the header.
 */
package com.eldano.sportsman.ui.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.data.RecordlogContract;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.activity.RecordLogActivity;
import com.eldano.sportsman.ui.adapter.VideoCursorAdapter;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.Logger;

public class HomeListFragment extends BaseFragment implements LoaderCallbacks<Cursor>
{
    private ContentObserver observer;
    VideoCursorAdapter adapter;
    private ListView listView;
    View headerView;
    private View contentView;
    private TextView totalCountView;
    private TextView calorieView;

    private Drawable background;
    private int tipFlags;

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_homelist;
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState)
	{
        headerView = LayoutInflater.from(context).inflate(R.layout.average_data_layout,null);
        contentView = query.v(R.id.title).getView();
        // mutate gives this drawable its own state, so setting alpha 225 of 255 changes only the
        // title background.
        background = (new ColorDrawable(getResources().getColor(R.color.background_light_blue))).mutate();
        background.setAlpha(225);
        contentView.setBackgroundDrawable(background);
        listView = (ListView)rootView.findViewById(android.R.id.list);
        // The header is added before setAdapter; older Android versions reject addHeaderView once
        // an adapter is set.
        listView.addHeaderView(headerView);
        totalCountView = (TextView)query.v(R.id.mymin).getView();
        calorieView = (TextView)query.v(R.id.calorie_count).getView();
        headerView.findViewById(R.id.myRecordViewHome).setOnClickListener(this);
        headerView.findViewById(R.id.calorieView).setOnClickListener(this);
        adapter = new VideoCursorAdapter(context,null);
        listView.setAdapter(adapter);
        // initLoader would hand back an existing loader's old result, so when the view is rebuilt
        // and loader 13 already exists it is restarted to query again with this fragment as
        // callback.
        if (getLoaderManager().getLoader(13) == null) {
            getLoaderManager().initLoader(13, null, this);
        } else {
            getLoaderManager().restartLoader(13, null, this);
        }
        // The observer is created here but only registered in onResume.
        observer = new HomeStatsObserver(this,getHandler());
        listView.setOnItemClickListener(new HomeItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        query.v(R.id.btn_cancel).clicked(this);
        query.v(R.id.btn_back).clicked(this);
        setupTipOverlay();
	}

    final void deleteRecord(int position) {
        try {
            // Shifted by one for the list header, as in the item click listener.
            Cursor cursor = (Cursor) adapter.getItem(position-1);
            String id = cursor.getString(0);
            // Column 0 is the id; the delete runs as a task with a loading dialog, and errors such
            // as a bad position are reported, not thrown.
            query.task(new DeleteTask(this,id).dialog(R.string.dialog_loading));
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    private void setupTipOverlay()
    {
        tipFlags = MyApplication.getInstance().getAppPrefs().getInt(getPageName(),17);
        // The sample image shows only while the saved flags have no bit in 0xf0; onClick sets 32
        // (0x20), which lies in that mask, so once dismissed it stays hidden.
        if ((tipFlags & 0xf0) == 0)
        {
            ImageView sampleView = (ImageView)((ViewStub)this.headerView.findViewById(R.id.daily_data_sample)).inflate();
            sampleView.setImageResource(R.drawable.daily_data_tips);
            sampleView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.myRecordViewHome || id == R.id.calorieView || id == R.id.daily_data_sample)
        {
            // The first tap on any of these views saves the dismissed bit with commit and hides
            // the sample before navigating.
            if ((tipFlags & 0xf0) == 0)
            {
                tipFlags |= 32;
                MyApplication.getInstance().getAppPrefs().edit().putInt(getPageName(), tipFlags).commit();
                headerView.findViewById(R.id.daily_data_sample).setVisibility(View.GONE);
            }
            Intent allRecordsIntent = new Intent(context.getApplicationContext(), OpenActivity.class);
            allRecordsIntent.putExtra("fragmentname", RecordHistoryFragment.class.getName());
            context.startActivity(allRecordsIntent);
        } else if (id == R.id.btn_back)
        {
            Intent recordIntent = new Intent(context.getApplicationContext(), RecordLogActivity.class);
            context.startActivity(recordIntent);
        } else if (id == R.id.btn_cancel)
        {
            Intent detailIntent = new Intent(context.getApplicationContext(), DetailActivity.class);
            detailIntent.putExtra("fragmentname", HomePartFragment.class.getName());
            context.startActivity(detailIntent);
        }
    }

	@Override
	protected String getPageName()
	{
		return "HomeListFragment";
	}

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {

        CursorLoader loader = null;
        try
        {
            Uri uri = PlanContract.CONTENT_URI;
            String[] projection = new String[]{"id","name","cover","type","_id","status","video"};

            // Rows are ordered by type, then sindex, then newest _id; a failure is reported and a
            // null loader is returned.
            loader = new CursorLoader(context,uri,projection,null,null,"type ASC,sindex ASC,_id DESC");
        }
        catch (Exception ex)
        {
            Logger.reportError(ex);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        swapAdapterCursor(loader,data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {

    }

    public void swapAdapterCursor(Loader<Cursor> loader, Cursor cursor)
    {
        ContentResolver cr = context.getContentResolver();
        // Binding the cursor to the plan URI lets notifyChange on that URI reload this loader.
        if (cursor != null && adapter != null)
        {
            adapter.swapCursor(cursor);
            cursor.setNotificationUri(cr, PlanContract.CONTENT_URI);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (observer != null)
        {
            // Registering and then notifying at once runs the observer and reloads the list, so
            // the totals are fresh each time the screen resumes.
            context.getContentResolver().registerContentObserver(PlanContract.CONTENT_URI, true, observer);
            context.getContentResolver().notifyChange(PlanContract.CONTENT_URI, null);
        }

        refreshTotalCount();
        refreshDailyStats();

    }

    final void refreshTotalCount()
    {
        try
        {
            int total = MyApplication.getInstance().getUserPrefs().getInt("total", 0);
            String valueStr;
            // Values above 99999 are capped as text, e.g. 123456 shows 99999+.
            if (total > 99999)
                valueStr = "99999+";
            else
                valueStr = String.valueOf(total);
            query.id(R.id.totalcal).text(valueStr);
        }
        catch(Exception e)
        {
            Logger.reportError(e);
        }
    }

    final void refreshDailyStats()
    {
        // Sums duration and calorie over rows dated today (yyyy-MM-dd) in both the plan table and
        // the record log table; both queries run on the calling thread.
        Uri uri = PlanContract.CONTENT_URI;
        String[] projection = new String[] { "id", "duration", "calorie" };
        String date = DateUtil.formatTime(System.currentTimeMillis(),"yyyy-MM-dd");
        String where = "date=?";
        String[] whereArgs = {date};
        Cursor cursor = context.getContentResolver().query(uri, projection, where, whereArgs, null);
        int duration = 0;
        int calorie = 0;
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                int d = cursor.getInt(1);
                int c = cursor.getInt(2);
                duration += d;
                calorie += c;
            }
            while(cursor.moveToNext());
        }

        // Each cursor is closed through CursorUtils before the next query reuses the variable.
        CursorUtils.closeCursor(cursor);
        cursor = context.getContentResolver().query(RecordlogContract.CONTENT_URI, projection, where, whereArgs, null);
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                int d = cursor.getInt(1);
                int c = cursor.getInt(2);
                duration += d;
                calorie += c;
            }
            while(cursor.moveToNext());
        }
        CursorUtils.closeCursor(cursor);

        // Duration is divided by 60 and rounded up, e.g. 61 gives 2 and 0 gives 0.
        int minutes = (int)Math.ceil(duration / 60f);
        if (totalCountView != null && calorieView != null)
        {
            totalCountView.setText(String.valueOf(minutes));
            String valueStr = String.valueOf(calorie);
            calorieView.setText(valueStr);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (observer != null)
        {
            // Unregistering here pairs with onResume, so no change callbacks arrive while the
            // fragment is paused.
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Loader 13 is destroyed with the view so a rebuilt view starts a fresh load; failures
            // are reported and super still runs.
            getLoaderManager().destroyLoader(13);
            background = null;
        } catch (Exception e) {
            Logger.reportError(e);
        }
        super.onDestroyView();
    }
}
