/*
 * Inflates a layout chosen by the subclass, wraps it in a CocoQuery helper and logs page start and
 * end to Umeng analytics around onResume and onPause. context is captured in onCreate and must be
 * set before getHandler is first called. rootView and query exist from onCreateView until
 * onDestroyView. Empty onClick and a handlers let subclasses override only the callbacks they
 * need.
 */
package com.eldano.sportsman.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cocosw.a.a.a;
import com.cocosw.query.CocoQuery;
import com.eldano.sportsman.util.Logger;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

public abstract class BaseFragment extends Fragment implements
        View.OnClickListener, a {

    /**
     * 根视图
     */
    public View rootView;
    /**
     * 上下文环境
     */
    public Context context;
    protected Handler handler;
    public CocoQuery query;

    public Handler getHandler() {
        // Built lazily with double-checked locking on this, so posts run on the context's main
        // looper; context must already be set by onCreate.
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(context.getMainLooper());
                }
            }
        }
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void a(int requestCode, int resultCode, Bundle data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // getPageName should return the same value here and in onPause, since the analytics pair
        // start and end by page name.
        MobclickAgent.onPageStart(getPageName());
    }

    protected abstract String getPageName();

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // query wraps this rootView, so it is rebuilt with every new view.
        rootView = inflater.inflate(getLayoutId(), null);
        query = new CocoQuery(getActivity(), rootView);
        try {
            // A JSONException, any other exception or an OutOfMemoryError is reported, and the
            // possibly half-built view is still returned.
            initViews(rootView, savedInstanceState);
        } catch (Exception e) {
            Logger.reportError(e);
        } catch (OutOfMemoryError e) {
            Logger.reportError(e);
        }
        return rootView;
    }

    protected abstract void initViews(View rootView, Bundle savedInstanceState) throws JSONException;

    public abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both are cleared so the old view tree is not held while the fragment has no view, and
        // both are rebuilt in onCreateView.
        this.rootView = null;
        this.query = null;
    }
}
