/*
 * Exercises the course messages screen against the mock server. The first test starts from Home's
 * unread dot, opens the list, pages it, checks the read marks on the server, and checks that the
 * dot clears on return. The second test covers an account with no messages and then a refused
 * token. The third starts with no network and refreshes once it is back. text reads a TextView
 * inside a row, and count tallies the recorded server requests that contain a substring, which is
 * how page loads are counted.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static com.peldavan.mobile.xuetangxcloud.TestApp.server;
import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Course messages: pages to the count, refresh, each shown message marked read, empty and failure states. */
@RunWith(RobolectricTestRunner.class)
public class CourseNotifyActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.startServer();
    }

    @Test
    public void messagesPageToTheCountAreMarkedReadAndTheDotOnMyClears() {
        SignedIn.student1();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View dot = home.get().findViewById(R.id.iv_read_point);
        // The dot appears only after an unread count arrives from the server, so the test waits
        // for it instead of checking once.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        home.get().findViewById(R.id.layout_course_info).performClick();
        // Home is paused and stopped as it would be when covered by the new screen. It is
        // restarted at the end so that returning to it can refresh the dot.
        home.pause().stop();

        CourseNotifyActivity notify = Robolectric.buildActivity(CourseNotifyActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        RecyclerView list = notify.findViewById(R.id.recycle_course_inform);
        // The adapter fills asynchronously, so a view holder at position 0 exists only after the
        // first page has been bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("第1周学习提醒-高等数学", text(first, R.id.tv_infrom_title));
        assertEquals("王老师  2017-03-28", text(first, R.id.tv_infrom_time));
        assertEquals("请同学们完成《高等数学》第1周的视频学习和作业。", text(first, R.id.tv_infrom_content));

        // Scrolling near the end of the first page loads the next one. The count reaching 14 means
        // the first page held 11 rows, the same number the offline test waits for, and the second
        // page held 3.
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        list.scrollToPosition(13);
        // The PUT for the last message shows that each row is marked read once it is shown.
        // Recorded requests are the method followed by the full URL.
        waitFor(() -> server.requests().contains("PUT https://demo.learning.example/newcloud/api/demo_c03/notification/1013"));
        // Two list GETs, one per page, so reaching the end does not request a third page.
        assertEquals(2, count("GET https://demo.learning.example/newcloud/api/student/notifications"));
        for (String id : new String[]{"1001", "1002", "1003"}) assertTrue(server.isRead("demo", "student1", id));

        // Refresh reloads from the first page. The notifications query count rises from 2 to 3
        // with at least 11 rows back; scrolling again fetches the second page, making 4 requests
        // and 14 rows.
        notify.onRefresh();
        waitFor(() -> count("/notifications?") >= 3 && list.getAdapter().getItemCount() >= 11);
        list.scrollToPosition(10);
        waitFor(() -> count("/notifications?") == 4 && list.getAdapter().getItemCount() == 14);

        home.restart().start().resume();
        waitFor(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void noMessagesShowTheEmptyTextAndARefusedRequestTheFailureText() {
        // Uses an account on another platform whose message list is empty.
        SignedIn.as("changjiang", "mix", "zhao", "zhao123");
        CourseNotifyActivity empty = Robolectric.buildActivity(CourseNotifyActivity.class).setup().get();
        TextView none = empty.findViewById(R.id.text_none);
        waitFor(() -> empty.getString(R.string.loaded_date_none).equals(none.getText().toString()));

        // Overwriting the stored token makes the server refuse the next list request, which
        // exercises the failure branch.
        UserBean expired = new SPUserUtils(empty).getUserInfo();
        expired.setAccess_token("expired");
        new SPUserUtils(empty).saveUserInfo(expired);
        CourseNotifyActivity failed = Robolectric.buildActivity(CourseNotifyActivity.class).setup().get();
        TextView failure = failed.findViewById(R.id.text_none);
        waitFor(() -> failed.getString(R.string.load_data_fail).equals(failure.getText().toString()));
        // On failure the swipe layout is hidden. In the offline case below it stays visible, so
        // the list can be pulled again.
        assertEquals(View.GONE, failed.findViewById(R.id.swipe_layout).getVisibility());
    }

    @Test
    public void openedOfflineTheListCanBePulledAgainOnceOnline() {
        SignedIn.student1();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real active network is kept so it can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        CourseNotifyActivity notify = Robolectric.buildActivity(CourseNotifyActivity.class).setup().get();
        // The error text is checked right away, with no wait, after the offline start.
        assertEquals(notify.getString(R.string.net_error), text(notify.getWindow().getDecorView(), R.id.text_none));
        assertEquals(View.VISIBLE, notify.findViewById(R.id.swipe_layout).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        notify.onRefresh();
        RecyclerView list = notify.findViewById(R.id.recycle_course_inform);
        // 11 rows is one full first page after the refresh.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Matches by substring, so a part such as /notifications? also matches any other path that
     * contains it.
     */
    private static int count(String part) {
        int n = 0;
        for (String r : server.requests()) if (r.contains(part)) n++;
        return n;
    }
}
