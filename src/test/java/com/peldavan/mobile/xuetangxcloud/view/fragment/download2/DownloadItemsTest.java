/*
 * Checks the progress a DownloadSequenceItem derives from its task's rows, and how many sections a
 * DownloadCourseItem counts as finished.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.download2;

import static org.junit.Assert.*;

import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadTask;

import org.junit.Test;

/** The rules the download lists show: a section's progress and a course's count of finished sections. */
public class DownloadItemsTest {

    @Test
    public void aSectionsProgressIsTheAverageWithFinishedVideosAt100AndUnstartedAt0() {
        DownloadSequenceItem item = new DownloadSequenceItem();
        item.setDownloadTask(task("s1:2:-1", "s1:1:45", "s1:-1:-1"));
        // The expected 48 fits status 2 counting as 100 and status -1 as 0, whatever percent is
        // stored: (100 + 45 + 0) / 3 truncates to 48, while averaging the stored -1, 45 and -1
        // would give 14.
        assertEquals(48, item.getProgress());
    }

    @Test
    public void aCourseCountsOnlySectionsWhoseVideosAreAllFinished() {
        DownloadCourseItem course = new DownloadCourseItem();
        // s1 has two status-2 rows, s2 mixes a 2 with a 1, and s3 has a single 2. The expected 2
        // means a repeated section counts once and a mixed section does not count at all.
        course.setDownloadTask(task("s1:2:100", "s2:2:100", "s2:1:40", "s3:2:100", "s1:2:100"));
        assertEquals(2, course.getCompletedCount());
        assertTrue(course.hasCompletedSequence());
        // The second task replaces the first one's count rather than adding to it.
        course.setDownloadTask(task("s1:1:40", "s2:0:10"));
        assertEquals(0, course.getCompletedCount());
        assertFalse(course.hasCompletedSequence());
    }

    /** Rows given as "sequence:status:percent". */
    private static DownloadTask task(String... rows) {
        DownloadTask task = new DownloadTask();
        for (String row : rows) {
            String[] f = row.split(":");
            TableDownloadBean bean = new TableDownloadBean();
            bean.sequenceId = f[0];
            bean.downloadStatus = Integer.parseInt(f[1]);
            bean.percent = Integer.parseInt(f[2]);
            task.addBean(bean);
        }
        return task;
    }
}
