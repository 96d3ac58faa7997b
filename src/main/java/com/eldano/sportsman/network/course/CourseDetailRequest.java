/*
 * Fetches one course from courses/ plus the id given at construction and maps its results object
 * onto a CourseDetail. getDetail first records the response status. It then returns null for a
 * non-JSON body, a status other than 200, or a JSON error, and it reports the JSON error to
 * Logger.
 */
package com.eldano.sportsman.network.course;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one course from courses/<id>.
 */
public class CourseDetailRequest extends ApiRequest {

    private String courseId;

    public CourseDetailRequest(String url, CountDownLatch latch, String courseId) {
        super(url, latch);
        this.courseId = courseId;
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("courses", courseId).toString();
    }

    /**
     * The course on 200, else null; a missing required field also gives null.
     */
    public CourseDetail getDetail() {
        try {
            setStatusCode(getResponse().getStatusCode());
            JSONObject body = getResponse().getJson();
            // The status is stored before this check, so the caller can still read it when null
            // comes back.
            if (body == null || getStatusCode() != 200) return null;
            JSONObject results = body.getJSONObject("results");
            CourseDetail detail = new CourseDetail();
            // name, image, calorie, duration and video are read with get and so must be present.
            // The other fields default to an empty string or 0 when absent.
            detail.name = results.getString("name");
            detail.image = results.getString("image");
            detail.description = results.optString("description");
            detail.calorie = results.getInt("calorie");
            detail.duration = results.getInt("duration");
            detail.equipment = results.optString("equipment");
            detail.video = results.getString("video");
            detail.lever = results.optInt("lever");
            detail.cover = results.optString("cover");
            detail.thumbnail = results.optString("thumbnail");
            detail.coachAvatar = results.optString("coach_avatar");
            detail.coachDescription = results.optString("coach_description");
            detail.coachId = results.optString("coach_id");
            detail.coachName = results.optString("coach_name");
            detail.coachRole = results.optInt("coach_role");
            return detail;
        } catch (JSONException e) {
            // A missing required field ends up here: the error is reported and the partly filled
            // detail is discarded.
            Logger.reportError(e);
        }
        return null;
    }
}
