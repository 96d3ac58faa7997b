/*
 * Screen for picking a tag. It loads a default tag list on start, replaces it with search results
 * as the user types or submits, and returns the chosen name to the calling activity in a "name"
 * extra with result code -1. The listener and task classes in this package read and write its
 * package-private fields directly, so adapter, keyword, searchInput, emptyView, defaultTags and
 * searchHandler are state shared among all of them.
 */
package com.eldano.sportsman.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.photo.contact.TagListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class SelectTagFragment extends BaseFragment {
    TagListAdapter adapter;
    View emptyView;
    /**
     * Created in the constructor so it exists before any view or listener uses it.
     */
    Handler searchHandler;
    /**
     * Latest search term: written by the text watcher and editor listener, read by the delayed
     * handler and by the empty-view click.
     */
    String keyword;
    EditText searchInput;
    /**
     * Null until the default load finishes with a non-null list.
     */
    List defaultTags;
    private ListView resultList;
    private TagLoadTask loadTask;
    private TagSearchTask searchTask;

    public SelectTagFragment() {
        super();
        searchHandler = new DelayedSearchHandler(this);
    }

    @Override
    protected String getPageName() {
        return "SelecttagFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.m2_select_tag_fragment;
    }

    @Override
    protected void initViews(View contentView, Bundle bundle) {
        resultList = ((ListView) contentView.findViewById(android.R.id.list));
        searchInput = ((EditText) contentView.findViewById(R.id.edtxt_search_text));
        query.v(R.id.btn_search_cancel).clicked(this);
        emptyView = contentView.findViewById(R.id.tips);
        // Stays hidden until a search result lacks an exact match for the keyword; tapping it
        // returns the typed keyword itself as the tag name.
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(this);
        adapter = new TagListAdapter(this.context, new ArrayList());
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new TagItemClickListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener2(this));
        searchInput.addTextChangedListener(new SearchTextWatcher2(this));

        // The default load is queued here; search() cancels it if the user searches before it
        // finishes.
        loadTask = new TagLoadTask(this);
        query.task(loadTask);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_search_cancel) {
            getActivity().finish();
        } else if(view == emptyView) {
            Intent intent = new Intent();
            intent.putExtra("name", keyword);
            getActivity().setResult(-1, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending debounced search so it does not fire while the screen is paused.
        searchHandler.removeMessages(1);
    }

    /**
     * Cancels the default load for good by nulling it, and cancels any running search, before
     * queuing the new one, so an older request does not overwrite newer results.
     */
    protected void search(String keyword) {
        if(loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        if(searchTask != null) {
            searchTask.cancel();
        }
        searchTask = new TagSearchTask(this, keyword);
        query.task(searchTask);
    }
}
