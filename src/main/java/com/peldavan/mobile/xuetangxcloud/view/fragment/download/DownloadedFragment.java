/*
 * Lists completed downloads grouped by course, with a storage gauge and an edit mode for checking
 * and deleting whole course groups. loadDownloads reads every course-info and download row from
 * the local tables. groupDownloads buckets the downloads by courseId into DownloadCourseItem
 * groups, keeping only groups that have a completed sequence. Message 10000 on the handler then
 * either pushes groups into the adapter or shows the empty layout. A content observer on
 * T_DOWNLOAD keeps groups current as rows are added, updated or deleted. The edit-mode methods set
 * each group's checkable and checked flags and then send the same refresh. groups is the shared
 * state; the observer and updateDeleteButton lock on the fragment instance around it.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.download;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.mobile.xuetangxcloud.util.SDUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadTask;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownloadAdapter;
import com.peldavan.mobile.xuetangxcloud.view.fragment.download2.DownloadCourseItem;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;

import db.utils.TableDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载已完成
 */
public class DownloadedFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private LoadingDialog loadingDialog;
    private RelativeLayout noDataLayout;
    private RelativeLayout storageLayout;
    private TextView usedText;
    private TextView remainText;
    private ProgressBar storageProgress;

    private DownloadAdapter adapter;
    private LinearLayout bottomBar;
    private LinearLayout checkAllLayout;
    private CheckBox checkAll;
    private TextView deleteButton;
    /**
     * Changed only by toggleEditMode. groupDownloads and the observer read it so that newly built
     * groups match the current mode.
     */
    private boolean editMode;
    /**
     * Flat download rows from the last query; cleared and refilled on each loadDownloads.
     */
    private List<TableDownloadBean> downloads = new ArrayList<TableDownloadBean>();
    /**
     * Maps courseId to thumbnail. It is rebuilt on each load and also passed to bind() for groups
     * the observer creates later.
     */
    ConcurrentHashMap<String, String> courseThumbnails;
    private TableDataListener dataListener;
    /**
     * The groups shown on screen; this same list instance is passed to adapter.setData on every
     * refresh.
     */
    List<DownloadCourseItem> groups = new ArrayList<DownloadCourseItem>();

    /**
     * Created with no Looper argument, so it uses the looper of the thread that constructs the
     * fragment. Every refresh of dialog, empty state and adapter goes through message 10000 here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    // 更新数据
                    boolean isEmptyGroup = updateEmptyState();
                    // When there are no groups the adapter is not updated; its old rows stay but
                    // the list is hidden.
                    if (!isEmptyGroup) {
                        adapter.setData(groups);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Works in two passes. The first buckets rows by courseId, keeping query order inside each
     * course. For example, rows A(c1), B(c2), C(c1) give c1:[A,C] and c2:[B]. The second pass
     * turns each bucket into one item, taking name and id from the first row and the thumbnail
     * from the map (null if the course has no info row). Groups are appended in the map's key
     * order, not query order.
     */
    private void groupDownloads(ConcurrentHashMap<String, String> courseThumbnails) {
        ConcurrentHashMap<String, ArrayList<TableDownloadBean>> courseDownloads = new ConcurrentHashMap<String, ArrayList<TableDownloadBean>>();
        for (TableDownloadBean download : downloads) {
            ArrayList<TableDownloadBean> group = courseDownloads.get(download.courseId);
            if (group == null) {
                group = new ArrayList<TableDownloadBean>();
                group.add(download);
                courseDownloads.put(download.courseId, group);
            } else {
                group.add(download);
            }
        }

        for (String courseId : courseDownloads.keySet()) {
            DownloadTask downloadTask = new DownloadTask();
            ArrayList<TableDownloadBean> group = courseDownloads.get(courseId);
            for(TableDownloadBean bean: group){
                downloadTask.addBean(bean);
            }

            DownloadCourseItem item = new DownloadCourseItem();
            item.setDownloadTask(downloadTask);
            item.setThumbnail(courseThumbnails.get(courseId));
            item.setCourseId(group.get(0).courseId);
            item.setCourseName(group.get(0).courseName);
            item.setChecked(false);
            // New items take the current edit mode as their checkable flag.
            item.setCheckable(editMode);

            // Groups with no completed sequence are left out, so courses whose downloads are all
            // unfinished never appear here.
            if (item.hasCompletedSequence()) {
                groups.add(item);
            }
        }

        // One refresh after all groups are appended.
        handler.sendEmptyMessage(10000);
    }

    /**
     * Returns true when groups is null or empty. The views are switched only if the empty layout
     * was found.
     */
    private boolean updateEmptyState() {
        // set empty view
        if (groups == null || groups.size() == 0) {
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        if (groups == null || groups.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 加载数据
     */
    private void loadDownloads() {
        // The dialog is created once and reused. It is shown here and dismissed by the refresh
        // message.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Stale groups are cleared and, once the adapter exists, a refresh is queued before the
        // tables are read again.
        if (groups != null && groups.size() > 0) {
            groups.clear();
            if (adapter != null) {
                handler.sendEmptyMessage(10000);
            }
        }
        if (downloads != null) {
            downloads.clear();
        }
        courseThumbnails = new ConcurrentHashMap<String, String>();
        ArrayList<TableCourseInfoBean> courseInfos = new TableCourseInfoBean().query(null, null, null, null, null, null);
        ArrayList<TableDownloadBean> downloadList = new TableDownloadBean().query(null, null, null, null, null, null);
        // With no download rows, the refresh dismisses the dialog and shows the empty layout; the
        // thumbnail map stays empty.
        if (downloadList == null || downloadList.size() == 0) {
            handler.sendEmptyMessage(10000);
            return;
        }

        downloads.addAll(downloadList);
        for (TableCourseInfoBean courseInfo : courseInfos) {
            // If two info rows share a courseId, the later one's thumbnail wins.
            courseThumbnails.put(courseInfo.courseId, courseInfo.courseThumbNail);
        }

        groupDownloads(courseThumbnails);
    }

    /**
     * 退出编辑状态
     */
    private void exitEditMode() {
        // The checked flag marks an item for deletion. Leaving edit mode clears that mark and the
        // checkable flag.
        bottomBar.setVisibility(View.GONE);

        for (DownloadCourseItem group : groups) {
            group.setChecked(false);
            group.setCheckable(false);
        }
        // The refresh redraws the list without checkboxes.
        handler.sendEmptyMessage(10000);
    }

    /**
     * 进入编辑状态
     */
    private void enterEditMode() {
        // Entering edit mode resets "check all" and sets every item's checkable flag; no item is
        // marked for deletion yet.
        bottomBar.setVisibility(View.VISIBLE);
        if (checkAll.isChecked()) {
            checkAll.setChecked(false);
        }

        for (DownloadCourseItem group : groups) {
            group.setCheckable(true);
        }
        handler.sendEmptyMessage(10000);
    }

    private void refreshStorageInfo() {
        // Index 0 is used as the remaining size and index 1 as the total, so used = [1] - [0]. For
        // example, a total of 64 with 16 remaining shows 48 used.
        long[] sizeMessage = SDUtils.getSizeMessage(MyStorageManager.currentPath);
        usedText.setText("已使用" + SDUtils.getSize(sizeMessage[1] - sizeMessage[0]));
        remainText.setText("/剩余容量" + SDUtils.getSize(sizeMessage[0]));

        storageProgress.setMax(100);
        // The percentage is the ratio of the two getSizeRate values, multiplied by 100 and
        // truncated by the int cast, so 0.756 shows as 75.
        int usedPercent = (int) ((SDUtils.getSizeRate((sizeMessage[1] - sizeMessage[0])) / SDUtils.getSizeRate(sizeMessage[1])) * 100.0);
        storageProgress.setProgress(usedPercent);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Returns early outside edit mode, when the bottom bar is hidden. It then counts checked
     * groups and ticks "check all" only if none is unchecked. For example, with three groups and
     * two checked, the box is cleared and the label reads "删除(2)". With zero groups the box ends
     * up ticked and the label reads "删除".
     */
    public void updateDeleteButton() {
        if (bottomBar.getVisibility() != View.VISIBLE) {
            return;
        }
        if (groups == null) {
            return;
        }

        int count = 0;
        synchronized (DownloadedFragment.this) {
            boolean checked = true;
            for (DownloadCourseItem group : groups) {
                if (!group.getChecked()) {
                    checked = false;
                } else {
                    count++;
                }
            }
            checkAll.setChecked(checked);
        }

        deleteButton.setText(count == 0 ? "删除" : "删除(" + count + ")");
    }

    /**
     * The storage gauge is hidden while editing and shown again on exit. The closing
     * updateDeleteButton does nothing after exit, because the bottom bar is already hidden.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            enterEditMode();
            storageLayout.setVisibility(View.GONE);
        } else {
            exitEditMode();
            storageLayout.setVisibility(View.VISIBLE);
        }
        updateDeleteButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_downloaded;
    }

    @Override
    public void initDate() {
        loadDownloads();

        refreshStorageInfo();
    }

    @Override
    public void initListener() {
        // 注册下载状态监听. A view made again registers anew, so the old view's listener leaves first.
        TableDownloadBean.unregisterContentObserver("T_DOWNLOAD", dataListener);
        TableDownloadBean.registerContentObserver("T_DOWNLOAD", dataListener = new TableDataListener(handler) {
            @Override
            public void onDataChanged(int flag, Object data) {
                handleDataChanged(flag, (TableDownloadBean) data);
            }

            public void handleDataChanged(int flag, TableDownloadBean download) {
                synchronized (DownloadedFragment.this) {
                    // The add/update branch only reacts to rows whose status is COMPLETE. The
                    // delete branch below runs whatever the status.
                    if (download.downloadStatus == DownloadStatus.COMPLETE.getValue()) {
                        //添加或更新
                        if (flag == 5 || flag == 3) {
                            boolean found = false;
                            for (DownloadCourseItem group : groups) {
                                if (download.courseId.equals(group.getCourseId())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {// 未找到
                                // A new course group is bound with the current thumbnails and edit
                                // mode and inserted at the top of the list.
                                DownloadCourseItem group = new DownloadCourseItem().bind(download, courseThumbnails, editMode);
                                groups.add(0, group);
                                handler.sendEmptyMessage(10000);
                            } else {
                                // 更新分组内部数据
                                for (DownloadCourseItem group : groups) {
                                    if (download.courseId.equals(group.getCourseId())) {
                                        //获得这批课程
                                        DownloadTask downloadTask = group.getDownloadTask();
                                        List<TableDownloadBean> beans = downloadTask.getBeans();
                                        for (int i = 0; i < beans.size(); i++) {
                                            TableDownloadBean bean = beans.get(i);
                                            // Any existing row with the same uniqueId is removed
                                            // and the changed row is appended, so an update
                                            // replaces its old copy.
                                            if (bean.uniqueId.equals(download.uniqueId)) {
                                                beans.remove(bean);
                                            }
                                        }
                                        downloadTask.addBean(download);
                                    }
                                }
                                // In edit mode an update to an existing group sends no refresh, so
                                // the checked marks on screen stay as they are. New groups still
                                // refresh.
                                if (!editMode) {
                                    handler.sendEmptyMessage(10000);
                                }
                            }
                        }
                    }

                    // 删除
                    if (flag == 2 || flag == 4) {
                        // For each group of the row's course: the group is taken out, rows sharing
                        // the deleted row's sequenceId are dropped, and the group is appended back
                        // at the end only if it still has completed items. For example, a group of
                        // three that loses one completed row moves to the bottom with two.
                        String courseId = download.courseId;
                        for (int i = 0; i < groups.size(); i++) {
                            DownloadCourseItem group = groups.get(i);
                            if (courseId.equals(group.getCourseId())) {
                                groups.remove(group);
                                //获得这批课程
                                DownloadTask downloadTask = group.getDownloadTask();
                                List<TableDownloadBean> beans = downloadTask.getBeans();
                                for (int j = 0; j < beans.size(); j++) {
                                    TableDownloadBean bean = beans.get(j);
                                    if (bean.sequenceId.equals(download.sequenceId)) {
                                        beans.remove(j);
                                    }
                                }
                                group.setDownloadTask(downloadTask);
                                if (group.getCompletedCount() != 0) {
                                    groups.add(group);
                                }
                            }
                        }
                        // The refresh is sent for every delete flag, even if no group matched.
                        handler.sendEmptyMessage(10000);
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed only when the fragment is destroyed, not when its view goes
        // away.
        TableDownloadBean.unregisterContentObserver("T_DOWNLOAD", dataListener);
    }

    @Override
    public void initView() {
        storageLayout = (RelativeLayout) findViewById(R.id.download_storage_layout);
        storageProgress = (ProgressBar) findViewById(R.id.pb_progressbar);
        usedText = (TextView) findViewById(R.id.tv_memory_all);
        remainText = (TextView) findViewById(R.id.tv_memory_last);

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_download);
        bottomBar = (LinearLayout) findViewById(R.id.ll_home_bottom_bar);
        checkAllLayout = (LinearLayout) findViewById(R.id.ll_checkall);
        checkAll = (CheckBox) findViewById(R.id.iv_check_all);
        deleteButton = (TextView) findViewById(R.id.tv_delete);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The empty layout stays hidden until the first refresh decides which view to show.
        noDataLayout.setVisibility(View.GONE);
        adapter = new DownloadAdapter(getActivity());
        // The adapter reports checkbox changes here so the delete label and "check all" follow
        // each tap.
        adapter.setOnChangedListener(new DownloadAdapter.OnChangedListener() {
            @Override
            public void onChanged() {
                updateDeleteButton();
            }
        });
        recyclerView.setAdapter(adapter);

        /*底部按钮设置监听*/
        //全选
        checkAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is flipped first, and its new state is then copied to every group.
                checkAll.setChecked(!checkAll.isChecked());
                for (DownloadCourseItem group : groups) {
                    group.setChecked(checkAll.isChecked());
                }
                handler.sendEmptyMessage(10000);
            }
        });
        //删除
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a checked group is removed, i-- keeps the index on the element that slid
                // into its place. For example, [A✓, B✓, C] removes A, then B, and leaves C. Each
                // removed group also has cancel() called on it.
                for (int i = 0; i < groups.size(); i++) {
                    DownloadCourseItem group = groups.get(i);
                    if (group.getChecked()) {
                        groups.remove(group);
                        group.cancel();
                        i--;
                    }
                }

                // The count label is recomputed from the remaining groups before the list is
                // redrawn.
                updateDeleteButton();
                handler.sendEmptyMessage(10000);
            }
        });
    }
}
