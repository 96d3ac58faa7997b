/*
 * Shows the about screen: a title, a back button, the app name in the version label, and an update
 * row that asks the Umeng update agent to check for a new build. The fragment registers an
 * UpdateResponseListener with the agent when its views are built and clears it in onDestroyView,
 * so check results are reported only while the view exists.
 */
package com.eldano.sportsman.ui.invite;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.umeng.update.UmengUpdateAgent;

public final class AboutFragment extends BaseFragment {

    @Override
    protected String getPageName() {
        return "AboutFragment";
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            getActivity().finish();
        } else if (i == R.id.ll_update) {
            UmengUpdateAgent.forceUpdate(context);
            // Any exception from reading the channel is swallowed, so logging it cannot break the
            // update click.
            try {
                Log.i("Channel", MyApplication.getInstance().getUmengChannel());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_about;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        query.v(R.id.title).text(R.string.about);

        query.v(R.id.btn_back).clicked(this).visible();

        // The label receives the app name resource, not a version string.
        String versionName = getString(R.string.app_name);
        query.v(R.id.tv_version_name).text(versionName);

        query.v(R.id.ll_update).clicked(this);

        UmengUpdateAgent.setUpdateListener(new UpdateResponseListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the listener stops the agent from holding a reference to this fragment after
        // its views are gone.
        UmengUpdateAgent.setUpdateListener(null);
    }
}
