/*
 * Lists a course's chapters and their sections in an always-expanded list, and lets the user start
 * or toggle a section's download by tapping it. At creation, the course id from the intent drives
 * loadDownloadRecords, which groups this course's local download rows by section id; loadChapters
 * then marks every section that has a row as downloaded. A tapped section passes network checks,
 * and then downloadSequential asks the presenter for the section's verticals. On success the
 * stored vertical rows are replaced and handleDownloadState starts or pauses that section's task.
 * Tasks are kept per section id in downloadTasks, so later handling of a section finds the same
 * task.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mediaplayer.VideoUtils;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSourseBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsChildrenBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableVerticalVideo;
import com.peldavan.mobile.xuetangxcloud.presenter.course.CourseChapterPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.CommonUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetUtils;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.util.VisitInfoNew;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadTask;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.ChapterAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.ConfirmDialog;

import db.utils.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import xtcore.utils.PreferenceUtils;

public class DownSelectChaterActivity extends BaseActivity implements View.OnClickListener, ViewInitializer {
    private TextView courseNameView;
    private TextView actionBarTitle;
    private ImageView backButton;
    private ExpandableListView chapterListView;
    private RelativeLayout chapterMainLayout;
    private ChapterAdapter chapterAdapter;
    private TextView editButton;

    private String courseName;
    private String courseId;
    /**
     * Decides where the action-bar button goes: empty or "download_activity" opens the download
     * screen, and any other value opens the home screen.
     */
    private String from;   //来源页面

    /**
     * Keyed by section id; entries are added only in requestChapterSource and are never removed
     * here.
     */
    private HashMap<String, DownloadTask> downloadTasks = new HashMap<>();
    private List<TabCourseChapterBean> chapters = new ArrayList<>();
    private Map<String, SequentialsBean> sequentialMap = new HashMap<>();
    /**
     * Filled by loadDownloadRecords before loadChapters reads it, so that order of calls has to
     * stay; loadChapters dereferences this map without a null check.
     */
    ConcurrentHashMap<String, CopyOnWriteArrayList<TableDownloadBean>> sequenceDownloads;  //保存本地有下载记录的小节

    private CourseChapterPresenter chapterPresenter;
    private TableVerticalVideo videoTable;

    volatile String currentSequenceId = "";
    /**
     * Read again in initDate and onResume, so a preference changed elsewhere takes effect on
     * return; it defaults to true when the preference was never set.
     */
    private boolean wifiOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_more);
        // initView must come first: initDate writes courseNameView, and loadChapters uses
        // chapterAdapter and chapterListView created there.
        initView();
        initDate();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wifiOnly = PreferenceUtils.getPrefBoolean(DownSelectChaterActivity.this, ContantUtils.WIFI_ONLY, true);
    }

    @Override
    public int getLayoutId() {
        // The layout is set directly in onCreate with setContentView, and this returns 0.
        return 0;
    }

    @Override
    public void initDate() {
        wifiOnly = PreferenceUtils.getPrefBoolean(DownSelectChaterActivity.this, ContantUtils.WIFI_ONLY, true);
        courseName = getIntent().getStringExtra("course_name");
        courseNameView.setText(courseName);
        courseId = getIntent().getStringExtra("course_id");
        // Without a course id nothing can be queried, so the screen closes before loading any
        // records; initListener still runs afterwards.
        if (TextUtils.isEmpty(courseId)) {
            finish();
            return;
        }
        from = getIntent().getStringExtra("from");

        loadDownloadRecords();
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        chapterListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming every group click keeps groups from collapsing, so together with
                // expandAllGroups every section stays visible.
                return true;
            }
        });
        chapterListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (Utils.checkNoNetworkTips(DownSelectChaterActivity.this)) {
                    return true;
                }
                // With the wifi-only preference off, a non-wifi connection only produces a warning
                // toast and the tap carries on.
                if (!wifiOnly) {   //非wifi
                    if (NetUtils.getAPNType(DownSelectChaterActivity.this) != android.net.ConnectivityManager.TYPE_WIFI) {
                        CommonUtils.showToast(DownSelectChaterActivity.this, getResources().getString(R.string.text_wifi_toast));
                    }
                }

                SequentialsBean bean = chapters.get(groupPosition).getListSequence().get(childPosition);
                // Sections already marked downloaded, either from local records or by an earlier
                // tap in handleDownloadState, ignore further taps.
                if (bean.isDownload()) {
                    return true;
                }

                String sequenceId = bean.getId();
                DownloadTask task = downloadTasks.get(sequenceId);
                // A task created here is not stored in downloadTasks; it is used only to read the
                // status below.
                if (task == null) {
                    task = new DownloadTask();
                }

                // Only a task whose download status code is 0 goes on to the wifi check and the
                // download request; any other status makes the tap do nothing.
                if (task.getStatus().getDownloadStatus() == 0) {
                    // The preference is read again here rather than from wifiOnly. When wifi-only
                    // is on and the device is not on wifi, a dialog offers the settings screen and
                    // the tap ends without downloading.
                    if (PreferenceUtils.getPrefBoolean(DownSelectChaterActivity.this, ContantUtils.WIFI_ONLY, true)) {
                        if (NetUtils.getAPNType(DownSelectChaterActivity.this) != android.net.ConnectivityManager.TYPE_WIFI) {
                            ConfirmDialog dialog = new ConfirmDialog(DownSelectChaterActivity.this, R.style.DefaultDialog, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    ActivityUtils.startSettingActivity(DownSelectChaterActivity.this);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onShow() {

                                }
                            });

                            dialog.setMessage(getString(R.string.text_download_wifi_error));
                            dialog.setConfirmText(getString(R.string.text_setting));
                            dialog.setCancelText(getString(R.string.text_cancel));
                            dialog.show();
                            return true;
                        }
                    }

                    downloadSequential(groupPosition, childPosition);
                }

                return true;
            }
        });


    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        backButton.setVisibility(View.VISIBLE);
        actionBarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        courseNameView = (TextView) findViewById(R.id.tv_course_name);
        editButton = (TextView) findViewById(R.id.tv_actionbar_edit);
        chapterMainLayout = (RelativeLayout) findViewById(R.id.rl_download_chapter_main);

        actionBarTitle.setText(R.string.text_choose_chapter);
        editButton.setVisibility(View.VISIBLE);
        editButton.setText(R.string.text_scan_download);
        chapterListView = (ExpandableListView) findViewById(R.id.explistview_detail);
        chapterAdapter = new ChapterAdapter(this);
        chapterListView.setAdapter(chapterAdapter);

        chapterPresenter = new CourseChapterPresenter();
        videoTable = new TableVerticalVideo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;

            case R.id.tv_actionbar_edit: //编辑
                if (TextUtils.isEmpty(from) || TextUtils.equals(from, "download_activity")) {
                    ActivityUtils.startDownloadActivity(this);
                } else {
                    ActivityUtils.startHomeActivity(this);
                }
                break;
        }
    }

    /**
     * downloadSequential 下载小节视频
     *
     * @param groupPosition 章
     * @param childPosition 小节
     */
    private void downloadSequential(final int groupPosition, final int childPosition) {
        SequentialsBean sequentialsBean = chapters.get(groupPosition).getListSequence().get(childPosition);
        final String sequenceId = sequentialsBean.getId();

        videoTable.getAllVerticalsBeans(courseId, sequenceId);
        VisitInfoNew.getVertical(courseId, sequenceId);
        // The download itself is driven by requestChapterSource, which fetches the verticals
        // asynchronously and continues in its callback.
        requestChapterSource(groupPosition, childPosition);
    }

    /**
     * handleDownloadState 处理小节的下载状态
     *
     * @param groupPosition 章
     * @param childPosition 小节
     * @param sequenceId    小节ID
     * @param verticals     竖板列表
     */
    private void handleDownloadState(int groupPosition, int childPosition, final String sequenceId, ArrayList<VerticalsBean> verticals) {
        // Called from the request's success callback, so the task normally exists already because
        // requestChapterSource registered it; otherwise a fresh, unregistered task is used.
        DownloadTask downloadTask = downloadTasks.get(sequenceId);
        if (downloadTask == null) {
            downloadTask = new DownloadTask();
        }

        // Marking the section downloaded right away makes the child click handler ignore further
        // taps on it.
        chapters.get(groupPosition).getListSequence().get(childPosition).setDownload(true);
        chapterAdapter.notifyDataSetChanged();

        // Clears the loading flag that requestChapterSource set, then binds the task to the
        // fetched verticals, the chapter, the section, their positions and the course name before
        // its status is read.
        downloadTask.setLoading(false);
        downloadTask.init(verticals, chapters.get(groupPosition), chapters.get(groupPosition).getListSequence().get(childPosition), groupPosition, childPosition, courseName);

        // UNSTART and PAUSE start the task only when both the storage check and the wifi check
        // pass; INQUEUQ and DOWNLAODING pause it. Handling the same task twice therefore toggles
        // it between running and paused.
        switch (downloadTask.getStatus()) {
            case UNSTART:
                if (Utils.checkAvailableSize(this) && Utils.checkOnlyWifi(this, wifiOnly)) {
                    downloadTask.start();
                }
                // Track traces are sent for a first start even when a check failed and the task
                // did not start.
                traceDownloads(verticals);
                break;

            case INQUEUQ:
                downloadTask.pause();
                break;

            case DOWNLAODING:
                downloadTask.pause();
                break;

            case PAUSE:
                if (Utils.checkAvailableSize(this) && Utils.checkOnlyWifi(this, wifiOnly)) {
                    downloadTask.start();
                }
                break;
        }
    }

    /**
     * For each child of every vertical, passes its English and Chinese track values to
     * VideoUtils.downloadTrace; empty or null values are skipped.
     */
    private void traceDownloads(List<VerticalsBean> verticals) {
        for (VerticalsBean vertical : verticals) {
            for (VerticalsChildrenBean child : vertical.getChildren()) {
                if (!TextUtils.isEmpty(child.getTrack_en())) {
                    VideoUtils.downloadTrace(child.getTrack_en());
                }
                if (!TextUtils.isEmpty(child.getTrack_zh())) {
                    VideoUtils.downloadTrace(child.getTrack_zh());
                }
            }
        }
    }

    /**
     * loadDownloadRecords 按小节读取本课程的下载记录
     */
    private void loadDownloadRecords() {
        // Reads every download row for this course. Rows with section ids A, A, B end up grouped
        // as A to [row1, row2] and B to [row3].
        List<TableDownloadBean> downloads = new TableDownloadBean().query(null, "course_id=?", new String[]{courseId}, null, null, null);
        sequenceDownloads = new ConcurrentHashMap<>();
        for (int i = 0; i < downloads.size(); i++) {
            TableDownloadBean download = downloads.get(i);
            CopyOnWriteArrayList<TableDownloadBean> downloadBeans = sequenceDownloads.get(download.sequenceId);
            if (downloadBeans == null) {
                downloadBeans = new CopyOnWriteArrayList<>();
                downloadBeans.add(download);
                sequenceDownloads.put(download.sequenceId, downloadBeans);
            } else {
                downloadBeans.add(download);
            }
        }

        // Chapters are built only after the grouping is complete, because loadChapters looks each
        // section up in sequenceDownloads.
        loadChapters();
    }

    /**
     * requestChapterSource 请求竖板信息
     *
     * @param groupPosition 章
     * @param childPosition 小节
     */
    private void requestChapterSource(final int groupPosition, final int childPosition) {
        CommonUtils.showToast(this, getResources().getString(R.string.text_load_join));
        final String sequenceId = chapters.get(groupPosition).getListSequence().get(childPosition).getId();
        // The task is registered before the request so that both callbacks can find it by section
        // id when they clear its loading flag.
        DownloadTask downloadTask = downloadTasks.get(sequenceId);
        if (downloadTask == null) {
            downloadTask = new DownloadTask();
            downloadTasks.put(sequenceId, downloadTask);
        }

        downloadTask.setLoading(true);
        chapterPresenter.loadSequentialSources(courseId, sequenceId, new DataCallback<CourseChapterSourseBean>() {
            @Override
            public void onStart(String requestUrl) {

            }

            @Override
            public void onSuccess(String requestUrl, final CourseChapterSourseBean chapterBean) {
                final ArrayList<VerticalsBean> verticals = chapterBean.getVerticals();
                // A single child with an empty source aborts the whole section: a toast is shown,
                // the loading flag is cleared, and nothing is stored or started.
                for (VerticalsBean vertical : verticals) {
                    ArrayList<VerticalsChildrenBean> children = vertical.getChildren();
                    for (VerticalsChildrenBean child : children) {
                        if (TextUtils.isEmpty(child.getSource())) {
                            CommonUtils.showToast(DownSelectChaterActivity.this, "获取数据失败，请重试");
                            downloadTasks.get(sequenceId).setLoading(false);
                            return;
                        }
                    }
                }
                // Deleting the section's stored verticals before inserting the newly built list
                // leaves the table holding only the latest set for that section.
                videoTable.deleteVerticals(courseId, sequenceId);
                List<TableVerticalVideo> videos = TableVerticalVideo.buildVerticalList(courseId, sequenceId, verticals);
                DBUtils.insertAll(videos);

                handleDownloadState(groupPosition, childPosition, sequenceId, verticals);
            }

            @Override
            public void onError(String requestUrl, Throwable throwable) {
                CommonUtils.showToast(DownSelectChaterActivity.this, "获取课程信息失败");
                // Clearing the flag lets the task be requested again on the next tap.
                downloadTasks.get(sequenceId).setLoading(false);
            }
        });
    }

    /**
     * loadChapters 加载目录列表
     */
    private void loadChapters() {
        if (chapters == null) {
            chapters = new ArrayList<TabCourseChapterBean>();
        } else {
            chapters.clear();
        }

        TabCourseChapterBean.ChapterData chapterData = new TabCourseChapterBean().getVideoChapterList(courseId);
        // The list cleared above is replaced by a new one converted from the course's stored
        // chapter data, and that new list is what the adapter receives.
        chapters = new TabCourseChapterBean().convert(courseId, chapterData);

        for (int i = 0; i < chapters.size(); i++) {
            TabCourseChapterBean chapter = chapters.get(i);
            ArrayList<SequentialsBean> listSequence = chapter.getListSequence();
            if (listSequence != null) {
                for (int j = 0; j < listSequence.size(); j++) {
                    SequentialsBean bean = listSequence.get(j);
                    CopyOnWriteArrayList<TableDownloadBean> download = sequenceDownloads.get(bean.id);
                    // A section counts as downloaded when at least one download row exists for its
                    // id; chapters with a null section list are skipped.
                    if (download != null && download.size() > 0) {
                        bean.setDownload(true);
                    }
                }

                chapter.setListSequence(listSequence);
            }
        }

        // The adapter gets the marked list first, and expanding the groups afterwards keeps every
        // chapter open.
        chapterAdapter.setChapters(chapters);
        expandAllGroups();
    }

    public void expandAllGroups() {
        // A null or empty chapter list leaves the view unexpanded.
        if (chapters == null || chapters.size() <= 0) {
            return;
        }

        for (int i = 0; i < chapters.size(); i++) {
            chapterListView.expandGroup(i);
        }
    }
}
