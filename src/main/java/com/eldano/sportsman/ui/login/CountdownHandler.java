package com.eldano.sportsman.ui.login;

import android.os.Handler;
import android.os.Message;

import com.eldano.sportsman.R;

/**
 * Message 1 ticks the resend countdown once a second, message 0 stops it.
 */
class CountdownHandler extends Handler {
	final ResetPasswordFragment fragment;
	
	CountdownHandler(ResetPasswordFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    // Each tick shows the remaining seconds, decrements, and reposts itself after
                    // 1 s. Starting from 30, it shows 30 down to 1, and the next tick re-enables
                    // the button.
                    if (fragment.countdownSeconds > 0) {
                        String text = fragment.countdownSeconds + fragment.getString(R.string.retry_message);
                        fragment.sendCodeButton.setText(text);
                        fragment.countdownSeconds--;
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        fragment.countdownSeconds = 30;
                        fragment.sendCodeButton.setText(R.string.register_code_frame_text);
                        fragment.sendCodeButton.setEnabled(true);
                    }
					break;
                case 0:
                    removeMessages(1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
