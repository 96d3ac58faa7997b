/*
 * Full-screen list of events grouped into sections. initViews sets the toolbar, attaches an empty
 * SectionAdapter and queues EventListLoadTask, which later hands the loaded sections to that
 * adapter.
 */
package com.eldano.sportsman.ui.discover;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.feed.SectionAdapter;

public class EventListFragment extends BaseFragment {

    private ListView listView;

    SectionAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topics;
    }

    @Override
    protected String getPageName() {
        return "EventListFragment";
    }

    @Override
    protected void initViews(View v, Bundle state) {
        // A fixed title string; the toolbar back button is routed to onClick below.
        query.v(R.id.title).text("\u63a8\u8350\u6807\u7b7e");
        query.v(R.id.toolbar_back).clicked(this);

        listView = (ListView) v.findViewById(android.R.id.list);
        // The adapter starts empty so the list can show before the network result arrives.
        adapter = new SectionAdapter(context, new SparseArray<>(0));
        listView.setAdapter(adapter);

        query.task(new EventListLoadTask(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // Back closes the hosting activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
