/*
 * Handles broadcasts from the push SDK. When push is turned on and the action matches the payload
 * case, it decodes the payload bytes as a JSON object and reads its type field. Depending on that
 * type, it either opens PushMsgActivity on the matching message list fragment or restarts
 * MainTabActivity, passing course details when a new course arrives. Payload types not listed here
 * are ignored. JSON errors are logged locally and occasionally reported remotely.
 */
package com.eldano.sportsman.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.ui.activity.PushMsgActivity;
import com.eldano.sportsman.ui.message.AtMeListFragment;
import com.eldano.sportsman.ui.message.CommentListFragment;
import com.eldano.sportsman.ui.message.NoticeListFragment;
import com.eldano.sportsman.ui.message.PraisedListFragment;
import com.eldano.sportsman.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // When push is off, the broadcast is only logged and no screen is opened.
        if (PushManager.getInstance().isPushTurnedOn(context)) {
            Bundle bundle = intent.getExtras();
            Logger.log("MyPushReceiver", "onReceive() action=" + bundle.getInt("action"));

            // Only this one action value is handled; every other action falls to the default
            // branch and does nothing.
            switch (bundle.getInt("action")) {

                case 10001:
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");

                    // A missing payload skips all processing.
                    if (payload != null) {
                        // The bytes are decoded with the platform default charset.
                        String data = new String(payload);
                        Logger.log("MyPushReceiver", "Got Payload:" + data);
                        try {
                            JSONObject json = new JSONObject(data);

                            // getString throws JSONException when type is absent, which lands in
                            // the catch below without opening anything.
                            String type= json.getString("type");
                            if ("add_comment".equals(type)) {
                                // PushMsgActivity receives the fully qualified fragment class name
                                // under fragmentname, which chooses the list it shows; for this
                                // type that is the comment list.
                                Intent i = new Intent(context.getApplicationContext(),PushMsgActivity.class);
                                i.putExtra("fragmentname", CommentListFragment.class.getName());
                                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is
                                // started from a non-activity context such as a receiver.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DEFAULT);
                                context.startActivity(i);
                            }
                            else
                                if ("accept_partner_invitation".equals(type)||"remind_partner".equals(type)) {
                                    Intent i = new Intent(context.getApplicationContext(),PushMsgActivity.class);
                                    i.putExtra("fragmentname", NoticeListFragment.class.getName());
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DEFAULT);
                                    context.startActivity(i);
                                }
                                else
                                    if ("event".equals(type)||"follow_user".equals(type)) {
                                        Intent i = new Intent(context.getApplicationContext(),PushMsgActivity.class);
                                        i.putExtra("fragmentname", NoticeListFragment.class.getName());
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DEFAULT);
                                        context.startActivity(i);
                                    }
                                    else
                                        if ("like_feed".equals(type)) {
                                            Intent i = new Intent(context.getApplicationContext(),PushMsgActivity.class);
                                            i.putExtra("fragmentname", PraisedListFragment.class.getName());
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DEFAULT);
                                            context.startActivity(i);
                                        }
                                        else
                                            if ("at_user".equals(type)) {
                                                Intent i = new Intent(context.getApplicationContext(),PushMsgActivity.class);
                                                i.putExtra("fragmentname", AtMeListFragment.class.getName());
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DEFAULT);
                                                context.startActivity(i);
                                            }
                                            else
                                                if ("remind_exercise".equals(type)) {
                                                    Intent i = new Intent(context.getApplicationContext(),MainTabActivity.class);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                            .addCategory(Intent.CATEGORY_LAUNCHER).setAction(Intent.ACTION_MAIN);
                                                    context.startActivity(i);
                                                }
                                                else
                                                    if ("new_course".equals(type)) {
                                                        // All four course fields must be present; a missing
                                                        // one throws before the intent is built, so nothing
                                                        // opens. They reach MainTabActivity under the extras
                                                        // id, ctype, name and cover; for example,
                                                        // course_type arrives as ctype.
                                                        String id=json.getString("course_id"),
                                                                ctype=json.getString("course_type"),
                                                                name=json.getString("course_name"),
                                                                cover=json.getString("course_cover");
                                                        Intent i = new Intent(context.getApplicationContext(),MainTabActivity.class);
                                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                                                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                                                        i.putExtra("id", id).putExtra("ctype", ctype)
                                                                .putExtra("name", name).putExtra("cover", cover);
                                                        context.startActivity(i);
                                                    }
                        } catch (JSONException e) {
                            // The failure is always logged locally. The reporting step is wrapped
                            // so that an error raised while reporting cannot escape onReceive.
                            try {
                                Logger.logDebug("mypushreceiver", e.toString());
                                long time = System.currentTimeMillis();
                                // Reports only when the decimal millisecond timestamp ends in
                                // these two digits. As a result, just a fraction of parse failures
                                // are sent, each with the raw payload and the push client id.
                                if (String.valueOf(time).endsWith("71")) {
                                    Logger.reportError(new Exception("jsonException "+data+" "+MyApplication.getInstance().getClientId(context)));
                                }
                            }catch (Exception unused) {
                            }
                            }
                    }
                    break;
                default:
                    break;
            }
        } else {
            Logger.log("MyPushReceiver", "onReceive() turnoff");
        }
    }


}
