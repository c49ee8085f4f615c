/*
 * Gives the download tests one way to reach a known state: a signed-in student, the course's
 * chapters in the local table, a chosen network, and screens opened through Robolectric. Opened
 * screens are remembered so closeAll can tear them down. The chooser helpers start activities the
 * way the app does and take the intent back from the shadow application. tap selects a section by
 * group and child, and rows reads the download table for a section so tests can poll it with
 * waitFor.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.course.CourseChapterPresenter;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.view.SignedIn;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownDetailActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownSelectChaterActivity;
import com.peldavan.net.engine.VideoEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Set-up shared by the download tests: student1 signed in, demo_c01's tree stored as the course
 * screen stores it, Wi-Fi, and screens closed by closeAll (their listeners leave with them).
 * Chooser positions: group 0 = chapter 1 (0 = 1.1 with a source-less child, 1 = 1.3), group 1 =
 * chapter 2 (0 = 2.1, 1 = 2.2), group 2 = chapter 4.
 */
public final class Downloads {
    public static final String COURSE = "demo_c01";
    /**
     * Static, so screens opened by one test stay listed until closeAll runs.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void loginAndStoreChapters() throws IOException {
        // The server is started only when no test has started one yet; otherwise the existing one
        // is reused.
        if (TestApp.server == null) TestApp.startServer();
        SignedIn.student1();
        VideoEngine.getInstance().setOwner("demo"); // as LoginActivity does

        boolean[] stored = new boolean[1];
        new CourseChapterPresenter().loadChapters(COURSE, true, new DataCallback<CourseChapterSBean>() {
            @Override
            public void onSuccess(String url, CourseChapterSBean bean) {
                for (TabCourseChapterBean chapter : TabCourseChapterBean.buildChapterList(bean.getChapters(), COURSE)) {
                    // Chapters are inserted inside the success callback, so stored turns true only
                    // after every chapter has been written.
                    chapter.insert(true, "unionKey= ? ", chapter.unionKey);
                }
                stored[0] = true;
            }
        });
        waitFor(() -> stored[0]);
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** Only the given type connected. */
    public static void network(int type) {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        for (int t : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Only the given type is reported as connected, while both types stay available.
            shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, t == type));
        }
        // The active network is the given type's info, so code asking for the active connection
        // sees only that type.
        shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(type));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the returned activity is already showing.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public static void closeAll() {
        // Tearing down through pause, stop and destroy lets each screen release what it
        // registered.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
    }

    /** The course's download detail as the download list starts it, once its four rows show. */
    public static DownDetailActivity openDetail() {
        ActivityUtils.startDownDetailActivity(app(), COURSE, "微积分", "download_activity");
        // startDownDetailActivity only records the intent in the shadow application; the intent is
        // taken back here and built as a real activity.
        DownDetailActivity detail = open(DownDetailActivity.class, shadowOf(app()).getNextStartedActivity());
        RecyclerView list = detail.findViewById(R.id.recycleview_detail);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        return detail;
    }

    /** The chooser as the course screen's download button starts it. */
    public static DownSelectChaterActivity openChooser() {
        ActivityUtils.startDownSelectChaterActivity(app(), "download_activity", COURSE, "微积分");
        return open(DownSelectChaterActivity.class, shadowOf(app()).getNextStartedActivity());
    }

    public static void tap(DownSelectChaterActivity chooser, int group, int child) {
        ExpandableListView list = chooser.findViewById(R.id.explistview_detail);
        // The packed position must become a flat list position, which counts group headers plus
        // the children of expanded groups; the click passes no view and id 0.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** Starts downloading the chooser's sections 1.3 and 2.1 (complete when this returns) and 2.2 (left paused). */
    public static DownSelectChaterActivity twoFinishedOnePaused() {
        DownSelectChaterActivity chooser = openChooser();
        download(chooser, 0, 1, "calc_s13");
        download(chooser, 1, 0, "calc_s21");
        synchronized (VideoDownloadManager.getInstance()) {
            tap(chooser, 1, 1);
            // Rows for 2.2 appear once the tap has queued it. Pausing while still holding the
            // monitor keeps other threads that lock the manager from starting it first.
            waitFor(() -> !rows("calc_s22").isEmpty());
            VideoDownloadManager.getInstance().pauseHandler();
        }
        return chooser;
    }

    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Row i of the list after the next frame. */
    public static View row(RecyclerView list, int i) {
        // Advancing the main looper's clock by 50 ms lets a pending layout pass run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // getChildAt counts the views currently laid out, which matches adapter positions only
        // while the list is scrolled to the top.
        return list.getChildAt(i);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static List<TableDownloadBean> rows(String sequenceId) {
        // Rows come back in video_num order, so index 0 is the section's first video.
        return new TableDownloadBean().query(null, "sequence_id = ?", new String[]{sequenceId}, null, null, "video_num");
    }

    /** Taps the section in the chooser and waits until its videos are downloaded. */
    public static void download(DownSelectChaterActivity chooser, int group, int child, String sequenceId) {
        tap(chooser, group, child);
        // The emptiness check matters because allMatch is true for an empty list, which would end
        // the wait before the rows exist.
        waitFor(() -> !rows(sequenceId).isEmpty() && rows(sequenceId).stream().allMatch(r -> r.downloadStatus == 2));
    }

    /** The file is byte for byte the SD video the server serves for that cc id. */
    public static void assertServed(String ccId, String path) throws IOException {
        // The served file is looked up as the cc id followed by _10.mp4 in the stubs directory,
        // relative to the working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/" + ccId + "_10.mp4").toPath()),
                Files.readAllBytes(new File(path).toPath()));
    }
}
