/*
 * Grid tap handler that passes the tapped ExerciseRecord to RecordLogActivity.showDetail; taps do
 * nothing when the host fragment sits in any other activity. The grid has no header, so position
 * indexes the adapter directly.
 */
package com.eldano.sportsman.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.history.ExerciseRecord;
import com.eldano.sportsman.ui.activity.RecordLogActivity;

class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final RecordListFragment host;

    RecordItemClickListener(RecordListFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.host.getActivity() instanceof RecordLogActivity) {
            ExerciseRecord record = this.host.adapter.getItemAt(position);
            ((RecordLogActivity) this.host.getActivity()).showDetail(record);
        }
    }
}
