/*
 * Grid of exercise types backed by the record log table. A one-shot CursorLoader reads the table
 * into ExerciseRecord items. After the first load a RecordSyncTask fetches the list from the
 * server, saveRecords replaces the table, and the task then restarts the loader so the grid shows
 * the new rows. With an empty table the sync runs under a loading dialog instead.
 */
package com.eldano.sportsman.ui.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.RecordlogContract;
import com.eldano.sportsman.network.history.ExerciseRecord;
import com.eldano.sportsman.service.SyncService;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.adapter.VideoListAdapter;
import com.eldano.sportsman.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RecordListFragment extends BaseFragment implements LoaderCallbacks<Cursor>
{
    private RecordSyncTask syncTask;
    private GridView gridView;
    VideoListAdapter adapter;

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_videolist;
	}

	@Override
	protected void initViews(View contentView, Bundle savedInstanceState)
	{
		query.v(R.id.action_title).text("运动方式");
        query.v(R.id.close_view).clicked(new CloseClickListener(this));
        gridView = (GridView) contentView.findViewById(android.R.id.list);
        adapter = new VideoListAdapter(context,new ArrayList(0));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new RecordItemClickListener(this));
        // An existing loader 59 is restarted so a rebuilt view queries the table again rather than
        // reusing the old result.
        if (getLoaderManager().getLoader(59) == null) {
            getLoaderManager().initLoader(59, null, this);
        } else {
            getLoaderManager().restartLoader(59, null, this);
        }
	}

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        Uri uri = RecordlogContract.CONTENT_URI;
        // Column order here fixes the indexes read in loadRecordsFromCursor: 0 name, 1 percal, 2
        // icon, 3 id, 4 fields.
        String[] projection = {"name","percal","icon","id","fields"};
        return new CursorLoader(context,uri,projection,null,null,null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        loadRecordsFromCursor(loader,data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {

    }

    public void loadRecordsFromCursor(Loader<Cursor> loader,Cursor cursor) {

        if (cursor != null && cursor.moveToFirst()) {

            List recordList = new ArrayList();
            do {
                try {
                    ExerciseRecord record = new ExerciseRecord();
                    record.percal = cursor.getFloat(1);
                    record.icon = cursor.getString(2);
                    record.id = cursor.getString(3);
                    record.name = cursor.getString(0);
                    // An empty name ends the whole scan, so no rows after it are loaded.
                    if (TextUtils.isEmpty(record.name)) {
                        break;
                    }
                    String fields = cursor.getString(4);
                    // A fields string that is not a JSON array throws here; that row is reported
                    // and skipped while the scan continues.
                    record.fields = new JSONArray(fields);
                    recordList.add(record);
                } catch(Exception e) {
                    Logger.reportError(e);
                }
            } while (cursor.moveToNext());

            adapter.setItems(recordList);
            // The sync starts at most once per fragment instance because syncTask stays set; the
            // reload it triggers lands here again without a second fetch.
            if (syncTask == null) {
                syncTask = new RecordSyncTask(this);
                query.task(syncTask);
            }
        } else if (syncTask == null) {
            syncTask = new RecordSyncTask(this);
            query.task(syncTask.dialog(R.string.dialog_loading));
        }
        // The loader is destroyed after each delivery, so table changes reach the grid only when
        // RecordSyncTask restarts it.
        getLoaderManager().destroyLoader(59);
    }

	@Override
	protected String getPageName()
	{
		return "RecordOtherFragment";
	}

	final void saveRecords(List recordList)
    {
        ContentResolver resolver = context.getContentResolver();
        // Called from RecordSyncTask's background thread; every row is deleted first, so the table
        // ends up holding exactly the given records, or none for an empty list.
        resolver.delete(RecordlogContract.CONTENT_URI,null,null);
        int start = 0;
        int recordListSize= recordList.size();

        ContentValues[] contentValuesList = new ContentValues[recordListSize];


        for (;start<recordListSize; start++)
        {
            ExerciseRecord record = (ExerciseRecord)recordList.get(start);
            ContentValues contentValues = new ContentValues();
            contentValues.put("id",record.id);
            contentValues.put("name",record.name);
            contentValues.put("fields",record.fields.toString());
            contentValues.put("percal",Float.valueOf(record.percal));
            contentValues.put("icon",record.icon);
            contentValuesList[start]= contentValues;
        }

        resolver.bulkInsert(RecordlogContract.CONTENT_URI,contentValuesList);
        SyncService.requestSync(context.getApplicationContext());
    }
}
