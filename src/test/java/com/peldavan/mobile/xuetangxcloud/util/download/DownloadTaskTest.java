/*
 * Drives DownloadTask and VideoDownloadManager against the stub server and checks the download
 * table and the files they produce. The first two tests sign in, store the course tree and build
 * tasks through the same source lookup the chooser uses. They then start, pause or resume the
 * tasks while holding the manager's monitor, so both tasks change together. Progress is read
 * either from a table observer or by polling rows. The last test checks only how getStatus folds
 * the statuses of a task's rows into one.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static com.peldavan.mobile.xuetangxcloud.util.download.Downloads.*;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;

import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSourseBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.course.CourseChapterPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import db.utils.BaseDbBean;
import db.utils.TableDataListener;

/** The download engine, with the status rule of a task and resuming a partial file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Test
    public void startedTasksAreFetchedOneByOneIntoStorageWithProgressAndStatusInTheTable() throws Exception {
        Downloads.loginAndStoreChapters();
        List<String> changes = new ArrayList<>();
        TableDataListener<TableDownloadBean> listener = new TableDataListener<TableDownloadBean>(new Handler(Looper.getMainLooper())) {
            @Override
            public void onDataChanged(int changeType, TableDownloadBean data) {
                // Each change is recorded as section:changeType:status:percent, the form the
                // expected steps use.
                changes.add(data.sequenceId + ":" + changeType + ":" + data.downloadStatus + ":" + data.percent);
            }
        };
        DownloadTask first = task(1, 0);
        DownloadTask second = task(1, 1);
        BaseDbBean.registerContentObserver(TableDownloadBean.TABLE_NAME, listener);
        // While this thread holds the manager's monitor, any code synchronized on it in another
        // thread waits until both tasks have been started.
        synchronized (VideoDownloadManager.getInstance()) {
            first.start();
            second.start();
        }
        // Waiting for the second section's last change means both downloads ran to the end.
        waitFor(() -> changes.contains("calc_s22:5:2:100"));
        BaseDbBean.unregisterContentObserver(TableDownloadBean.TABLE_NAME, listener);

        // queued, then one at a time: downloading, progress (5 % steps, 100 at the end), complete
        List<String> steps = Arrays.asList("calc_s21:1:3:-1", "calc_s22:1:3:-1", "calc_s21:5:0:-1", "calc_s21:5:0:100",
                "calc_s21:5:2:100", "calc_s22:5:0:-1", "calc_s22:5:0:100", "calc_s22:5:2:100");
        // Filtering keeps only the listed entries, in the order seen, so intermediate percent
        // updates do not matter but any reordering of these steps fails. By the status cases
        // below, 3 counts as queued, 0 as downloading and 2 as complete.
        assertEquals(steps, changes.stream().filter(steps::contains).collect(Collectors.toList()));
        assertServed("cc_calc_211", rows("calc_s21").get(0).path);
        assertServed("cc_calc_221", rows("calc_s22").get(0).path);
        assertTrue(TestApp.server.requests().contains("GET http://demo.service.example/api/v2/video/cc_calc_211/10"));
    }

    @Test
    public void aPausedDownloadGoesOnFromTheEndOfItsFile() throws Exception {
        Downloads.loginAndStoreChapters();
        DownloadTask partial = task(1, 0);
        DownloadTask whole = task(1, 1);
        // Both tasks are started and paused before any code synchronized on the manager in another
        // thread can run, so the files below are written from a known state.
        synchronized (VideoDownloadManager.getInstance()) {
            partial.start();
            whole.start();
            partial.pause();
            whole.pause();
        }
        byte[] served = Files.readAllBytes(new File("stubs/server/files/cc_calc_211_10.mp4").toPath());
        byte[] kept = new byte[1000];
        Arrays.fill(kept, (byte) 'x');
        Files.write(new File(partial.getFirstBean().path).toPath(), kept);
        // Files.copy without options fails if the target exists, so the paused task must have left
        // no file at that path.
        Files.copy(new File("stubs/server/files/cc_calc_221_10.mp4").toPath(), new File(whole.getFirstBean().path).toPath());

        partial.resume();
        whole.resume();
        waitFor(() -> rows("calc_s21").get(0).downloadStatus == 2 && rows("calc_s22").get(0).downloadStatus == 2);
        byte[] file = Files.readAllBytes(new File(partial.getFirstBean().path).toPath());
        // The 1000 kept bytes stay untouched and the rest equals the served file from offset 1000,
        // so the download continued from the file's length instead of starting over.
        assertArrayEquals(kept, Arrays.copyOf(file, 1000));
        assertArrayEquals(Arrays.copyOfRange(served, 1000, served.length), Arrays.copyOfRange(file, 1000, file.length));
        // The file that was already whole gets no bytes added.
        assertServed("cc_calc_221", whole.getFirstBean().path);
    }

    @Test
    public void aTaskIsLoadingThenDownloadingQueuedPausedUnstartedInThatOrderAndCompleteOnlyWhenAllAre() {
        DownloadTask task = new DownloadTask();
        assertEquals(DownloadStatus.UNSTART, task.getStatus());
        assertEquals(0, task.getStatus().getDownloadStatus());
        task.setLoading(true);
        assertEquals(DownloadStatus.LOADING, task.getStatus());
        assertTrue(task.getStatus().getDownloadStatus() != 0);
        task.setLoading(false);

        // Each case lists its rows' statuses, and the highest-ranking state present wins. {3, 0,
        // 1} has 0 and is DOWNLAODING; {1, 3, 2} lacks 0 and is INQUEUQ; {-1, 1, 2} is PAUSE; {2,
        // -1} is UNSTART.
        int[][] cases = {{2, -1}, {-1, 1, 2}, {1, 3, 2}, {3, 0, 1}};
        DownloadStatus[] expected = {DownloadStatus.UNSTART, DownloadStatus.PAUSE, DownloadStatus.INQUEUQ, DownloadStatus.DOWNLAODING};
        for (int i = 0; i < cases.length; i++) {
            task = new DownloadTask();
            for (int status : cases[i]) task.addBean(bean(status));
            assertEquals(expected[i], task.getStatus());
        }
        task = new DownloadTask();
        task.addBean(bean(2));
        task.addBean(bean(2));
        // The task is COMPLETE only when every row is 2.
        assertEquals(DownloadStatus.COMPLETE, task.getStatus());
    }

    private static TableDownloadBean bean(int status) {
        TableDownloadBean bean = new TableDownloadBean();
        bean.downloadStatus = status;
        return bean;
    }

    /** A section's task made as the chooser makes it: its verticals fetched, then init. */
    private static DownloadTask task(int group, int child) {
        // Groups come from the course's video chapters as stored by loginAndStoreChapters, so that
        // must have run first.
        TabCourseChapterBean chapter = new TabCourseChapterBean().convert(COURSE,
                new TabCourseChapterBean().getVideoChapterList(COURSE)).get(group);
        CourseChapterSourseBean[] source = new CourseChapterSourseBean[1];
        String sequenceId = chapter.getListSequence().get(child).getId();
        new CourseChapterPresenter().loadSequentialSources(COURSE, sequenceId, new DataCallback<CourseChapterSourseBean>() {
            @Override
            public void onSuccess(String url, CourseChapterSourseBean data) {
                source[0] = data;
            }
        });
        waitFor(() -> source[0] != null);
        DownloadTask task = new DownloadTask();
        task.init(source[0].getVerticals(), chapter, chapter.getListSequence().get(child), group, child, "微积分");
        return task;
    }
}
