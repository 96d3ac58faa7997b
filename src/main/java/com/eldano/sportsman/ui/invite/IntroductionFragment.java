/*
 * A single-field editor for a free-text description. initViews fills the field from the "content"
 * argument. Save returns the text to the calling activity under "desc" with RESULT_OK and then
 * finishes. Back finishes the activity without setting any result.
 */
package com.eldano.sportsman.ui.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;

public final class IntroductionFragment extends BaseFragment {

    private EditText descriptionInput;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.headerBack) {
            getActivity().finish();
        } else if (id == R.id.headerRight) {
            String desc = descriptionInput.getText().toString();
            Intent intent = new Intent();
            // The text is returned exactly as typed, with no trimming or length check, so it may
            // be empty.
            intent.putExtra("desc", desc);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_edit;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        query.v(R.id.headerTitle).text(R.string.title_probes);
        query.v(R.id.headerBack).visible().clicked(this);
        query.v(R.id.headerRight).visible().text(R.string.save).clicked(this);
        descriptionInput = (EditText)rootView.findViewById(R.id.edit);

        // Arguments must be present; when "content" is missing, the field simply starts empty.
        if (getArguments().containsKey("content")) {
            String desc = getArguments().getString("content");
            descriptionInput.setText(desc);
        }
        // Focus goes to the field so the user can start typing straight away.
        descriptionInput.requestFocus();
    }

    @Override
    protected String getPageName() {
        return "MyIntroductionFragment";
    }
}
