/*
 * Runs the blocking network calls behind each sync kind and writes what comes back into content
 * providers or preferences. Each fetch builds a request object that holds a CountDownLatch of one,
 * starts a FetchTask through ApiConnector, and waits on the latch until the latch is counted down.
 * Plans are mirrored into the plan, course and section tables, and today's history goes into the
 * plan and record-log tables. The user goes into a Bundle, with its settings saved, and the total
 * count goes into user prefs. The field request keeps the task started by the user, plan and
 * history fetches so that releaseRequest can abort it.
 */
package com.eldano.sportsman.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.data.CoursesContract;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.data.RecordlogContract;
import com.eldano.sportsman.data.SectionsContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.plan.PlanBack;
import com.eldano.sportsman.network.plan.PlanGet;
import com.eldano.sportsman.network.history.ApiRequest;
import com.eldano.sportsman.network.history.CountRequest;
import com.eldano.sportsman.network.history.DayRecord;
import com.eldano.sportsman.network.history.HistoryItem;
import com.eldano.sportsman.network.user.GetUser;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class SyncClient {
    /**
     * Owning service; it supplies the content resolver and application context for the database
     * writes and the post-save hook.
     */
    final SyncService service;

    SyncClient(SyncService sv) {
        this.service = sv;
    }


    /**
     * Plan ETag; fetchPlan passes it to PlanGet before the headers are built, and SyncTask sets it
     * from the stored prefs value first.
     */
    private String etag;
    private String lastModify;
    private String offset;
    /**
     * Task of the latest user, plan or history fetch; it is null until one starts and after
     * releaseRequest.
     */
    private FetchTask request;

    public void setEtag(String e) {
        this.etag = e;
    }

    public void setLastModify(String e) {
        this.lastModify = e;
    }

    public void setOffset(String e) {
        this.offset = e;
    }

    /**
     * Aborts the in-flight task if there is one, then clears the field so that a second call does
     * nothing.
     */
    protected void releaseRequest() {
        if (request != null) {
            request.abort();
            request = null;
        }
    }

    /**
     * Blocks until the user request answers, then wraps the parsed user under "result" and
     * persists any settings the response carried; it returns null when nothing was parsed or the
     * wait was interrupted.
     */
    public Bundle fetchUser() {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        GetUser service = new GetUser("https://api.fitness.example:443/v1", latch, MyApplication.getInstance().getLoginUserId());
        connector.setHeaders(service.buildHeaders());
        Bundle b = null;

        try {
            // The task is stored before the wait so that a cancel can abort it while this thread
            // sits in await.
            request = connector.newFetchTask(service.buildUrl(null), null, HttpMethod.HttpGet, service.getResponse());
            // No timeout is given, so this thread waits until the latch handed to GetUser is
            // counted down.
            latch.await();
            GetUserBack back = service.fetchUser();
            if (back != null) {
                b = new Bundle();
                b.putParcelable("result", back);

                if (service.getSettings() != null) {
                    MyApplication.getInstance().saveSettings(service.getSettings());
                }
            }
        } catch (InterruptedException ignored) {
        }

        return b;
    }

    public Bundle fetchPlan() {
        Bundle b = null;
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        PlanGet service = new PlanGet("https://api.fitness.example:443/v2", latch, MyApplication.getInstance().getLoginUserId());
        // The ETag must be set before buildHeaders runs, since the headers are built from the
        // request object's state.
        service.setEtag(etag);
        connector.setHeaders(service.buildHeaders());

        try {
            request = connector.newFetchTask(service.buildUrl(null), null, HttpMethod.HttpGet, service.getResponse());
            latch.await();

            // Only a 200 replaces the tables and the stored tag; any other status, such as 304,
            // leaves the local plans and the stored ETag as they are.
            switch (service.getResponse().getStatusCode()) {
                case 200:
                    List<PlanBack> plans = service.queryPlans();
                    if (plans != null) {
                        savePlans(plans);
                    }
                    // Stored under "etagplan", which SyncTask reads back before the next plan
                    // fetch.
                    String etag = service.getResponse().getHeaderValue("ETag");
                    MyApplication.getInstance().putPrefValue("etagplan", etag);
                    break;
                default:
                    break;
            }

        } catch (InterruptedException e) {
            Logger.reportError(e);
        }

        return b;
    }

    /**
     * Mirrors the server's plan list. It inserts each plan's calorie and video into the course or
     * section table, deletes plan rows whose id is not in the list, then bulk-inserts the whole
     * list. An empty list clears the plan table, and onPlansSaved runs in both cases.
     */
    private void savePlans(List<PlanBack> plans) {
        ContentResolver resolver = service.getContentResolver();
        int size = plans.size();
        if (size > 0) {
            ContentValues[] contents = new ContentValues[size];
            StringBuilder builder = new StringBuilder().append("(");
            int sindex = 0;
            for (int i = 0; i < size; i++) {
                PlanBack plan = plans.get(i);
                ContentValues value = new ContentValues();

                value.put("id", plan.getId());
                value.put("name", plan.getName());
                value.put("type", plan.getType());
                value.put("cover", plan.getCover());
                value.put("video", plan.getVideo());

                // Type 1 plans all get sindex 0 and the others are numbered in list order; for
                // example, types 0, 1, 0 give sindex values 0, 0, 1.
                if (plan.getType() == 1) {
                    value.put("sindex", 0);
                } else {
                    value.put("sindex", sindex);
                    sindex++;
                }

                contents[i] = value;
                // Each id is quoted, with single quotes doubled, so the builder grows into a list
                // such as ('7','12',.
                builder.append("'").append(String.valueOf(plan.getId()).replace("'", "''")).append("',");
                Uri uri = CoursesContract.CONTENT_URI;

                // Type 0 rows go to sections; every other type, including 1, goes to courses.
                if (plan.getType() == 0) {
                    uri = SectionsContract.CONTENT_URI;
                }

                ContentValues course = new ContentValues();
                course.put("id", plan.getId());
                course.put("calorie", plan.getCalorie());
                course.put("video", plan.getVideo());
                resolver.insert(uri, course);
            }

            // Drops the trailing comma, so ('7','12', becomes ('7','12'); size > 0 guarantees at
            // least one entry, so the list is never ().
            builder.deleteCharAt(builder.length() - 1).append(")");

            // drop plans that the server no longer lists
            String selection = "id NOT IN " + builder.toString();

            // The delete runs first so that only listed ids remain, and the bulk insert then
            // writes every listed plan.
            resolver.delete(PlanContract.CONTENT_URI, selection, null);

            resolver.bulkInsert(PlanContract.CONTENT_URI, contents);
        } else {
            resolver.delete(PlanContract.CONTENT_URI, null, null);
        }

        SyncService.onPlansSaved(service.getApplicationContext());
    }

    /**
     * Reads only the record stored at key 0 and skips items with a duration of zero or less; every
     * saved row is stamped with today's date from the device clock.
     */
    private void saveDailyRecords(SparseArray<DayRecord> records) {
        if (records.size() > 0) {

            ArrayMap<String, Integer> map = new ArrayMap<>();
            ArrayMap<String, Integer> map2 = new ArrayMap<>();

            Iterator<HistoryItem> items = records.get(0).getItems().iterator();
            Uri uri = PlanContract.CONTENT_URI;
            String date = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");

            while (items.hasNext()) {
                HistoryItem item = items.next();
                if (item.getDuration() > 0) {
                    ContentValues values = new ContentValues();
                    String id = item.getId();
                    int calories = item.getCalories();
                    int duration = item.getDuration();

                    values.put("date", date);

                    // Types below 100 update an existing plan row by id; types of 100 and up
                    // append rows to the record log.
                    if (item.getType() < 100) {
                        values.put("calorie", calories);
                        values.put("duration", duration);
                        service.getContentResolver().update(uri, values, "id=?", new String[]{id});
                    } else {
                        // sum up repeated entries of the same id
                        if (map.containsKey(id)) {
                            // map2 is filled in step with map, so its value exists whenever map
                            // has the id. For example, two items for one id with 50 and then 30
                            // calories insert rows of 50 and then 80.
                            calories += map.get(id);
                            duration += map2.get(id);
                        }
                        map.put(id, calories);
                        map2.put(id, duration);

                        values.put("calorie", calories);
                        values.put("id", id);
                        values.put("duration", duration);
                        service.getContentResolver().insert(RecordlogContract.CONTENT_URI, values);
                    }
                }
            }
        }
    }

    /**
     * Requests history for today only, with from and to set to the same yyyyMMdd date, and saves
     * it; the method returns null on every path.
     */
    public Bundle fetchHistory() {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        ApiRequest apiRequest = new ApiRequest("https://api.fitness.example:443/v3", latch, MyApplication.getInstance().getLoginUserId());
        connector.setHeaders(apiRequest.getHeaders());

        try {
            String nowdate = DateUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd");
            QueryParam param = new QueryParam("from", nowdate, "?");
            param.setNext(new QueryParam("to", nowdate, "&"));
            request = connector.newFetchTask(apiRequest.buildUrl(param), null, HttpMethod.HttpGet, apiRequest.getResponse());

            latch.await();

            SparseArray<DayRecord> records = apiRequest.getResult();

            if (records != null) {
                saveDailyRecords(records);
            }
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }

        return null;
    }

    /**
     * Fetches the total count and stores it under "total" with a synchronous commit. Any failure,
     * including a null prefs object, is reported, and the method returns null.
     */
    public Bundle fetchTotal() {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        CountRequest request = new CountRequest("https://api.fitness.example:443/v3", latch, MyApplication.getInstance().getLoginUserId());
        connector.setHeaders(request.getHeaders());

        try {
            connector.newFetchTask(request.buildUrl(null), null, HttpMethod.HttpGet, request.getResponse());
            latch.await();
            Integer total = request.getCount();
            if (total != null) {
                MyApplication.getInstance().getUserPrefs().edit().putInt("total", total).commit();
            }
        } catch (InterruptedException e) {
            Logger.reportError(e);
        } catch (Exception e) {
            Logger.reportError(e);
        }

        return null;
    }

}
