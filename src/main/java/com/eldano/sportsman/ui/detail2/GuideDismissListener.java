/*
 * Dismisses ShowFragment's guide popup when it is tapped, storing 1 under the page name in the app
 * preferences so the guide is not shown on a later view setup.
 */
package com.eldano.sportsman.ui.detail2;

import android.view.View;

import com.eldano.sportsman.MyApplication;

class GuideDismissListener implements View.OnClickListener {
    private final ShowFragment fragment;

    GuideDismissListener(ShowFragment showFragment) {
        fragment = showFragment;
    }

    @Override
    public void onClick(View view) {
        // Acts only when the stored state was 0.
        if (fragment.guideState == 0) {
            MyApplication.getInstance().getAppPrefs().edit()
                    .putInt(fragment.getPageName(), 1).commit();
            if (fragment.guidePopup != null) {
                fragment.guidePopup.dismiss();
                fragment.guidePopup = null;
            }
        }
    }
}
