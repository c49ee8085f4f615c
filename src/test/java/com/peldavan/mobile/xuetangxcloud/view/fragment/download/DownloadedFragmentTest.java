/*
 * Tests the downloaded tab of the download centre through the shared Downloads helpers, which log
 * in, store chapters, seed download rows and open screens; closeAll in tearDown resets them. The
 * seeded data holds two finished sections and one paused one. The tab groups a course's finished
 * sections into one row that opens the course's detail screen. Edit, check all and delete must
 * remove finished rows and files but leave unfinished work in place, and a view made again must
 * leave no table listener once closed.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.download;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static com.peldavan.mobile.xuetangxcloud.util.download.Downloads.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.download.Downloads;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownDetailActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The downloaded list of the download centre. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentTest {

    @After
    public void tearDown() {
        Downloads.closeAll();
    }

    @Test
    public void aCourseShowsItsFinishedSectionsOpensItsDetailAndDeleteRemovesOnlyFinishedVideos() throws Exception {
        Downloads.loginAndStoreChapters();
        Downloads.twoFinishedOnePaused();
        // The file path is read before the delete so that its absence can be checked afterwards.
        File finished = new File(rows("calc_s13").get(0).path);
        DownloadActivity center = Downloads.open(DownloadActivity.class, new Intent(app(), DownloadActivity.class));
        ((ViewPager) center.findViewById(R.id.viewpager)).setCurrentItem(0);
        View screen = fragment(center, DownloadedFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.recycleview_download);
        // Two finished sections of one course collapse into one row, which shows the count of
        // finished sections.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("微积分", text(row(list, 0), R.id.tv_course_name));
        assertEquals("已下载2个小节", text(row(list, 0), R.id.tv_download_count));

        row(list, 0).performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(DownDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the course id and a source tag.
        assertEquals(Downloads.COURSE, detail.getStringExtra("course_id"));
        assertEquals("download_activity", detail.getStringExtra("from"));

        center.findViewById(R.id.tv_actionbar_edit).performClick();
        screen.findViewById(R.id.ll_checkall).performClick();
        // Idling runs the selection update, so the delete label counts the checked course.
        ShadowLooper.idleMainLooper();
        row(list, 0);
        assertEquals("删除(1)", text(screen, R.id.tv_delete));
        screen.findViewById(R.id.tv_delete).performClick();
        ShadowLooper.idleMainLooper();
        // With the course deleted, the empty view is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_no_date).getVisibility());
        // The rows of both finished sections are gone along with their file, while the paused
        // section of the same course keeps its row.
        assertTrue(rows("calc_s13").isEmpty() && rows("calc_s21").isEmpty());
        assertFalse(finished.exists());
        assertEquals(1, rows("calc_s22").size());
    }

    @Test
    public void deletingACourseKeepsItsHalfDoneSectionInTheDownloadingList() throws Exception {
        Downloads.loginAndStoreChapters();
        Downloads.twoFinishedOnePaused();
        File finished = new File(rows("calc_s21").get(0).path);
        // 2.1 half done: its video finished, 2.2's paused video moved into it
        TableDownloadBean paused = rows("calc_s22").get(0);
        paused.sequenceId = "calc_s21";
        // Writes the paused row back under calc_s21, matched by its unique id, so 2.1 now holds
        // one finished row and one paused row.
        paused.insert(true, "unique_id = ?", paused.uniqueId);
        DownloadActivity center = Downloads.open(DownloadActivity.class, new Intent(app(), DownloadActivity.class));
        ((ViewPager) center.findViewById(R.id.viewpager)).setCurrentItem(0);
        View screen = fragment(center, DownloadedFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.recycleview_download);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Only 1.3 is fully finished now, so only one section is counted.
        assertEquals("已下载1个小节", text(row(list, 0), R.id.tv_download_count));

        center.findViewById(R.id.tv_actionbar_edit).performClick();
        screen.findViewById(R.id.ll_checkall).performClick();
        screen.findViewById(R.id.tv_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(rows("calc_s13").isEmpty());
        // 2.1 keeps both its rows and its finished file because it still has unfinished work; only
        // 1.3 is removed.
        assertEquals(2, rows("calc_s21").size());
        assertTrue(finished.exists());
        // The half-done section still appears as one row in the downloading tab.
        assertEquals(1, ((RecyclerView) fragment(center, DownloadingFragment.class).getView()
                .findViewById(R.id.recycleview_download)).getAdapter().getItemCount());
    }

    @Test
    public void aViewMadeAgainLeavesNoTableListenerBehindOnceClosed() throws Exception {
        Downloads.loginAndStoreChapters();
        DownloadActivity center = Downloads.open(DownloadActivity.class, new Intent(app(), DownloadActivity.class));
        DownloadedFragment done = fragment(center, DownloadedFragment.class);
        // Detaching and then attaching with commitNow makes the fragment build a second view,
        // which registers its table listener again.
        center.getSupportFragmentManager().beginTransaction().detach(done).commitNow();
        center.getSupportFragmentManager().beginTransaction().attach(done).commitNow();
        // After closeAll, the rows seeded next and the idled looper must not reach the fragment;
        // groups stays empty only if no listener from either view is still registered.
        Downloads.closeAll();
        Downloads.twoFinishedOnePaused();
        ShadowLooper.idleMainLooper();
        assertTrue(done.groups.isEmpty());
    }
}
