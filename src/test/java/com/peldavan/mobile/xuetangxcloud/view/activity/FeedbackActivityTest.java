/*
 * Opens feedback from Home's My row and tries sending twice, first with no text and then with text
 * padded by spaces. It then looks for the result among the logs uploaded to the mock server.
 * sent() searches those logs for the text with its spaces removed, so a match shows the
 * surrounding spaces were trimmed before sending.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static com.peldavan.mobile.xuetangxcloud.TestApp.server;
import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from My: an empty text is refused, a sent one reaches the server as an uploaded usage log. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void anEmptyTextIsRefusedAndASentOneReachesTheServer() throws Exception {
        // The server is started inside the test because this class has no class-level setup.
        TestApp.startServer();
        SignedIn.student1();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_feedback).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        feedback.findViewById(R.id.btn_feedback_send).performClick();
        assertEquals(feedback.getString(R.string.text_feedback_empty), ShadowToast.getTextOfLatestToast());
        // The refusal keeps the screen open, so the user can type and try again.
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("  视频能否加倍速？ ");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        // The screen finishes right after a valid send, before the upload reaches the server, so
        // the upload is awaited separately.
        assertTrue(feedback.isFinishing());
        waitFor(() -> sent() != null);
        assertEquals("FEEDBACK", sent().get("pid").getAsString());
        assertEquals("FeedbackActivity", sent().get("page").getAsString());
        // Exactly one uploaded log contains the phrase, which shows the send was not repeated.
        assertEquals(1, server.uploadedLogs().stream().filter(l -> l.has("extra") && l.get("extra").getAsString().contains("倍速")).count());
    }

    private static JsonObject sent() {
        for (JsonObject log : server.uploadedLogs()) {
            // Compares against the text without its leading and trailing spaces. A log with no
            // extra field is skipped instead of throwing.
            if (log.has("extra") && "视频能否加倍速？".equals(log.get("extra").getAsString())) return log;
        }
        return null;
    }
}
