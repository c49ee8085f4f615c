/*
 * Tests the downloading tab of the download centre through the shared Downloads helpers, and
 * closeAll in tearDown resets them. In the first test, sections are picked in the chooser while
 * the download manager's monitor is held, so their rows show up queued before any transfer. Row
 * taps pause and resume, finished rows move to the downloaded tab, and edit mode deletes rows and
 * partial files. The second test blocks the download thread in its final save with a table
 * listener, to check that the list's own write of the row does not undo status 2. The last test
 * checks that the view can be made twice.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.download;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static com.peldavan.mobile.xuetangxcloud.util.download.Downloads.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.download.Downloads;
import com.peldavan.mobile.xuetangxcloud.util.download.VideoDownloadManager;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownSelectChaterActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import db.utils.BaseDbBean;
import db.utils.TableDataListener;

/** The downloading list of the download centre. */
@RunWith(RobolectricTestRunner.class)
public class DownloadingFragmentTest {

    @After
    public void tearDown() {
        Downloads.closeAll();
    }

    @Test
    public void aTapPausesOrResumesARowFinishedRowsMoveOnAndEditCheckAllDeleteRemovesRowsAndFiles() throws Exception {
        Downloads.loginAndStoreChapters();
        DownSelectChaterActivity chooser = Downloads.openChooser();
        DownloadActivity center = Downloads.open(DownloadActivity.class, new Intent(app(), DownloadActivity.class));
        View screen = fragment(center, DownloadingFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.recycleview_download);
        RecyclerView done = fragment(center, DownloadedFragment.class).getView().findViewById(R.id.recycleview_download);
        // Outside edit mode the storage bar shows the used space.
        assertTrue(text(screen, R.id.tv_memory_all).startsWith("已使用"));

        // Holding the manager's monitor keeps queued sections from starting, so both rows can be
        // seen and row 0 paused before any bytes arrive.
        synchronized (VideoDownloadManager.getInstance()) {
            tap(chooser, 1, 0);
            waitFor(() -> !rows("calc_s21").isEmpty());
            tap(chooser, 1, 1);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            // Row 0 is section 2.1, with the section title in the name view and the course name in
            // the score view.
            assertEquals("2.1 导数的概念", text(row(list, 0), R.id.tv_course_name));
            assertEquals("微积分", text(row(list, 0), R.id.tv_course_score));
            // The tap pauses 2.1 while it is still held, so once released only 2.2 runs.
            row(list, 0).performClick();
        }
        // 2.2 finishes and moves to the downloaded tab, leaving only the paused 2.1 here.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && done.getAdapter().getItemCount() == 1);
        assertServed("cc_calc_221", rows("calc_s22").get(0).path);
        assertEquals(1, rows("calc_s21").get(0).downloadStatus);
        // A paused row shows zero progress and the pause icon.
        assertEquals(0, ((SeekBar) row(list, 0).findViewById(R.id.sb_progress)).getProgress());
        assertEquals(R.mipmap.ic_download_pause, shadowOf(((ImageView) row(list, 0).findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());

        // A second tap resumes 2.1, which finishes and empties the list.
        row(list, 0).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertServed("cc_calc_211", rows("calc_s21").get(0).path);

        synchronized (VideoDownloadManager.getInstance()) {
            // The next section is queued and paused the same way, so it stays unfinished for the
            // delete below.
            tap(chooser, 2, 0);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            row(list, 0).performClick();
        }
        File partial = new File(rows("calc_s41").get(0).path);
        // Writing 100 bytes to its path leaves a partial file that the delete must remove.
        Files.write(partial.toPath(), new byte[100]);
        center.findViewById(R.id.tv_actionbar_edit).performClick();
        // Edit mode hides the storage bar.
        assertEquals(View.GONE, screen.findViewById(R.id.download_storage_layout).getVisibility());
        screen.findViewById(R.id.ll_checkall).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("删除(1)", text(screen, R.id.tv_delete));
        screen.findViewById(R.id.tv_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(rows("calc_s41").isEmpty());
        assertFalse(partial.exists());
    }

    /** The list's listener writes its row while the download thread saves the row's end. */
    @Test
    public void aRowResumedFromTheListEndsFinishedWhileTheListWritesItsOwnRow() throws Exception {
        Downloads.loginAndStoreChapters();
        // The seeded paused row, section 2.2, is row 0 of the downloading list.
        Downloads.twoFinishedOnePaused();
        CountDownLatch saved = new CountDownLatch(1), go = new CountDownLatch(1);
        // holds the download thread in its last save (status 2), before the list's listener, registered later, copies the row
        TableDataListener<TableDownloadBean> hold = new TableDataListener<TableDownloadBean>(new Handler(Looper.getMainLooper()) {
            // Running each posted callback at once, on the posting thread, makes onDataChanged run
            // on the download thread itself, so it can block that thread.
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                msg.getCallback().run();
                return true;
            }
        }) {
            @Override
            public void onDataChanged(int changeType, TableDownloadBean data) {
                // Only the save with status 2 blocks; earlier saves pass straight through.
                if (data.downloadStatus == 2) {
                    saved.countDown();
                    try {
                        // The 10-second cap keeps the download thread from hanging forever if go
                        // is never counted down.
                        go.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        };
        BaseDbBean.registerContentObserver(TableDownloadBean.TABLE_NAME, hold);
        DownloadActivity center = Downloads.open(DownloadActivity.class, new Intent(app(), DownloadActivity.class));
        RecyclerView list = fragment(center, DownloadingFragment.class).getView().findViewById(R.id.recycleview_download);
        row(list, 0).performClick();
        // reached is false if status 2 is not saved within 10 seconds; it is asserted only after
        // go is released, so the download thread is never left blocked.
        boolean reached = saved.await(10, TimeUnit.SECONDS);
        // Unregistering before the idle keeps hold from blocking the main thread when the list's
        // own write notifies listeners.
        BaseDbBean.unregisterContentObserver(TableDownloadBean.TABLE_NAME, hold);
        ShadowLooper.idleMainLooper(); // the list's listener writes its row meanwhile
        go.countDown();
        assertTrue(reached);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The row keeps status 2 even though the list wrote its own copy while the download thread
        // was held.
        assertEquals(2, rows("calc_s22").get(0).downloadStatus);
    }

    @Test
    public void itsViewCanBeMadeAgainAsAReattachedFragmentDoes() throws Exception {
        Downloads.loginAndStoreChapters();
        DownloadActivity center = Downloads.open(DownloadActivity.class, new Intent(app(), DownloadActivity.class));
        DownloadingFragment downloading = fragment(center, DownloadingFragment.class);
        // Detaching and then attaching with commitNow forces the fragment to create its view a
        // second time, and that must succeed.
        center.getSupportFragmentManager().beginTransaction().detach(downloading).commitNow();
        center.getSupportFragmentManager().beginTransaction().attach(downloading).commitNow();
        assertNotNull(downloading.getView());
    }
}
