/*
 * Runs the reset-password screen in two steps. The send-code button checks the phone, disables
 * itself, starts the CountdownHandler and runs VerifyPhoneTask, which sets verifiedPhone once a
 * code is sent. The reset button requires the current phone to equal verifiedPhone, a non-empty
 * code and an acceptable password, and then runs ResetPasswordTask. The fragment implements Host
 * so the handler can drive its button, and onDestroyView stops any pending ticks.
 */
package com.eldano.sportsman.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.RegexUtils;

/**
 * 重置密码 Fragment
 */
public class ResetPasswordFragment extends BaseFragment implements CountdownHandler.Host {
	private EditText codeInput;
	TextView sendCodeButton;
	private EditText phoneInput;
	private EditText passwordInput;
	/**
	 * The number that VerifyPhoneTask last reported a code sent for; it stays null until then.
	 */
	String verifiedPhone;
	int countdownSeconds = 0;
	/**
	 * Built with this fragment as Host, so its ticks read and write countdownSeconds and
	 * sendCodeButton.
	 */
	Handler countdownHandler = new CountdownHandler(this);

	public ResetPasswordFragment() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_reset_password;
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		query.v(R.id.activity_title_text).text(R.string.forgot_password_button);
		// Set to 30 so that the first tick shows 30 seconds.
		countdownSeconds = 30;
		codeInput = (EditText) rootView.findViewById(R.id.register_code);
		phoneInput = (EditText) rootView.findViewById(R.id.register_phone);
		passwordInput = (EditText) query.v(R.id.register_password).getView();
		query.v(R.id.activity_back_button).visible().clicked(new BackClickListener(this));
		sendCodeButton = (TextView) query.v(R.id.register_send_code).clicked(this).getView();
		query.v(R.id.reset_password_button).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_send_code:
			String phone = phoneInput.getEditableText().toString().trim();
			// Only a non-empty number of exactly 11 characters that PhoneNumberUtils accepts as a
			// global number gets past this check.
			if (TextUtils.isEmpty(phone) || !PhoneNumberUtils.isGlobalPhoneNumber(phone)
					|| phone.length() != 11) {
				ToastUtil.makeText(context, R.string.login_phone_illegal,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The button is disabled and the countdown starts before the request result is known.
			// Only the end of the countdown re-enables the button.
			v.setEnabled(false);
			countdownHandler.sendEmptyMessage(1);
			query.task(new VerifyPhoneTask(this, phone).dialog(
					R.string.loading));
			break;
		case R.id.reset_password_button:
			phone = phoneInput.getEditableText().toString().trim();
			// The number must match the one a code was sent for, so editing the field after
			// sending blocks the reset.
			if(verifiedPhone == null || !verifiedPhone.equals(phone)){
				ToastUtil.makeText(context.getApplicationContext(), "手机号码有误", Toast.LENGTH_SHORT).show();
				break;
			}
			String code = codeInput.getEditableText().toString().trim();
			if (phone.length() == 0 || code.length() == 0) {
				ToastUtil.makeText(context.getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			String password = passwordInput.getText().toString();
			// Length is counted on the untrimmed text, so any spaces count, and the next check
			// rejects them anyway.
			if (password.length() < 6 || password.length() > 16) {
				ToastUtil.makeText(context.getApplicationContext(), R.string.password_length_error, Toast.LENGTH_SHORT).show();
				break;
			}
			// The pattern matches any whitespace, line break or question mark anywhere in the
			// password.
			if (RegexUtils.find("\n|\\s|\r|\\?", password)){
                ToastUtil.makeText(context, R.string.password_illegal, Toast.LENGTH_SHORT).show();
                break;
            }
			query.task(new ResetPasswordTask(this, phone, password, code).dialog(R.string.loading));
			break;
		}
	}

	@Override
	public int getCountdownSeconds() {
		return countdownSeconds;
	}

	@Override
	public void setCountdownSeconds(int seconds) {
		countdownSeconds = seconds;
	}

	@Override
	public TextView getSendCodeButton() {
		return sendCodeButton;
	}

	@Override
	public void onDestroyView() {
		// Removes queued ticks so that none runs after the views are gone.
		countdownHandler.sendEmptyMessage(0);
		super.onDestroyView();
	}

	@Override
	protected String getPageName() {
		return "GetPassFragment2";
	}
}
