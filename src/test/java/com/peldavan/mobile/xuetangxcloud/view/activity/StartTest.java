/*
 * Covers what happens before login. Starting the app creates the database tables and the video
 * folder. The splash screen routes to welcome on the first run and to login afterwards, and the
 * welcome pager ends in a button that opens login. nextAfterSplash builds a splash, checks that it
 * starts nothing at once, waits until it finishes, and returns the intent it started. Calling it
 * twice in one test is what separates the first run from a later one.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** App start and splash routing, welcome pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startMakesTablesAndFoldersAndSplashSendsFirstRunToWelcomeLaterToLogin() {
        // The database already exists before any activity is built, so it is created when the
        // application starts.
        String db = RuntimeEnvironment.getApplication().getDatabasePath("xuetangcloud.db").getPath();
        Set<String> tables = new HashSet<>();
        // Opens the database read-only to list table names from sqlite_master. The cursor is
        // closed by try-with-resources.
        try (Cursor c = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        // The set is used as the failure message, so a missing table shows which tables were
        // present.
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList("T_DOWNLOAD", "xt_chapter", "xt_vertical", "xt_course_info")));
        assertTrue(new File(MyStorageManager.currentPath, ConstantUtils.P_VIDEO).isDirectory());

        assertEquals(WelcomeActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
        // The second splash in the same test sees the first run already recorded and goes to
        // login.
        assertEquals(LoginActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
    }

    private Intent nextAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started immediately, so the splash routes only after a delay or after
        // background work.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void welcomeShowsFourPagesAndTheStartButtonOnTheLastOpensLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.viewpager_welcome);
        View start = welcome.findViewById(R.id.iv_button);
        assertEquals(4, pager.getAdapter().getCount());
        // The start button is hidden until the last page.
        assertEquals(View.GONE, start.getVisibility());

        // Jumps to index 3, the fourth page, without animation so the page change applies at once.
        pager.setCurrentItem(3, false);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
