package com.peldavan.mobile.xuetangxcloud.view.fragment.download;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static com.peldavan.mobile.xuetangxcloud.util.download.Downloads.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.peldavan.mobile.xuetangxcloud.R;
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

/** J21 the downloading list of the download centre. */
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
        assertTrue(text(screen, R.id.tv_memory_all).startsWith("已使用"));

        synchronized (VideoDownloadManager.getInstance()) {
            tap(chooser, 1, 0);
            waitFor(() -> !rows("calc_s21").isEmpty());
            tap(chooser, 1, 1);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertEquals("2.1 导数的概念", text(row(list, 0), R.id.tv_course_name));
            assertEquals("微积分", text(row(list, 0), R.id.tv_course_score));
            row(list, 0).performClick();
        }
        waitFor(() -> list.getAdapter().getItemCount() == 1 && done.getAdapter().getItemCount() == 1);
        assertServed("cc_calc_221", rows("calc_s22").get(0).path);
        assertEquals(1, rows("calc_s21").get(0).downloadStatus);
        assertEquals(0, ((SeekBar) row(list, 0).findViewById(R.id.sb_progress)).getProgress());
        assertEquals(R.mipmap.ic_download_pause, shadowOf(((ImageView) row(list, 0).findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());

        row(list, 0).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertServed("cc_calc_211", rows("calc_s21").get(0).path);

        synchronized (VideoDownloadManager.getInstance()) {
            tap(chooser, 2, 0);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            row(list, 0).performClick();
        }
        File partial = new File(rows("calc_s41").get(0).path);
        Files.write(partial.toPath(), new byte[100]);
        center.findViewById(R.id.tv_actionbar_edit).performClick();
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
}
