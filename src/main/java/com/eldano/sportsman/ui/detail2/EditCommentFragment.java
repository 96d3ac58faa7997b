/*
 * Reply editor screen: back finishes the activity, and the add_follow button, relabelled as the
 * reply action, returns the trimmed text to the caller. The header shows the reply label followed
 * by the "name" argument, and setup ends the activity if that argument cannot be read.
 */
package com.eldano.sportsman.ui.detail2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.util.Logger;

public class EditCommentFragment extends BaseFragment {
    private EditText editText;

    @Override
    public void onClick(View v) {
        Intent data;
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.add_follow:
                String text = this.editText.getText().toString().trim();
                // Blank or whitespace-only input does nothing, so the screen stays open.
                if (!TextUtils.isEmpty(text)) {
                    // The result copies the launching intent, so the caller gets back its own
                    // extras plus the "edit" text.
                    data = new Intent(getActivity().getIntent());
                    data.putExtra("edit", text);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sets the window's soft-input mode as soon as the fragment attaches, before its views
        // exist.
        activity.getWindow().setSoftInputMode(4);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_comment;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        this.query.v(R.id.back).clicked(this);
        this.query.v(R.id.add_follow).visible().text(R.string.reply_message).clicked(this);
        this.editText = (EditText) rootView.findViewById(R.id.edit_comment_text);

        try {
            // Missing arguments or a null "name" throw here, since concat rejects null, which
            // lands in the catch below.
            Bundle args = getArguments();
            String name = args.getString("name");
            this.query.v(R.id.header_title).text(getString(R.string.reply_message).concat(name));
        } catch (Exception e) {
            Logger.reportError(e);
            getActivity().finish();
        }
    }

    @Override
    protected String getPageName() {
        return "EditCommentFragment";
    }
}
