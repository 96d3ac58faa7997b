// Stand-in for the WeChat SDK's WXAPIFactory: makes an IWXAPI that keeps what it is sent and answers
// sign-in with the code a run has set (setAuthCode), through <app package>.wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "standin_wx_err_code";
    private static final String EXTRA_CODE = "standin_wx_code";
    private static final String EXTRA_STATE = "standin_wx_state";

    private static volatile String authCode;
    private static final List<BaseReq> sent = new CopyOnWriteArrayList<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The code a sign-in hands back; null makes sign-in report a cancel. */
    public static void setAuthCode(String code) {
        authCode = code;
    }

    /** Every request given to sendReq since the last reset, oldest first. */
    public static List<BaseReq> getSentRequests() {
        return new ArrayList<>(sent);
    }

    public static void reset() {
        authCode = null;
        sent.clear();
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        /**
         * Registration and these WeChat checks always report success here, whereas the WeChat SDK
         * looks at the WeChat app installed on the device.
         */
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean openWXApp() {
            return true;
        }

        /**
         * Requests are kept rather than passed to WeChat; only sign-in is answered, and every
         * other request just reports true.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null) {
                return false;
            }
            sent.add(req);
            if (req instanceof SendAuth.Req) {
                return answerAuth((SendAuth.Req) req);
            }
            return true;
        }

        /** Opens the app's entry activity with the answer, as WeChat does after the user agrees or backs out. */
        private boolean answerAuth(SendAuth.Req req) {
            String code = authCode;
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_ERR_CODE, code != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            intent.putExtra(EXTRA_CODE, code);
            intent.putExtra(EXTRA_STATE, req.state);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.e("WXAPIFactory", "no " + pkg + ".wxapi.WXEntryActivity", e);
                return false;
            }
        }

        /**
         * Only this stub's own extras are read, and a SendAuth.Resp is always reported, unlike the
         * WeChat SDK, which parses WeChat's intent and gives the matching response type.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
