/*
 * Tests the My tab of the home screen for a signed-in demo student, using the shared test server.
 * The tab is selected and the fragment is found by its tag. The test then waits for the unread dot
 * and the avatar, which both arrive asynchronously, and checks the stored user's name and number.
 * Each menu row is clicked through opened, which reads the next intent the activity started. A
 * second test detaches and reattaches the fragment to show that its rebuilt view is filled again.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import static com.peldavan.mobile.xuetangxcloud.TestApp.server;
import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.SignedIn;
import com.peldavan.mobile.xuetangxcloud.view.activity.CourseNotifyActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.FeedbackActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.SettingActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.WebActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My page: the stored user, the unread dot from header_ajax and the menu rows. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.startServer();
    }

    @Test
    public void showsTheUserAndTheUnreadDotAndEachRowOpensItsScreen() {
        SignedIn.student1();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        // Idling lets the tab's fragment transaction run, so the fragment exists under "user_my"
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MyFragment my = (MyFragment) home.getSupportFragmentManager().findFragmentByTag("user_my");
        // The dot becomes visible only after the unread request is answered, so this wait also
        // covers that request.
        waitFor(() -> my.findViewById(R.id.iv_read_point).getVisibility() == View.VISIBLE);
        assertEquals("张小明", ((TextView) my.findViewById(R.id.tv_user_name)).getText().toString());
        // The shown number is the label string followed directly by the stored number, with
        // nothing between them.
        assertEquals(home.getString(R.string.text_user_nunber) + "2017001", ((TextView) my.findViewById(R.id.tv_user_number)).getText().toString());
        ImageView avatar = (ImageView) my.findViewById(R.id.ic_user_icon);
        // The avatar starts as the default image resource and is swapped once the image is
        // fetched, so the wait ends when the drawable no longer comes from that resource.
        waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.ic_default_user);
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        assertTrue(server.requests().contains("GET http://demo.learning.example/files/avatar.png"));

        assertEquals(CourseNotifyActivity.class.getName(), opened(my, R.id.layout_course_info).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), opened(my, R.id.layout_feedback).getComponent().getClassName());
        assertEquals(DownloadActivity.class.getName(), opened(my, R.id.layout_my_download).getComponent().getClassName());
        // Settings is opened by the action bar's right button, not by a row.
        assertEquals(SettingActivity.class.getName(), opened(my, R.id.tv_actionbar_right).getComponent().getClassName());
        // About us opens the web screen and passes the page address and the title as extras.
        Intent about = opened(my, R.id.layout_about_us);
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(ContantUtils.ABOUT_US_URL, about.getStringExtra("intent_webview_url"));
        assertEquals(home.getString(R.string.text_about_us), about.getStringExtra("intent_webview_title"));
        // The user info row starts no activity, so the next started intent is null.
        assertNull(opened(my, R.id.layout_user_info));
    }

    @Test
    public void theViewMadeAgainAfterADetachShowsTheUserAgain() {
        SignedIn.student1();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MyFragment my = (MyFragment) home.getSupportFragmentManager().findFragmentByTag("user_my");
        // commitNow runs the detach and the attach at once, so the view is destroyed and made
        // again before the check, which shows the user is filled in on every view creation.
        home.getSupportFragmentManager().beginTransaction().detach(my).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(my).commitNow();
        assertEquals("张小明", ((TextView) my.findViewById(R.id.tv_user_name)).getText().toString());
    }

    /**
     * Clicks a row and returns the intent it started, or null; each call takes one started intent,
     * so a call must follow each click in order.
     */
    private static Intent opened(MyFragment my, int row) {
        my.findViewById(row).performClick();
        return shadowOf(my.getActivity()).getNextStartedActivity();
    }
}
