/*
 * Advances a CountdownDialog by one second per message 0: it reschedules itself one second later,
 * decrements the remaining count and sets progress to elapsed over total, so with 30 seconds the
 * first tick shows 29 and 1/30. Once the count is zero it dismisses instead, so a zero duration
 * never reaches the division.
 */
package com.eldano.sportsman.ui.dialog;

import android.os.Handler;
import android.os.Message;

class CountdownHandlerCallback implements Handler.Callback {
    final CountdownDialog countdownDialog;

    CountdownHandlerCallback(CountdownDialog countdownDialog) {
        this.countdownDialog = countdownDialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        final int msgId = msg.what;
        switch (msgId) {
        case 0:
            if (countdownDialog.remainingSeconds == 0) {
                countdownDialog.dismiss();
            } else {
                countdownDialog.timer.sendEmptyMessageDelayed(0, 1000);
                countdownDialog.remainingSeconds--;
                countdownDialog.countdownText.setText(countdownDialog.remainingSeconds + ""); //$NON-NLS-1$
                float progress = (countdownDialog.totalSeconds - countdownDialog.remainingSeconds) / (float) countdownDialog.totalSeconds;
                countdownDialog.progressView.setProgress(progress);
            }
            break;

        default:
            break;
        }
        return true;
    }
}
