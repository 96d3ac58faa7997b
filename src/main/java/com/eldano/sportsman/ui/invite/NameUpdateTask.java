/*
 * Checks in the background whether a nickname is available, then either finishes the name screen
 * with that name as its result or shows a toast. updateName sends a GET with the URL-encoded
 * nickname as a query parameter. It blocks on a one-count latch until the latch is released, then
 * reads the verdict from CheckNickname. onResult maps true to RESULT_OK plus the name, false to a
 * name-exists toast, and null to a no-network toast.
 */
package com.eldano.sportsman.ui.invite;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.user.CheckNickname;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;

class NameUpdateTask extends CocoTask {
    final NameFragment owner;
    private final String name;

    NameUpdateTask(NameFragment owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public Object backgroundWork() {
        return updateName();
    }

    @Override
    public void callback(Object result) {
        // The cast expects a Boolean or null.
        onResult((Boolean) result);
    }

    public void onResult(Boolean result) {
        if (result != null) {
            if (result) {
                Intent data = new Intent();
                data.putExtra("name", name);
                owner.getActivity().setResult(Activity.RESULT_OK, data);
                owner.getActivity().finish();
            } else {
                ToastUtil.makeText(owner.context, R.string.dialog_nick_name_exist, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.makeText(owner.context, R.string.dialog_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    public Boolean updateName() {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        CheckNickname checkNickname = new CheckNickname("https://api.app.example:443/v1", latch);
        connector.setHeaders(checkNickname.buildHeaders());
        try {
            // Encoding as UTF-8 keeps spaces, ampersands and non-ASCII characters from breaking
            // the query; the encoding exception is an IOException and is caught below.
            connector.newFetchTask(checkNickname.buildUrl(
                    new QueryParam("nickname", URLEncoder.encode(name, "UTF-8"), "?")
            ), null, HttpMethod.HttpGet, checkNickname.getResponse());
            // The verdict is read only after this wait returns.
            latch.await();
            return checkNickname.isNicknameValid();
        } catch (IOException e) {
            Logger.reportError(e);
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        // Null tells onResult that the check itself failed, as opposed to the name being taken.
        return null;
    }
}
