/*
 * Dialog fragment that shows a plain AlertDialog list of strings. The items travel in the
 * fragment's arguments bundle under "items", but the click listener is a static field, so each
 * newInstance call replaces it for every ListDialog and it is not kept in the bundle.
 */
package com.eldano.sportsman.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class ListDialog extends DialogFragment {
    public static DialogInterface.OnClickListener itemClickListener;

    public static ListDialog newInstance(String[] items, DialogInterface.OnClickListener itemClickListener) {
        ListDialog.itemClickListener = itemClickListener;
        ListDialog frag = new ListDialog();
        Bundle args = new Bundle();
        args.putStringArray("items", items);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = getArguments().getStringArray("items");
        return new AlertDialog.Builder(getActivity()).setItems(items, itemClickListener).create();
    }
}
