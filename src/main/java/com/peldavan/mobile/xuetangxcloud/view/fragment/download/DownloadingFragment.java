/*
 * Shows downloads that are not yet finished, one list row per lesson sequence, with an edit mode
 * for bulk deletion and a storage usage bar. initDate reads every download row from the database,
 * groups the rows by course and then by sequenceId into DownloadSequenceItem entries, drops
 * entries at 100 percent and posts message 1. The handler then sorts by insert time, refreshes the
 * empty view and the check-all state, and hands the list to the adapter. A table observer set up
 * in initListener then patches downloadItems in place on each row event and posts the same
 * message, while the click handlers edit the same list, whose iterators walk a snapshot.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.CommonUtils;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.mobile.xuetangxcloud.util.SDUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadCardBean;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadTask;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownloadingAdapter;
import com.peldavan.mobile.xuetangxcloud.view.fragment.download2.DownloadSequenceItem;
import com.peldavan.mobile.xuetangxcloud.view.widget.XTLinearLayoutManager;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;
import com.peldavan.mobile.xuetangxcloud.view.widget.eventbus.NetworkStateEvent;

import db.utils.TableDataListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import xtcore.utils.PreferenceUtils;

/**
 * Description:
 * 正在缓存界面
 */
public class DownloadingFragment extends BaseFragment {

    /**
     * True while the bottom delete bar is shown; flipped only by toggleEditMode and passed to bind
     * so that rows created by observer events match the current mode.
     */
    boolean editMode;
    private RecyclerView recyclerView;
    private DownloadingAdapter adapter;
    private RelativeLayout noDataLayout;
    private TextView noneText;
    private LinearLayout bottomBar;
    private LinearLayout checkAllLayout;
    private CheckBox checkAllBox;
    private TextView deleteText;
    private RelativeLayout storageLayout;
    private TextView memoryAllText;
    private TextView memoryLastText;
    private ProgressBar progressBar;

    private LoadingDialog loadingDialog;
    /**
     * Raw rows from the last database query; groupDownloads reads them and they are cleared on
     * each reload.
     */
    private List<TableDownloadBean> downloadBeans = new ArrayList<>();
    /**
     * The rows the adapter shows, one per sequence. The observer, the click handlers and the
     * handler all read and change this list.
     */
    private CopyOnWriteArrayList<DownloadSequenceItem> downloadItems = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<DownloadCardBean> downloadCards = new CopyOnWriteArrayList<>();
    private Menu menu = null;

    /**
     * Set when a delete starts and cleared only when message 1 has been handled, so the list
     * ignores touches while the delete is being applied.
     */
    private boolean touchBlocked = false;
    /**
     * Kept in a field so that the same instance can be unregistered in initListener and onDestroy.
     */
    private TableDataListener dataListener;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * fragment. Message 1 is the single refresh signal that every loader, observer branch and
     * click handler sends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                updateEmptyView();
                // Any exception during sort or refresh is swallowed. If that happens, touchBlocked
                // stays true until a later message 1 succeeds.
                try {
                    sortDownloads();
                    updateSelectionState();

                    adapter.setItems(downloadItems);
                    touchBlocked = false;
                } catch (Exception e) {
                    // ignored
                }
            }

        }
    };

    /**
     * 更新全选状态
     */
    private void updateSelectionState() {
        // The bottom bar is only visible in edit mode, so outside edit mode the label and
        // check-all box are left untouched.
        if (bottomBar.getVisibility() != View.VISIBLE || downloadItems == null) {
            return;
        }
        int selection = 0;
        boolean allSelected = true;
        // Locks the same monitor as the observer callback, so the count is not taken while an
        // event is changing items.
        synchronized (this) {
            for (DownloadSequenceItem downloadSequenceItem : downloadItems) {
                // Checked items are counted. Any unchecked item clears the check-all box.
                if (!downloadSequenceItem.getChecked()) {
                    allSelected = false;
                } else {
                    selection++;
                }
            }
        }
        // With no items the box stays unchecked even though no item is unchecked. Example: 3 items
        // with 2 checked gives the label 删除(2) and an unchecked box, and 0 items gives 删除.
        if (downloadItems == null || downloadItems.size() == 0) {
            allSelected = false;
        }
        checkAllBox.setChecked(allSelected);
        deleteText.setText(selection == 0 ? "删除" : "删除(" + selection + ")");
    }

    /**
     * Maps courseId to thumbnail. It is filled in loadDownloads and read when items are built.
     * ConcurrentHashMap rejects null keys and values, so a course row with a null id or thumbnail
     * throws here.
     */
    private ConcurrentHashMap<String, String> courseThumbnails = new ConcurrentHashMap<>();

    /**
     * 获取下载数据
     */
    private void loadDownloads() {
        // The dialog is created once and reused. It is dismissed by the handler on message 1,
        // which both exit paths send.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (downloadCards != null) {
            downloadCards.clear();
        }
        if (downloadBeans != null) {
            downloadBeans.clear();
        }
        // Rows come back ordered by course_id, chapter_num and sequence_num. That order decides
        // which row is last within a sequence in groupDownloads.
        List<TableDownloadBean> tableDownloadBeens = new TableDownloadBean().query(null, null, null, null, null, "course_id"
                + "," + "chapter_num" + "," + "sequence_num");
        // With no rows, message 1 is sent at once so the dialog closes and the empty view shows;
        // grouping is skipped.
        if (tableDownloadBeens == null || tableDownloadBeens.size() == 0) {
            handler.sendEmptyMessage(1);
            return;
        }
        downloadBeans.addAll(tableDownloadBeens);
        ArrayList<TableCourseInfoBean> courses = new TableCourseInfoBean().query(null, null, null, null, null, null);
        for (TableCourseInfoBean tableCourseInfoBean : courses) {
            courseThumbnails.put(tableCourseInfoBean.courseId, tableCourseInfoBean.courseThumbNail);
        }

        groupDownloads();

    }

    /**
     * 组装下载数据
     */
    private void groupDownloads() {
        if (downloadItems != null) {
            downloadItems.clear();
        }
        // First pass: buckets rows by courseId. ConcurrentHashMap throws on a null key, so every
        // row needs a courseId.
        ConcurrentHashMap<String, List<TableDownloadBean>> courseDownhashMap = new ConcurrentHashMap<>();

        for (TableDownloadBean tableDownloadBean : downloadBeans) {
            List<TableDownloadBean> courseDownLoads = courseDownhashMap.get(tableDownloadBean.courseId);
            if (courseDownLoads == null) {
                courseDownLoads = new ArrayList<>();
                courseDownLoads.add(tableDownloadBean);
                courseDownhashMap.put(tableDownloadBean.courseId, courseDownLoads);
            } else {
                courseDownLoads.add(tableDownloadBean);
            }
        }

        Set<String> courseset = courseDownhashMap.keySet();
        for (String key : courseset) {
            List<TableDownloadBean> courseDownBeans = courseDownhashMap.get(key);
            // Second pass, per course: buckets rows by sequenceId and records each sequence's
            // name. Both maps need non-null sequenceId and sequenceName values.
            ConcurrentHashMap<String, List<TableDownloadBean>> downloadBeanConcurrentHashMap = new ConcurrentHashMap<>();
            ConcurrentHashMap<String, String> names = new ConcurrentHashMap<>();
            for (TableDownloadBean tableDownloadBean : courseDownBeans) {
                names.put(tableDownloadBean.sequenceId, tableDownloadBean.sequenceName);
                List<TableDownloadBean> tableDownloadBeans = downloadBeanConcurrentHashMap.get(tableDownloadBean.sequenceId);
                if (tableDownloadBeans == null) {
                    tableDownloadBeans = new ArrayList<>();
                    tableDownloadBeans.add(tableDownloadBean);
                    downloadBeanConcurrentHashMap.put(tableDownloadBean.sequenceId, tableDownloadBeans);
                } else {
                    tableDownloadBeans.add(tableDownloadBean);
                }
            }

            // Key iteration order is not defined, so the item order built here is arbitrary until
            // sortDownloads orders it by insert time.
            Set<String> sequenceIds = downloadBeanConcurrentHashMap.keySet();
            for (String sequenceId : sequenceIds) {
                DownloadSequenceItem downloadSequenceItem = new DownloadSequenceItem();
                DownloadTask downloadTask = new DownloadTask();
                List<TableDownloadBean> tableDownloadBeans = downloadBeanConcurrentHashMap.get(sequenceId);
                long insertTime = 0;
                String name = "";

                // Every row of the sequence joins one task. insertTime and courseName keep the
                // values of the last row in query order.
                for (TableDownloadBean tableDownloadBean : tableDownloadBeans) {
                    downloadTask.addBean(tableDownloadBean);
                    insertTime = tableDownloadBean.insertTime;
                    name = tableDownloadBean.courseName;
                }

                downloadSequenceItem.setInsertTime(insertTime);
                downloadSequenceItem.setCourseName(name);
                downloadSequenceItem.setDownloadTask(downloadTask);
                downloadSequenceItem.setSequenceId(sequenceId);
                downloadSequenceItem.setSequenceName(names.get(sequenceId));
                // Each task here holds at least one bean. The catch only keeps a failed thumbnail
                // lookup from stopping the build.
                try {
                    String courseId = downloadTask.getBeans().get(0).courseId;
                    downloadSequenceItem.setThumbnail(courseThumbnails.get(courseId));
                } catch (Exception e) {
                    //ignore
                }

                // Finished sequences are left out, because this list shows only downloads still in
                // progress.
                if (downloadSequenceItem.getProgress() != 100) {
                    downloadItems.add(downloadSequenceItem);
                }
            }
        }

        handler.sendEmptyMessage(1);
    }

    /**
     * Orders downloadItems by insertTime ascending. Example: insert times 30, 10 and 20 end up as
     * 10, 20, 30, oldest first.
     */
    private void sortDownloads() {
        // sort downloadingItems by time
        ArrayList<DownloadSequenceItem> tempList = new ArrayList<>(downloadItems);
        Collections.sort(tempList, new Comparator<DownloadSequenceItem>() {

            @Override
            public int compare(DownloadSequenceItem lhs, DownloadSequenceItem rhs) {
                // The comparator returns only the sign of the difference, since compare must
                // return an int and the times are longs.
                return ((lhs.getInsertTime() - rhs.getInsertTime()) == 0 ? 0
                        : ((lhs.getInsertTime() - rhs.getInsertTime()) > 0 ? 1 : -1));
            }

        });

        // The sort runs on a plain ArrayList copy, and the shared list is then cleared and
        // refilled with the sorted order.
        downloadItems.clear();
        downloadItems.addAll(tempList);
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Hiding the bar also makes updateSelectionState return early until edit mode is entered
        // again.
        bottomBar.setVisibility(View.GONE);
        for (DownloadSequenceItem downloadSequenceItem : downloadItems) {
            downloadSequenceItem.setChecked(false);
            downloadSequenceItem.setCheckable(false);
        }
        adapter.setEditing(false);
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        bottomBar.setVisibility(View.VISIBLE);
        // Resets the check-all box so that a fresh edit session starts with nothing selected.
        if (checkAllBox.isChecked()) {
            checkAllBox.setChecked(false);
        }
        for (DownloadSequenceItem downloadSequenceItem : downloadItems) {
            // On entering edit mode every item is marked checkable. exitEditMode clears both flags
            // again.
            downloadSequenceItem.setCheckable(true);
        }
        adapter.setEditing(true);
    }

    /**
     * 更新卡包显示
     */
    private void updateStorageInfo() {
        // As used here, storage[0] is free space and storage[1] is total space, so used space is
        // their difference.
        long[] storage = SDUtils.getSizeMessage(MyStorageManager.currentPath);
        // 已使用
        memoryAllText.setText("已使用" + SDUtils.getSize(storage[1] - storage[0]));
        // 剩余
        memoryLastText.setText("/剩余容量" + SDUtils.getSize(storage[0]));
        progressBar.setMax(100);
        // 进度条
        double usedPercent = SDUtils.getSizeRate(storage[1] - storage[0]) / SDUtils.getSizeRate(storage[1]) * 100;
        progressBar.setProgress((int) usedPercent);
    }

    /**
     * Public entry for switching modes. The storage bar is hidden while editing, where the delete
     * bar takes its place.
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
        // Called after the switch so that the delete label and check-all box reflect the new bar
        // visibility.
        updateSelectionState();
    }

    public void updateEmptyView() {
        if ((downloadItems != null) & (downloadItems.size() > 0)) {
            // noDataLayout is only assigned in initView, so it is checked before use.
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.GONE);
            }
        } else {
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_downloading;
    }

    @Override
    public void initDate() {
        // Storage figures are read once here; nothing else in this class refreshes them.
        updateStorageInfo();
        loadDownloads();
    }

    @Override
    public void initListener() {
        // A view made again registers anew, so the old view's listener leaves first.
        TableDownloadBean.unregisterContentObserver("T_DOWNLOAD", dataListener);
        TableDownloadBean.registerContentObserver("T_DOWNLOAD", dataListener = new TableDataListener(handler) {

            // Runs under the fragment's lock, the same one updateSelectionState uses. Codes 3 and
            // 5 take the progress branch, 1 the insert branch and 2 the delete branch; any other
            // code is ignored.
            public void handleDataChanged(int operation, TableDownloadBean data) {
                synchronized (DownloadingFragment.this) {
                    // Finds the item with the same sequenceId, copies percent and status into the
                    // matching bean by uniqueId, and drops the item once its task reports
                    // COMPLETE.
                    if (operation == 3 || operation == 5) {
                        for (DownloadSequenceItem downloadSequenceItem : downloadItems) {
                            if (downloadSequenceItem == null) {
                                DownloadSequenceItem bean = new DownloadSequenceItem().bind(data, courseThumbnails, editMode);
                                downloadItems.add(bean);
                            }
                            if (data.sequenceId.equals(downloadSequenceItem.getSequenceId())) {
                                DownloadTask downloadTask = downloadSequenceItem.getDownloadTask();
                                if (downloadTask == null) {
                                    // With no task the whole callback returns, and
                                    // notifyDataSetChanged below is skipped.
                                    return;
                                }
                                List<TableDownloadBean> tableDownloadBeens = downloadTask.getBeans();
                                for (TableDownloadBean tableDownloadBean : tableDownloadBeens) {
                                    if (data.uniqueId.equals(tableDownloadBean.uniqueId)) {
                                        tableDownloadBean.percent = data.percent;
                                        tableDownloadBean.downloadStatus = data.downloadStatus;
                                        break;
                                    }
                                }

                                if (downloadTask.getStatus() == DownloadStatus.COMPLETE) {
                                    downloadItems.remove(downloadSequenceItem);
                                }
                                handler.sendEmptyMessage(1);
                                // Only the first item with this sequenceId is updated.
                                break;
                            }
                        }
                        // Runs for every progress event, even when no item matched.
                        adapter.notifyDataSetChanged();
                    } else if (operation == 1) {
                        // A row joins the task of an existing item with its sequenceId, or else
                        // becomes a new item built by bind with the current edit mode.
                        boolean contain = false;
                        for (DownloadSequenceItem downloadSequenceItem : downloadItems) {
                            if (data.sequenceId.equals(downloadSequenceItem.getSequenceId())) {
                                contain = true;
                                break;
                            }
                        }
                        if (contain) {
                            for (DownloadSequenceItem downloadSequenceItem : downloadItems) {
                                if (data.sequenceId.equals(downloadSequenceItem.getSequenceId())) {
                                    downloadSequenceItem.getDownloadTask().addBean(data);
                                    handler.sendEmptyMessage(1);
                                    break;
                                }
                            }
                        } else {
                            DownloadSequenceItem bean = new DownloadSequenceItem().bind(data, courseThumbnails, editMode);
                            downloadItems.add(bean);
                            handler.sendEmptyMessage(1);
                        }
                    } else if (operation == 2) {
                        // Delete events are ignored while editing. Outside edit mode, every item
                        // with the sequenceId has its task deleted and is removed, since the loop
                        // has no break.
                        if (editMode) {
                            return;
                        }
                        for (DownloadSequenceItem downloadSequenceItem : downloadItems) {
                            if (data.sequenceId.equals(downloadSequenceItem.getSequenceId())) {
                                downloadSequenceItem.getDownloadTask().delete();
                                downloadItems.remove(downloadSequenceItem);
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onDataChanged(int operation, Object data) {
                // The cast assumes that this observer receives only TableDownloadBean rows.
                handleDataChanged(operation, (TableDownloadBean) data);
            }
        });


        // Returning true consumes the touch, so the RecyclerView does not handle it while a delete
        // is in progress.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchBlocked;
            }
        });
    }

    @Override
    public void initView() {

        storageLayout = (RelativeLayout) findViewById(R.id.download_storage_layout);
        progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        memoryAllText = (TextView) findViewById(R.id.tv_memory_all);
        memoryLastText = (TextView) findViewById(R.id.tv_memory_last);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        noneText = (TextView) findViewById(R.id.text_none);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_download);
        bottomBar = (LinearLayout) findViewById(R.id.ll_home_bottom_bar);
        checkAllLayout = (LinearLayout) findViewById(R.id.ll_checkall);
        checkAllBox = (CheckBox) findViewById(R.id.iv_check_all);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        recyclerView.setLayoutManager(new XTLinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        // Created once per view. setItems is called on it each time message 1 is handled.
        adapter = new DownloadingAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        noneText.setText(getContext().getString(R.string.text_loading_none));
        // The adapter calls back when a row's check state changes, so the count and check-all box
        // stay current.
        adapter.setListener(new DownloadingAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                updateSelectionState();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Released by the handler on message 1 below, after the list has been refreshed.
                touchBlocked = true;

                // Removing while iterating is allowed here because a CopyOnWriteArrayList iterator
                // walks a snapshot. Only items whose checked flag is set are deleted, so that
                // flag is the delete mark in edit mode.
                for (DownloadSequenceItem downloadSequenceItem : downloadItems) {
                    if (!downloadSequenceItem.getChecked()) continue;
                    DownloadTask downloadTask = downloadSequenceItem.getDownloadTask();
                    // The task is deleted before the item leaves the list, so removing the item
                    // does not leave its download running.
                    downloadTask.delete();
                    downloadItems.remove(downloadSequenceItem);
                }
                // Updates the label at once; message 1 then re-sorts and rebinds the adapter.
                updateSelectionState();
                handler.sendEmptyMessage(1);
            }
        });

        checkAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is flipped first, and every item then copies its new state. Example:
                // with the box off and 2 of 3 items checked, a click checks all 3.
                checkAllBox.setChecked(!checkAllBox.isChecked());
                for (DownloadSequenceItem downloadSequenceItem : downloadItems) {
                    downloadSequenceItem.setChecked(checkAllBox.isChecked());
                }
                // Message 1 rebinds the adapter and, through updateSelectionState, sets the label
                // to the full count.
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroy; a view made again is already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both the event subscription and the table observer. dataListener is null
        // here if initListener never ran.
        EventBus.getDefault().unregister(this);
        TableDownloadBean.unregisterContentObserver("T_DOWNLOAD", dataListener);
    }

    /**
     * Read fresh from preferences on each network event, defaulting to true when unset.
     */
    private boolean wifiOnly = false;

    /**
     * The onEventMainThread name makes EventBus deliver this on the main thread. Downloads resume
     * only when connected and either Wi-Fi is up or the Wi-Fi-only setting is off. Example: with
     * Wi-Fi-only on and a mobile connection, nothing resumes. With it off, the mobile notice is
     * shown and every task resumes.
     */
    public void onEventMainThread(NetworkStateEvent event) {
        wifiOnly = PreferenceUtils.getPrefBoolean(getContext(), ContantUtils.WIFI_ONLY, true);
        // Shows the network error toast only when there is neither a connection nor Wi-Fi.
        if (!event.isConnected() && !event.isWifi())
            Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        if (!wifiOnly || event.isWifi()) {   //非仅wifi缓存
            // Inside this branch a non-Wi-Fi connection means the Wi-Fi-only setting is off, so
            // the user is told that downloads use the other network.
            if (!event.isWifi())
                CommonUtils.showMessage(getActivity(), getString(R.string.text_wifi_toast));
            if (event.isConnected() && downloadItems != null && downloadItems.size() > 0)
                for (DownloadSequenceItem downloadSequenceItem : downloadItems)
                    downloadSequenceItem.getDownloadTask().resume();
        }

    }

    @Override
    public void onResume() {
        // Adds nothing to the base class; the list is rebuilt in initDate and changed by observer
        // events, not on resume.
        super.onResume();
    }
}
