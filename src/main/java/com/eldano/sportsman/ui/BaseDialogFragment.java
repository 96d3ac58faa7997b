/*
 * Inflates a layout chosen by the subclass into a frameless dialog and reports back to the hosting
 * activity how the dialog closed. onCreate reads an optional requestCode from the arguments and
 * sets hasRequestCode only when it is positive. onCancel and onDismiss then pass a result through
 * notifyResult. The cancelled flag makes a cancel report 0 and a plain dismissal report
 * BUTTON_POSITIVE. The static showDialog helper replaces whatever fragment is shown under the
 * "dialog" tag.
 */
package com.eldano.sportsman.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cocosw.a.a.a;
import com.eldano.sportsman.util.Logger;

public abstract class BaseDialogFragment extends DialogFragment {

    protected View contentView;
    private boolean hasRequestCode = false;
    private boolean cancelled = false;
    protected Context activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The style from getDialogStyle becomes the theme that onCreateDialog later reads back
        // through getTheme, and subclasses may override it.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, getDialogStyle());

        if (this.getArguments() != null) {
            // Bundle.getInt yields 0 for a missing key, so with no requestCode, or with 0 or a
            // negative one, notifyResult never sends anything.
            hasRequestCode = this.getArguments().getInt("requestCode") > 0;
        }
    }

    public int getDialogStyle() {
        return android.R.style.Theme_Dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // contentView is set here, so findView only works once this has run.
        contentView = inflater.inflate(getLayoutId(), container, false);
        try {
            // Exceptions and OutOfMemoryError from the subclass setup are reported, and the
            // inflated view is still returned.
            initViews(contentView, savedInstanceState);
        } catch (Exception e) {
            Logger.reportError(e);
        } catch (OutOfMemoryError e) {
            Logger.reportError(e);
        }
        return contentView;
    }

    public static void showDialog(FragmentManager fragmentManager,
                                  DialogFragment newFragment) {
        try {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag("dialog");
            // remove and show share one transaction, which only show commits, so if newFragment is
            // already added nothing is committed and the earlier dialog stays.
            if (prev != null) {
                transaction.remove(prev);
            }
            if (!newFragment.isAdded()) {
                transaction.addToBackStack(null);
                // Create and show the dialog.
                newFragment.show(transaction, "dialog");
            }

        } catch (Exception e) {
            Logger.reportError(e);
        }

    }

    protected void notifyResult(int action) {
        if (hasRequestCode) {
            // The host activity must implement a. The stored request code, the action and the
            // dialog's own arguments are handed to its a method.
            a h = (a) getActivity();
            h.a(getArguments().getInt("requestCode"),
                    action, getArguments());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel sends 0. The dismissal that follows a cancel still reaches onDismiss, which
        // then sends nothing more.
        cancelled = true;
        notifyResult(0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reset for every new Dialog, so a fragment shown again after an earlier cancel can report
        // a positive result.
        cancelled = false;
        return new Dialog(getActivity(), getTheme());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!cancelled) {
            // Example: a dialog created with requestCode 3 and closed by dismiss() without a
            // cancel calls a(3, BUTTON_POSITIVE, args).
            notifyResult(DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract void initViews(View contentView,
                                      Bundle savedInstanceState);

    public abstract int getLayoutId();

    /**
     * 查找子视图
     *
     * @param id
     * @return {@link View}
     */
    protected final View findView(int id) {
        return contentView.findViewById(id);
    }

}
