/*
 * Logs the user out on the server and, if that succeeds, clears the local session and restarts the
 * app at the main tab screen. The background step sends a PUT carrying the client id and blocks
 * until the request's latch is released; the callback then acts on the returned status.
 */
package com.eldano.sportsman.ui.invite;

import android.content.Intent;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.user.account.LogoutRequest;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class LogoutTask extends CocoTask {
    /**
     * The confirmation listener that created this task; its owner is the settings fragment, which
     * supplies context and activity.
     */
    final LogoutConfirmListener listener;

    LogoutTask(LogoutConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Object backgroundWork() throws JSONException {
        return sendLogoutRequest();
    }

    @Override
    public void callback(Object result) {
        onLogoutResult((Integer) result);
    }

    public void onLogoutResult(Integer responseCode) {
        super.callback(responseCode);
        // Null, which comes from an interrupted wait, is handled as a failure.
        if (responseCode != null && responseCode == 200) {
            MyApplication.getInstance().logout2();
            ApiConnector.shutdown();
            listener.owner.getActivity().finish();
            Intent intent = new Intent(listener.owner.context.getApplicationContext(), MainTabActivity.class);
            // NEW_TASK is needed because the activity is started from the application context;
            // CLEAR_TASK drops the existing back stack, so Back cannot return to the old screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            listener.owner.context.getApplicationContext().startActivity(intent);
        } else {
            // On failure the user stays logged in and sees the save-failed message.
            ToastUtil.makeText(listener.owner.context, R.string.msg_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public Integer sendLogoutRequest() throws JSONException {
        Integer status = null;
        // LogoutRequest releases the latch; the await has no timeout.
        CountDownLatch cdl = new CountDownLatch(1);
        ApiConnector apiConnector = new ApiConnector();
        LogoutRequest request = new LogoutRequest("https://api.service.example:443/v1", cdl);
        apiConnector.setHeaders(request.getHeaders());
        try {
            apiConnector.newFetchTask(request.buildUrl(null),
                    request.buildLogoutBody(MyApplication.getInstance().getClientId(listener.owner.context)),
                    HttpMethod.HttpPut, request.getResponse());
            cdl.await();
            status = request.handleResponse();
        } catch (InterruptedException ex) {
            Logger.reportError(ex);
        }
        return status;
    }
}
