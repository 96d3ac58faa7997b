/*
 * Receives QQ login callbacks and drops a null or empty JSON response before passing the rest to a
 * handler that subclasses override. Errors and cancels are only logged.
 */
package com.eldano.sportsman.social;

import com.eldano.sportsman.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqLoginListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        if (null == response) {
            return;
        }
        // The response is cast to JSONObject here, so any other type throws ClassCastException.
        JSONObject jsonResponse = (JSONObject) response;
        if (null != jsonResponse && jsonResponse.length() == 0) {
            return;
        }

        JSONObject object = (JSONObject) response;
        handleLoginResult(object);
    }

    /**
     * Does nothing here; subclasses override it to use the non-empty login JSON.
     */
    protected void handleLoginResult(JSONObject object) {

    }

    @Override
    public void onError(UiError error) {
        Logger.logDebug("login", error.errorMessage);
    }

    @Override
    public void onCancel() {
        Logger.logDebug("login", "cancel");
    }
}
