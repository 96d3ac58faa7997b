/*
 * Opens the detail screen for a tapped home list row, choosing the course or action screen from
 * the row's type column and passing its id, name and cover as extras.
 */
package com.eldano.sportsman.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.ui.activity.ActionInfoActivity;
import com.eldano.sportsman.ui.activity.CourseInfoActivity;
import com.eldano.sportsman.util.Logger;

class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final HomeListFragment host;

    HomeItemClickListener(HomeListFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowId) {
        // The list has one header at position 0, so taps on it are ignored and row positions are
        // shifted down by one to index the adapter.
        if (view != this.host.headerView) {
            try {
                Cursor item = (Cursor) this.host.adapter.getItem(position - 1);
                String id = item.getString(0);
                String name = item.getString(1);
                String cover = item.getString(2);
                Intent intent;
                // Columns 0 to 3 follow the id, name, cover, type projection of HomeListFragment's
                // loader; a type of 1 selects the course screen, and any cursor error is reported
                // with no screen opened.
                if (item.getInt(3) == 1) {
                    intent = new Intent(this.host.context.getApplicationContext(), CourseInfoActivity.class);
                } else {
                    intent = new Intent(this.host.context.getApplicationContext(), ActionInfoActivity.class);
                }

                intent.putExtra("name", name);
                intent.putExtra("id", id);
                intent.putExtra("cover", cover);
                this.host.context.startActivity(intent);
            } catch (Exception e) {
                Logger.reportError(e);
            }

        }
    }
}
