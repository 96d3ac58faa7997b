/*
 * Runs the send-code countdown through Host, so any screen that exposes a counter and a button can
 * use it. Each tick reads and writes the host's seconds and reposts itself after 1000 ms until the
 * count reaches zero, then restores the button. Exceptions thrown by the host are printed and
 * swallowed, so a broken tick ends the countdown without crashing.
 */
package com.eldano.sportsman.ui.login;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.eldano.sportsman.R;

/**
 * Message 1 ticks the resend countdown once a second, message 0 stops it. It serves the screens
 * that send an SMS code: ResetPasswordFragment and RegModeActivity2.
 */
public class CountdownHandler extends Handler {
	/** A screen whose send-code button counts down. */
	public interface Host {
		int getCountdownSeconds();

		void setCountdownSeconds(int seconds);

		TextView getSendCodeButton();

		String getString(int resId);
	}

	final Host fragment;
	
	public CountdownHandler(Host fragment) {
		this.fragment = fragment;
	}

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    // Starting from 30, the button shows 30, 29 and so on down to 1 over about 30
                    // seconds. The tick that finds 0 resets the count to 30 for the next send,
                    // restores the label and re-enables the button that the host disabled.
                    if (fragment.getCountdownSeconds() > 0) {
                        String text = fragment.getCountdownSeconds() + fragment.getString(R.string.retry_message);
                        fragment.getSendCodeButton().setText(text);
                        fragment.setCountdownSeconds(fragment.getCountdownSeconds() - 1);
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        fragment.setCountdownSeconds(30);
                        fragment.getSendCodeButton().setText(R.string.register_code_frame_text);
                        fragment.getSendCodeButton().setEnabled(true);
                    }
					break;
                case 0:
                    // This only removes queued ticks; the count and the disabled button stay as
                    // they are.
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
