/*
 * A ListView that asks a listener for more rows when the user scrolls down to its last row,
 * showing a progress footer while the request runs. It installs itself as its own scroll listener
 * and forwards every event to any listener set from outside, so onScroll can watch for the end of
 * the list. After onLoadMore is called, the loading flag blocks further requests until
 * finishLoadMore clears it and removes the footer.
 */
package com.eldano.sportsman.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.eldano.sportsman.R;
import com.eldano.sportsman.util.Logger;

public final class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Values from the previous onScroll call. A load fires only when firstVisibleItem has grown
	 * since that call, which means the user is moving down.
	 */
	private int lastFirstVisibleItem;
	private int lastVisibleItemCount;
	private boolean loading = false;

	private RelativeLayout footerView;
	private LoadMoreListener loadMoreListener;
	private OnScrollListener scrollListener;

	/**
	 * Last state seen in onScrollStateChanged. No load starts while idle, so scroll callbacks from
	 * layout passes alone never trigger one.
	 */
	private int scrollState;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		footerView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.view_progress_layout, null);
		footerView.setVisibility(View.GONE);
		// Goes to super because this class's setOnScrollListener only stores the outer listener
		// and never registers it.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
        // The footer is attached while the adapter is set so ListView wraps the adapter with
        // footer support, then taken off until a load starts. If that fails, the adapter is set
        // plainly.
        try {
            this.addFooterView(footerView);
            super.setAdapter(adapter);
            this.removeFooterView(footerView);
        }
        catch (Exception e){
            Logger.reportError(e);
            super.setAdapter(adapter);
        }
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}

	public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}
	
	public View getFooter() {
		return footerView;
	}
	
	public void releaseFooter() {
		footerView = null;
	}

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (loadMoreListener != null) {
            // When every row fits on screen, or the listener has disabled loading, only the
            // current position is recorded.
            if (visibleItemCount == totalItemCount || loadMoreListener.isLoadMoreDisabled()) {
                lastFirstVisibleItem = firstVisibleItem;
                lastVisibleItemCount = visibleItemCount;
            }
            else {
                try {
                    // Example: first 7, visible 3, total 10 gives 10 >= 10, so the last row is on
                    // screen.
                    boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
                    if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE) {
                        if (lastFirstVisibleItem < firstVisibleItem) {
                            // Needs more than one row visible on the previous call.
                            if (lastVisibleItemCount > 1) {
                                footerView.setVisibility(View.VISIBLE);
                                if (getFooterViewsCount() == 0) {
                                    addFooterView(footerView);
                                }
                                loading = true;
                                notifyLoadMore();
                            }
                        }
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                    lastVisibleItemCount = visibleItemCount;
                }
                catch (Exception e){
                    Logger.reportError(e);
                }
            }
        }
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			view.invalidateViews();
		}
		
		this.scrollState = scrollState;
		
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void notifyLoadMore() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}
	
	/**
	 * Must be called after each load. Until then loading stays true and no further request is
	 * made.
	 */
	public void finishLoadMore() {
        try {
            loading = false;
            if (getFooterViewsCount() > 0) {
                this.removeFooterView(footerView);
            }
        }
        catch (Exception e){
            Logger.reportError(e);
        }
	}

}
