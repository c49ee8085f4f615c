/*
 * Drives the per-course download detail screen under Robolectric. The Downloads helper logs in,
 * seeds the chapters and download rows, and opens the screen; each test then checks the list, its
 * edit mode and its empty view. Only finished sections are listed, two rows per section, so the
 * paused calc_s22 never appears. Deletes finish after the tap, so each test polls the adapter's
 * count.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.download;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static com.peldavan.mobile.xuetangxcloud.util.download.Downloads.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.download.Downloads;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The download detail of one course. */
@RunWith(RobolectricTestRunner.class)
public class DownDetailActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, even one whose assertions failed, so the Downloads teardown
        // always happens before the next test.
        Downloads.closeAll();
    }

    @Test
    public void theFinishedSectionsAreListedBySectionAndTheSelectedAreDeleted() throws Exception {
        Downloads.loginAndStoreChapters();
        Downloads.twoFinishedOnePaused();
        // The path is read before the delete, because the row holding it is gone afterwards and
        // the file's removal must still be checked.
        File finished = new File(rows("calc_s21").get(0).path);
        DownDetailActivity detail = Downloads.openDetail();
        RecyclerView list = detail.findViewById(R.id.recycleview_detail);
        // Rows 0 and 1 belong to section 1.3 and rows 2 and 3 to section 2.1; the paused calc_s22
        // has no rows.
        assertEquals("1.3 数列的极限", text(row(list, 0), R.id.tv_title));
        assertEquals("1个视频", text(row(list, 1), R.id.tv_video_count));
        assertEquals("2.1 导数的概念", text(row(list, 2), R.id.tv_title));

        detail.findViewById(R.id.ll_download_more).performClick();
        Intent more = shadowOf(app()).getNextStartedActivity();
        assertEquals(DownSelectChaterActivity.class.getName(), more.getComponent().getClassName());
        // The chooser learns which course to offer from the course_id extra.
        assertEquals(COURSE, more.getStringExtra("course_id"));

        detail.findViewById(R.id.tv_actionbar_edit).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_home_bottom_bar).getVisibility());
        // Row 3 is the second row of section 2.1, so only calc_s21 is selected, as the 删除(1) label
        // then confirms.
        row(list, 3).performClick();
        row(list, 0); // the frame after the tap, before the next one
        assertEquals("删除(1)", text(detail.getWindow().getDecorView(), R.id.tv_delete));
        detail.findViewById(R.id.tv_delete).performClick();
        // Deleting one of the two listed sections leaves 4 − 2 = 2 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(rows("calc_s21").isEmpty());
        assertFalse(finished.exists());

        // After the first delete, select-all covers only calc_s13, the one listed section left.
        detail.findViewById(R.id.ll_checkall).performClick();
        row(list, 0);
        detail.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_no_date).getVisibility());
        assertTrue(rows("calc_s13").isEmpty());
        // The paused row survives select-all because it was never listed, so it could never be
        // selected.
        assertEquals(1, rows("calc_s22").size());
    }

    @Test
    public void aReloadWithNoFinishedSectionLeftShowsTheEmptyView() throws Exception {
        Downloads.loginAndStoreChapters();
        Downloads.twoFinishedOnePaused();
        DownDetailActivity detail = Downloads.openDetail();
        RecyclerView list = detail.findViewById(R.id.recycleview_detail);
        rows("calc_s13").get(0).delete();
        rows("calc_s21").get(0).delete();
        TableDownloadBean paused = rows("calc_s22").get(0);
        paused.delete();
        paused.insert(false, null); // a row added to the course reloads the detail
        // calc_s22 comes back paused, so the reload finds no finished section and lists nothing.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_no_date).getVisibility());
    }
}
