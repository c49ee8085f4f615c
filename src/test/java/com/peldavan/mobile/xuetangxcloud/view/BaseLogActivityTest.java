/*
 * Opens FeedbackActivity and records a touch. It then writes request, click and page logs, and
 * later an item log from the study list, and reads back what the stub server received as uploaded
 * logs. MobclickAgent's counters and last event are compared before and after resume and pause.
 * The helpers logs, log and fields search and format the uploaded JSON objects.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import static com.peldavan.mobile.xuetangxcloud.TestApp.server;
import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.view.activity.FeedbackActivity;
import com.peldavan.mobile.xuetangxcloud.view.fragment.StudyFragment;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Usage logs: page, click, item and request logs carry page id and touch point and are uploaded once when asked; analytics on resume/pause. */
@RunWith(RobolectricTestRunner.class)
public class BaseLogActivityTest {

    @Test
    public void logsAreRecordedWithPageAndTouchPointAndUploadedWhenAsked() throws Exception {
        TestApp.startServer();
        // Counts are read first because they are static and other tests may have moved them.
        int resumes = MobclickAgent.resumeCount, pauses = MobclickAgent.pauseCount;
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        assertEquals(resumes + 1, MobclickAgent.resumeCount);
        assertEquals("onResume:FeedbackActivity", MobclickAgent.lastEvent);

        // The down event at (12, 34) is what the logs written next report as their touch point.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
        activity.saveReqErrLog(500, "http://demo.learning.example/x", "boom");
        activity.addClickLog("FORM", "TOSUBMIT", "PID_LOGS", false);
        activity.onPageLog("PAGE_LOGS", false);
        activity.saveReqSuccLog("http://demo.learning.example/ok_logs");
        activity.saveReqSuccLog("http://demo.learning.example/ok2_logs");
        // Each success log being counted exactly once shows that no log was uploaded twice;
        // waiting on both covers the last one written.
        waitFor(() -> logs("http://demo.learning.example/ok2_logs", "url") == 1 && logs("http://demo.learning.example/ok_logs", "url") == 1);
        assertEquals(1, logs("PID_LOGS", "pid"));
        assertEquals("click FeedbackActivity 12.0 34.0", fields(log("PID_LOGS", "pid"), "type", "page", "x", "y"));
        assertEquals("page FeedbackActivity", fields(log("PAGE_LOGS", "pid"), "type", "page"));
        assertEquals("request_error 500 boom", fields(log("http://demo.learning.example/x", "url"), "type", "httpCode", "reason"));

        controller.pause();
        assertEquals(pauses + 1, MobclickAgent.pauseCount);
        assertEquals("onPause:FeedbackActivity", MobclickAgent.lastEvent);

        SignedIn.student1();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StudyFragment study = (StudyFragment) home.getSupportFragmentManager().findFragmentByTag("default");
        RecyclerView list = (RecyclerView) study.findViewById(R.id.recycleview_course);
        // A holder at adapter position 2 exists only once the course list has loaded and laid out
        // at least three rows.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        study.pageID = "study_logs";
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 56f, 78f, 0));
        // The item log takes the view's adapter position as dataId and the touch point from the
        // down event just dispatched, as the expected "item 2 56.0 78.0" shows.
        study.addItemLog(list, list.findViewHolderForAdapterPosition(2).itemView, true);
        waitFor(() -> logs("study_logs", "page") == 1);
        assertEquals("item 2 56.0 78.0", fields(log("study_logs", "page"), "type", "dataId", "x", "y"));
    }

    private static String fields(JsonObject log, String... keys) {
        StringBuilder sb = new StringBuilder();
        // Values are joined with single spaces in the order the keys are given.
        for (String k : keys) sb.append(sb.length() > 0 ? " " : "").append(log.get(k).getAsString());
        return sb.toString();
    }

    private static int logs(String value, String key) {
        int n = 0;
        // Counts uploaded logs whose key holds exactly that value; logs without the key are
        // skipped.
        for (JsonObject l : server.uploadedLogs()) if (l.has(key) && value.equals(l.get(key).getAsString())) n++;
        return n;
    }

    private static JsonObject log(String value, String key) {
        // Returns the first match in upload order, or null when none has arrived.
        for (JsonObject l : server.uploadedLogs()) if (l.has(key) && value.equals(l.get(key).getAsString())) return l;
        return null;
    }
}
