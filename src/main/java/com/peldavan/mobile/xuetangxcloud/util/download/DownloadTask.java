/*
 * Groups the download records for one section, a course or a header row, and drives their life
 * cycle through the VideoDownloadManager singleton. init builds or reloads the records. start,
 * pause, resume, delete and cancel change each record's stored status and the manager's queue.
 * getStatus folds the per-record states into one state for display. Status writes and manager
 * calls happen in a fixed order so the download thread cannot overwrite a status that was just
 * saved.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsChildrenBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一组下载记录（T_DOWNLOAD 的行）：一个小节、一门课，或下载详情里的标题行。
 * 真正的下载由 VideoDownloadManager 完成。
 */
public class DownloadTask {
    /**
     * 标清，DOWN_XXH 设置的含义不明，不读取
     */
    private static final int QUALITY_SD = 10;

    /**
     * Copy-on-write, so the loops below iterate a snapshot and an addBean during a loop cannot
     * break it.
     */
    private List<TableDownloadBean> beans = new CopyOnWriteArrayList<>();
    /**
     * While set, getStatus reports LOADING whatever the records say.
     */
    private boolean loading;
    /**
     * Checkbox state kept for the list that shows this task.
     */
    private boolean selected;

    private boolean isHeader;
    private String title;
    private String chapterId;
    private String sectionId;
    /**
     * Used only by header rows; other rows compute their state from their records.
     */
    private DownloadStatus state;

    public DownloadTask() {
    }

    /**
     * 下载详情的标题行
     */
    public DownloadTask(boolean isHeader, String title, String chapterId, String sectionId) {
        this.isHeader = isHeader;
        this.title = title;
        this.chapterId = chapterId;
        this.sectionId = sectionId;
    }

    /**
     * 由小节的竖板生成下载记录；已存过的视频沿用库里的记录
     */
    public void init(ArrayList<VerticalsBean> verticals, TabCourseChapterBean chapter, SequentialsBean section,
                     int groupPosition, int childPosition, String courseName) {
        // Clearing first lets init run again on the same task without duplicating records.
        beans.clear();
        for (VerticalsBean vertical : verticals) {
            for (VerticalsChildrenBean child : vertical.getChildren()) {
                TableDownloadBean bean = new TableDownloadBean();
                bean.convertData(child, chapter, section, courseName);
                // The unique id from convertData is the key; a saved row wins, so its status,
                // progress, path and positions are kept.
                List<TableDownloadBean> stored = bean.query(null, "unique_id = ?", new String[]{bean.uniqueId}, null, null, null);
                if (stored.size() > 0) {
                    bean = stored.get(0);
                } else {
                    bean.chapterNum = groupPosition;
                    bean.sequenceNum = childPosition;
                    // The index is taken before the add and counts all children of all verticals
                    // so far, so the first video in the section gets 0 and the third gets 2.
                    bean.videoNum = beans.size();
                    bean.insertTime = System.currentTimeMillis();
                    // Quality is fixed to standard definition. The path below replaces every
                    // non-word character of the unique id with an underscore, so an id like a/b:c
                    // becomes a_b_c.
                    bean.quality = QUALITY_SD;
                    // 每条记录一个文件（同一视频可属于不同课程）
                    bean.path = MyStorageManager.currentPath + "/" + ContantUtils.P_VIDEO + bean.uniqueId.replaceAll("\\W", "_") + ".mp4";
                }
                beans.add(bean);
            }
        }
    }

    /**
     * 未完成的视频进入下载队列
     */
    public void start() {
        for (TableDownloadBean bean : beans) {
            // Completed videos are skipped, so restarting a section never downloads them again.
            if (bean.getDownloadStatus() != DownloadStatus.COMPLETE) {
                // The row must be saved before add, because add re-reads it from the table by
                // unique id and takes the first result.
                save(bean, DownloadStatus.INQUEUQ);
                VideoDownloadManager.getInstance().add(bean);
            }
        }
    }

    public void pause() {
        for (TableDownloadBean bean : beans) {
            if (bean.getDownloadStatus() != DownloadStatus.COMPLETE) {
                // The record is removed from the manager first. That clears the manager's current
                // record, so the download thread stops writing progress and cannot overwrite the
                // PAUSE saved next.
                VideoDownloadManager.getInstance().remove(bean);
                save(bean, DownloadStatus.PAUSE);
            }
        }
    }

    public void resume() {
        // Only a fully paused task restarts; a task with any video still downloading or queued is
        // left as it is, because getStatus gives those states priority.
        if (getStatus() == DownloadStatus.PAUSE) {
            start();
        }
    }

    /**
     * 停止下载，删除文件和记录（库里已没有的记录不再通知）
     */
    public void delete() {
        // The beans list itself is not cleared; callers drop this task from their own lists.
        for (TableDownloadBean bean : beans) {
            remove(bean);
        }
    }

    /**
     * 删除视频全部完成的小节，有未完成视频的小节整个留在正在缓存里
     */
    public void cancel() {
        // Collects the section ids of all unfinished records, so a section with even one
        // unfinished video is kept whole.
        List<String> unfinished = new ArrayList<>();
        for (TableDownloadBean bean : beans) {
            if (bean.getDownloadStatus() != DownloadStatus.COMPLETE) {
                unfinished.add(bean.sequenceId);
            }
        }
        for (TableDownloadBean bean : beans) {
            // Example: section s1 has one COMPLETE and one PAUSE video, and section s2 has two
            // COMPLETE videos. s1 is listed as unfinished and kept, while both s2 records are
            // removed.
            if (!unfinished.contains(bean.sequenceId)) {
                remove(bean);
            }
        }
    }

    /**
     * 删除本小节，beans 留给调用者从自己的列表里移除
     */
    public void reset() {
        delete();
    }

    private void remove(TableDownloadBean bean) {
        // The download is stopped first so the thread is not writing into the file while it is
        // being deleted.
        VideoDownloadManager.getInstance().remove(bean);
        new File(bean.path).delete();
        bean.delete();
    }

    /**
     * Writes the row keyed by unique_id; unlike the manager's save, it leaves percent untouched.
     */
    private void save(TableDownloadBean bean, DownloadStatus status) {
        bean.downloadStatus = status.getValue();
        bean.insert(true, "unique_id = ?", bean.uniqueId);
    }

    /**
     * 全部完成为 COMPLETE，否则依次看是否有下载中、排队、暂停的视频
     */
    public DownloadStatus getStatus() {
        // LOADING overrides everything, even a task whose records are all complete.
        if (loading) {
            return DownloadStatus.LOADING;
        }
        List<DownloadStatus> states = new ArrayList<>();
        for (TableDownloadBean bean : beans) {
            states.add(bean.getDownloadStatus());
        }
        // An empty task is not COMPLETE; it falls through and returns UNSTART.
        if (!states.isEmpty() && Collections.frequency(states, DownloadStatus.COMPLETE) == states.size()) {
            return DownloadStatus.COMPLETE;
        }
        // Checked in priority order, so one downloading video makes the whole task DOWNLAODING.
        // For example, the states COMPLETE, PAUSE and INQUEUQ give INQUEUQ.
        for (DownloadStatus status : new DownloadStatus[]{DownloadStatus.DOWNLAODING, DownloadStatus.INQUEUQ, DownloadStatus.PAUSE}) {
            if (states.contains(status)) {
                return status;
            }
        }
        return DownloadStatus.UNSTART;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public List<TableDownloadBean> getBeans() {
        return beans;
    }

    public void addBean(TableDownloadBean bean) {
        beans.add(bean);
    }

    public TableDownloadBean getFirstBean() {
        // Null when the task has no records, as for a header row.
        return beans.isEmpty() ? null : beans.get(0);
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getChapterId() {
        // Non-header rows read from their first record, so they need at least one record.
        return isHeader ? chapterId : getFirstBean().chapterId;
    }

    public String getSectionId() {
        return isHeader ? sectionId : getFirstBean().sequenceId;
    }

    public String getTitle() {
        return isHeader ? title : getFirstBean().sequenceName;
    }

    public DownloadStatus getState() {
        // Header rows have no records, so their state has to be provided through setState.
        return isHeader ? state : getStatus();
    }

    public void setState(DownloadStatus state) {
        this.state = state;
    }
}
