/*
 * Collects feedback text and an optional e-mail address and sends them with SuggestionTask behind
 * a wait dialog. Nothing happens when the trimmed text is empty, and a toast blocks the send when
 * a non-empty e-mail fails the pattern check.
 */
package com.eldano.sportsman.ui.invite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.util.regex.Pattern;

public final class SuggestionFragment extends BaseFragment {

    /**
     * Package-visible so SuggestionTask can clear it after a successful send.
     */
    EditText contentInput;
    private EditText emailInput;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.btn_back:
            getActivity().finish();
            break;
        case R.id.btn_submit: {
            String content = contentInput.getText().toString().trim();
            // Blank text does nothing and shows the user no message.
            if (content.length() > 0) {
                String email = emailInput.getText().toString().trim();
                submitSuggestion(content, email);
            }
            break;
        }
        }
    }

    private void submitSuggestion(String content, String email) {
        // the e-mail is optional; only a filled-in one must be valid
        if (email == null || email.length() == 0 || isValidEmail(email)) {
            query.task(new SuggestionTask(this, content, email).dialog(R.string.msg_wait));
        } else {
            ToastUtil.makeText(context, R.string.msg_error_email_format, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_suggestion;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        query.v(R.id.btn_back).visible().clicked(this);
        query.v(R.id.btn_submit).visible().text(R.string.btn_submit).clicked(this);
        query.v(R.id.title).text(R.string.suggestion);

        contentInput = (EditText) view.findViewById(R.id.et_content);
        emailInput = (EditText) view.findViewById(R.id.et_email);
    }

    @Override
    protected String getPageName() {
        return "SuggestionFragment";
    }

    private static boolean isValidEmail(String strInput) {
        String EMAIL_REGEX = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        return !TextUtils.isEmpty(strInput) && Pattern.compile(EMAIL_REGEX, Pattern.CASE_INSENSITIVE).matcher(strInput).matches();
    }
}
