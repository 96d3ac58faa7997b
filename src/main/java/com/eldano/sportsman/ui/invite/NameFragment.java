/*
 * Collects a new nickname, validates the trimmed input locally, and hands it to NameUpdateTask to
 * be checked with the server and returned to the caller. The current name is shown as a hint
 * rather than as text, so an untouched field is empty and fails the minimum-length check.
 */
package com.eldano.sportsman.ui.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.DisplayUtils;
import com.eldano.sportsman.util.RegexUtils;

import java.io.UnsupportedEncodingException;

public class NameFragment extends BaseFragment {

    private EditText nameInput;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_edit_oneline;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        query.v(R.id.headerTitle).text(R.string.title_name);
        query.v(R.id.headerBack).visible().clicked(this);
        query.v(R.id.headerRight).visible().text(R.string.save).clicked(this);
        nameInput = (EditText)rootView.findViewById(R.id.edit);
        nameInput.requestFocus();
        // Arguments must be non-null, but the "name" key itself is optional.
        String name = getArguments().getString("name");
        if (name != null) {
            nameInput.setHint(name);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.headerBack) {
            getActivity().finish();
        } else if (id == R.id.headerRight) {
            String name = nameInput.getText().toString().trim();
            // The plain char count is a fallback that is kept if getCharLength throws.
            int length = name.length();
            try {
                length = DisplayUtils.getCharLength(name);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Limits are 1 to 20 inclusive, in the units getCharLength measures.
            if (length < 1) {
                ToastUtil.makeText(context, R.string.nikc_name_length_1, Toast.LENGTH_SHORT).show();
            } else if (length > 20) {
                ToastUtil.makeText(context, R.string.nikc_name_length_20, Toast.LENGTH_SHORT).show();
            } else if (RegexUtils.find("\n|\\s|\r|\\?", name)) {
                ToastUtil.makeText(context, R.string.nick_name_invalid, Toast.LENGTH_SHORT).show();
            } else {
                saveName(name);
            }
        }
    }

    private void saveName(String name) {
        NameUpdateTask task = new NameUpdateTask(this, name);
        // The task runs behind a submit progress dialog.
        query.task(task.dialog(R.string.dialog_submit));
    }

    @Override
    protected String getPageName() {
        return "MyNameFragment";
    }
}
