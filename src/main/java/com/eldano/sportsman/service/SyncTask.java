/*
 * Carries one sync request from the service's handler to SyncClient on a background thread and
 * reports the outcome. The message code picks the fetch: 0 for the user, 1 for plans, 3 for
 * history, 4 for the total, and the message bundle supplies etag, lastmodify and offset. On
 * completion the result updates app state or notifies plan observers. When a reply Messenger was
 * given, the result is sent back under the same code. Cancelling the task aborts the client's open
 * request.
 */
package com.eldano.sportsman.service;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.util.Logger;

class SyncTask extends AsyncTask<Void, Void, Bundle> {
    final SyncService service;

    SyncTask(SyncService sv, int w, Bundle b, Messenger p) {
        this.service = sv;
        this.replyTo = p;
        this.what = w;
        this.data = b;
    }

    /**
     * Created in runSync, so handleCancelled sees null if the cancel arrives before that point.
     */
    private SyncClient syncer;
    private Messenger replyTo;
    private int what;
    private Bundle data;

    @Override
    protected Bundle doInBackground(Void... params) {
        return this.runSync(params);
    }

    @Override
    protected void onCancelled(Bundle reason) {
        this.handleCancelled(reason);
    }

    @Override
    protected void onPostExecute(Bundle result) {
        this.deliverResult(result);
    }

    /**
     * A null bundle stands for no result; code 0 then skips the user update.
     */
    protected void deliverResult(Bundle bundle) {
        super.onPostExecute(bundle);

        if (what == 0 && bundle != null) {
            GetUserBack user = (GetUserBack) bundle.get("result");
            MyApplication.getInstance().setUserInfo(user);
        }

        // Code 3 writes history into the plan table, so observers of that URI are told to reload.
        if (what == 3) {
            service.getContentResolver().notifyChange(PlanContract.CONTENT_URI, null);
        }

        if (replyTo != null) {
            Message msg = new Message();

            // arg1: 10 on success, 11 on failure
            if (bundle == null) {
                msg.what = what;
                msg.arg1 = 11;
            } else {
                msg.what = what;
                msg.arg1 = 10;
                msg.setData(bundle);
            }

            try {
                replyTo.send(msg);
            } catch (RemoteException e) {
                Logger.reportError(e);
            } catch (Exception e) {
                Logger.reportError(e);
            }
        }
    }

    protected void handleCancelled(Bundle bundle) {
        super.onCancelled(bundle);
        if (syncer != null) {
            syncer.releaseRequest();
        }
    }

    protected Bundle runSync(Void... params) {
        Bundle bundle = null;

        try {
            // Without a logged-in user name no fetch runs, and the null result produces a failure
            // reply.
            if (MyApplication.getInstance().getUserName() == null) {
                return null;
            }

            syncer = new SyncClient(service);

            if (data == null) {
                syncer.setEtag("");
                syncer.setLastModify("");
                syncer.setOffset("");
            } else {
                Bundle config = data;
                syncer.setEtag(config.getString("etag", ""));
                syncer.setLastModify(config.getString("lastmodify", ""));
                syncer.setOffset(config.getString("offset", ""));
            }

            switch (what) {
                case 0:
                    bundle = syncer.fetchUser();
                    break;
                case 1:
                    // Code 1 overrides the bundle's etag with the one stored after the last
                    // successful plan fetch.
                    String tag = MyApplication.getInstance().getPrefValue("etagplan");
                    syncer.setEtag(tag);
                    bundle = syncer.fetchPlan();
                    break;
                case 3:
                    bundle = syncer.fetchHistory();
                    break;
                case 4:
                    bundle = syncer.fetchTotal();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }

        return bundle;
    }

}
