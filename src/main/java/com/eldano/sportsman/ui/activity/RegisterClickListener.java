/*
 * The checks run in a fixed order and only the first failure is toasted. The trimmed number must
 * equal lastPhone, and the code must not be empty. Only then is the untrimmed password checked,
 * first for length and then for forbidden characters. RegisterTask runs behind a processing dialog
 * only when every check passes.
 */
package com.eldano.sportsman.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.eldano.sportsman.R;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.RegexUtils;

/**
 * The register button: the number the code was sent to, the code, and a password of 6 to 16
 * characters without spaces or '?', then RegisterTask.
 */
class RegisterClickListener implements View.OnClickListener {
	final RegModeActivity2 activity;

	RegisterClickListener(RegModeActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneEdit.getEditableText().toString().trim();
		String code = activity.codeEdit.getEditableText().toString().trim();
		String password = activity.passwordEdit.getEditableText().toString();
		// 0 means no error; any other value is the string resource to show.
		int message = 0;
		if (activity.lastPhone == null || !activity.lastPhone.equals(phone))
			message = R.string.login_invalid_numeric;
		else if (code.length() == 0)
			message = R.string.register_code_empty;
		else if (password.length() < 6 || password.length() > 16)
			message = R.string.password_length_error;
		else if (RegexUtils.find("\n|\\s|\r|\\?", password))
			message = R.string.password_illegal;
		if (message != 0) {
			ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.query.task(new RegisterTask(activity, phone, password, code).dialog(R.string.processing));
	}
}
