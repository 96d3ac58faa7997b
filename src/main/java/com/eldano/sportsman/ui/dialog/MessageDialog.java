/*
 * Message box fragment with OK and cancel buttons, built from the messagebox layout. newInstance
 * stores the message and all three listeners in static fields, so the latest call sets them for
 * every MessageDialog instance, and a recreated fragment shows whatever was stored last. Button
 * taps go through PositiveClickListener and NegativeClickListener, which read the package-visible
 * listener fields.
 */
package com.eldano.sportsman.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseDialogFragment;

public final class MessageDialog extends BaseDialogFragment {
    static DialogInterface.OnClickListener positiveListener;
    static DialogInterface.OnClickListener negativeListener;
    private static DialogInterface.OnCancelListener cancelListener;

    private static String message;

    public static MessageDialog newInstance(String message, DialogInterface.OnClickListener positiveListener,
                                            DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener) {
        MessageDialog.positiveListener = positiveListener;
        MessageDialog.negativeListener = negativeListener;
        MessageDialog.cancelListener = cancelListener;
        MessageDialog.message = message;
        return new MessageDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel is passed on only when a cancel listener was given.
        if (cancelListener != null)
            cancelListener.onCancel(dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.messagebox;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ((TextView) findView(R.id.message)).setText(message);
        findView(R.id.button_ok).setOnClickListener(new PositiveClickListener(this));
        findView(R.id.button_cancel).setOnClickListener(new NegativeClickListener(this));
    }
}
