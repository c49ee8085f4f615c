/*
 * Shows one course's finished downloads as a flat list of chapter and section headers, each
 * followed by its video entries, and shows storage usage. Users can select entries and remove them
 * from the in-memory lists. Worker threads query the download table for the course id taken from
 * the intent. They drop every sequence that still has an unfinished bean, fold the rest into
 * DownloadTask groups and post a message. The main-thread handler then refreshes the adapter and
 * the empty view. A table observer registered in initListener reloads or redraws when rows change,
 * and onDestroy unregisters it.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.mobile.xuetangxcloud.util.SDUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadTask;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownDetailAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;

import db.utils.TableDataListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the click listener, the adapter's selection callback and the ViewInitializer whose steps
 * onCreate calls in order.
 */
public class DownDetailActivity extends BaseActivity implements View.OnClickListener, ViewInitializer, DownDetailAdapter.OnSelectChangeListener
{

    /**
     * Handler message codes: DELETED after a delete pass, SUCCESS after a full load, GROUP after a
     * single cached bean was patched in place.
     */
    private static final int DELETED = 0;
    private static final int SUCCESS = 1;
    private static final int GROUP = 2;
    private String courseId;
    private String courseName;
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private RelativeLayout downloadMoreLayout;
    private RelativeLayout storageLayout;
    private TextView titleText;
    private ImageView leftIcon;
    private TextView editText;//编辑删除
    private TextView deleteText;//删除按钮
    private TextView noneText;//底部默认文字
    private CheckBox checkAll;
    private LinearLayout checkAllLayout;
    private LinearLayout bottomBar;
    private DownDetailAdapter adapter;
    /**
     * Flat list given to the adapter, where each header task is followed by the video tasks of its
     * section. groupBeans replaces it and rebuildGroups prunes it.
     */
    private LinkedList<DownloadTask> groups = new LinkedList<>();
    /**
     * True means the screen is not yet in edit state. The edit click enters edit state while this
     * is true and flips the flag afterwards.
     */
    private boolean editMode = true;

    private LoadingDialog loadingDialog;//加载对话框
    private LoadingDialog deleteDialog;//加载对话框

    private TableDataListener<TableDownloadBean> dataListener;
    /**
     * Beans of fully completed sequences of this course, in query order. Background threads write
     * it and the main thread reads it.
     */
    private CopyOnWriteArrayList<TableDownloadBean> beans = new CopyOnWriteArrayList<>();
    private TextView memoryAllText;//已使用容量
    private TextView memoryLastText;//剩余容量
    private ProgressBar progressBar;

    /**
     * Stays false until the first SUCCESS message, so updateBean ignores table changes that arrive
     * before the first load ends.
     */
    private boolean dataLoaded = false;


    /**
     * 全选
     */
    private boolean selectAll = false;
    /**
     * 忽略全选监听
     */
    private boolean ignoreCheckChange = false;


    @Override
    public int getLayoutId()
    {
        // The layout is set directly in onCreate with setContentView.
        return 0;
    }

    @Override
    public void initDate()
    {
        // Relies on initView having run first, since it sets titleText and reads courseName from
        // the intent.
        titleText.setText(courseName);
        //显示对话框
        if (loadingDialog == null)
        {
            loadingDialog = LoadingDialog.create(this);
        }

        loadingDialog.show();
        //设置存储容量信息
        updateStorageInfo();
        // The query and grouping run off the main thread, and views are only touched once SUCCESS
        // reaches the handler.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Rows are ordered by course, chapter number and sequence number. That keeps the
                // beans of one sequence and of one chapter next to each other, which groupBeans
                // depends on.
                List<TableDownloadBean> tableDownloadBeans = new TableDownloadBean().query(null, "course_id" + " = ? ", new String[]{courseId}, null, null, "course_id" + "," + "chapter_num" + "," + "sequence_num");
                Set<String> unfinishedSeqIds = new HashSet<>();
                if (beans != null && beans.size() > 0)
                {
                    beans.clear();
                }

                // Looping over this copy while removing from tableDownloadBeans avoids changing
                // the list that is being iterated.
                ConcurrentLinkedQueue<TableDownloadBean> safeBeans = new ConcurrentLinkedQueue<>();
                safeBeans.addAll(tableDownloadBeans);
                for (TableDownloadBean bean : safeBeans)
                {
                    //同一视频list中如果有有一个不是下载完成的状态,就将整个的视频序号 存入set
                    if (bean.getDownloadStatus().getValue() != DownloadStatus.COMPLETE.getValue())
                    {
                        unfinishedSeqIds.add(bean.getSeqId());
                    }
                }
                //儿list中删除掉上面获得的set集
                for (String seqId : unfinishedSeqIds)
                {
                    // Example: if sequence A has two beans, one COMPLETE and one still
                    // downloading, A is in the set and both beans are removed, so A is not shown
                    // at all.
                    for (TableDownloadBean bean : safeBeans)
                    {
                        if (seqId.equals(bean.getSeqId()))
                        {
                            tableDownloadBeans.remove(bean);
                        }
                    }
                }
                beans.addAll(tableDownloadBeans);
                groupBeans();
                handler.sendEmptyMessage(SUCCESS);
            }
        }).start();
    }


    /**
     * Created on the main thread when the activity is constructed, so messages posted by the
     * worker threads are handled where views may be changed.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            if (msg.what == SUCCESS)
            {
                dataLoaded = true;
                // The loading dialog is only shown in initDate, so storage info is refreshed here
                // after the first load but not after later reloads from loadData.
                if (loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                    updateStorageInfo();
                }
                if (groups == null)
                {
                    groups = new LinkedList<>();
                }
                // An empty result shows the no-data layout with the no-downloads text.
                if (groups.size() == 0)
                {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noneText.setText(getString(R.string.text_loading_none));
                }
                else
                {
                    noDataLayout.setVisibility(View.GONE);
                }
                if (editMode)
                {
                    clearEditState();
                }

                adapter.setData(groups);
            }
            // DELETED is what the delete thread sends when it finishes, whether or not anything
            // was removed.
            if (msg.what == DELETED)
            {
                if (deleteDialog != null)
                {
                    deleteDialog.dismiss();
                    updateStorageInfo();
                }

                if (editMode)
                {
                    clearEditState();
                }
                adapter.setData(groups);
                if (groups.size() == 0)
                {
                    if (noDataLayout != null)
                    {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (noDataLayout != null)
                    {
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
            }
            // GROUP follows updateBean, which changed bean fields in place, so the current data
            // only needs a redraw.
            if (msg.what == GROUP)
            {
                adapter.notifyDataSetChanged();
                if (editMode)
                {
                    clearEditState();
                }

            }
        }
    };

    /**
     * Removes every selected video task from groups and each of its beans from the list passed in,
     * then drops headers left without tasks. A header is dropped when another header or the end of
     * the list comes right after it. Example: H1, T1 selected, H2, T2 keeps H1, skips T1, removes
     * H1 when H2 arrives, and ends as H2, T2. It runs on the delete thread.
     */
    private void rebuildGroups(CopyOnWriteArrayList<TableDownloadBean> beans)
    {

        List<DownloadTask> list = groups;
        List<DownloadTask> temsList = new LinkedList<>();
        for (int i = 0; i < list.size(); i++)
        {
            DownloadTask downloadTask = list.get(i);
            if (downloadTask.isHeader())
            {
                if (temsList.size() > 0 && temsList.get(temsList.size() - 1).isHeader())
                {
                    temsList.remove(temsList.size() - 1);
                }
                temsList.add(downloadTask);
                continue;
            }
            if (!downloadTask.isSelected())
            {
                temsList.add(downloadTask);
            }
            else
            {
                // Each selected task is reset and left out of the new list, and its beans are
                // taken out of the given list, which the delete click passes as the shared beans
                // field.
                downloadTask.reset();
                for (TableDownloadBean bean : downloadTask.getBeans())
                {
                    beans.remove(bean);
                }
            }
        }

        // A header at the very end has lost all of its tasks.
        if (temsList.size() > 0 && temsList.get(temsList.size() - 1).isHeader())
        {
            temsList.remove(temsList.size() - 1);
        }
        // groups is emptied and refilled in place rather than replaced.
        if (groups.size() > 0)
        {
            groups.clear();
        }
        groups.addAll(temsList);
        updateDeleteLabel();
    }


    private void clearEditState()
    {
    }




    /**
     * Builds groups from beans in two passes. First, consecutive beans with the same unique
     * sequence share one DownloadTask, and a bean with a different sequence starts a new task.
     * Second, a header goes before a task whenever its chapter id differs from the previous
     * entry's, or its section id differs within the same chapter. Example: tasks in chapter C with
     * sections S1, S1, S2 give H(S1), T, T, H(S2), T. Each header copies the title, ids and state
     * of the task after it.
     */
    private void groupBeans()
    {
        // With no beans the list is just emptied, and the handler then shows the no-data layout.
        if (beans == null || beans.size() == 0)
        {
            groups.clear();
            return;
        }

        List<DownloadTask> tasks = new ArrayList<>();
        for (TableDownloadBean bean : beans)
        {
            //分组下载
            DownloadTask task = null;
            if (tasks.size() > 0)
            {
                task = tasks.get(tasks.size() - 1);

            }
            else
            {
                task = new DownloadTask();
                tasks.add(task);
            }
            // The task compared is always the last one built, so a sequence that reappears after
            // another one starts a new task.
            if (task.getFirstBean() != null && !task.getFirstBean().getUniqueSequence().equals(bean.getUniqueSequence()))
            {
                task = new DownloadTask();
                tasks.add(task);
            }
            task.addBean(bean);
        }

        //解析分段和章节
        List<DownloadTask> chaters = new LinkedList<>();
        if (chaters.size() > 0)
        {
            chaters.clear();
        }
        for (DownloadTask task : tasks)
        {
            String chapterId = task.getChapterId();
            // The comparison is with the last entry added, which may be a header carrying the same
            // chapter and section ids.
            if (chaters.size() > 0 && chaters.get(chaters.size() - 1).getChapterId().equals(chapterId))
            {
                String lastSectionId = (chaters.get(chaters.size() - 1)).getSectionId();
                if (!task.getSectionId().equals(lastSectionId))
                {
                    DownloadTask downloadTask = new DownloadTask(true, task.getTitle(), task.getChapterId(), task.getSectionId());
                    downloadTask.setState(task.getState());
                    chaters.add(downloadTask);
                }
                chaters.add(task);
            }
            else
            {
                DownloadTask header = new DownloadTask(true, task.getTitle(), task.getChapterId(), task.getSectionId());
                header.setState(task.getState());
                chaters.add(header);
                chaters.add(task);
            }

        }
        // groups becomes a new list only when it had entries; an empty list is filled as it is.
        if (groups != null && groups.size() > 0)
        {
            groups.clear();
            groups = null;
            groups = new LinkedList<>();
        }
        groups.addAll(chaters);
    }

    /**
     * Counts the selected non-header entries and shows the count on the delete button; for
     * example, three selected videos give 删除(3). It is posted to the main thread because
     * rebuildGroups calls it from the delete thread.
     */
    private void updateDeleteLabel()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                int count = 0;
                for (int i = 0; i < groups.size(); i++)
                {
                    if (!groups.get(i).isHeader() && groups.get(i).isSelected())
                    {
                        count++;
                    }
                }
                deleteText.setText(count == 0 ? "删除" : "删除(" + count + ")");
            }
        });
    }

    //选择列表为所有项的时候,便设置为选择全部
    private boolean isAllSelected()
    {
        // Returns true when every non-header entry is selected. A null or empty list gives false,
        // while a list holding only headers gives true because zero selected equals zero videos.
        boolean flag = false;
        if (groups != null && groups.size() > 0)
        {
            int count = 0;
            int headerCount = 0;
            for (DownloadTask task : groups)
            {
                if (task.isHeader())
                {
                    headerCount++;
                }
                else if (task.isSelected())
                {
                    count++;
                }

            }
            if (count == groups.size() - headerCount)
            {
                flag = true;
            }
        }
        return flag;
    }

    //设置存储容量信息
    private void updateStorageInfo()
    {
        //获取剩余的存储空间大小
        long[] size = SDUtils.getSizeMessage(MyStorageManager.currentPath);
        // size[1] is used as the total and size[0] as the free space: the used text shows their
        // difference and the remaining text shows size[0].
        memoryAllText.setText("已使用" + SDUtils.getSize(size[1] - size[0]));
        memoryLastText.setText("/" + "剩余容量" + SDUtils.getSize(size[0]));
        progressBar.setMax(100);

        // Example: if getSizeRate gives 48 for the used part and 64 for the total, the rate is
        // 0.75 and the bar shows 75 of 100. The int cast drops any fraction.
        double usedRate = SDUtils.getSizeRate(size[1] - size[0]) / SDUtils.getSizeRate(size[1]);
        int progress = (int) (usedRate * 100);
        progressBar.setProgress(progress);
    }

    /**
     * Copies status, percent and watch flag from a changed row into the cached bean with the same
     * uniqueId. Only the first match is patched, and a row with no cached bean, such as one from
     * an unfinished sequence, changes nothing. It does nothing before the first load completes.
     */
    public void updateBean(TableDownloadBean bean)
    {
        if (beans == null || dataLoaded == false)
        {
            return;
        }
        for (int i = 0; i < beans.size(); i++)
        {
            TableDownloadBean temp = beans.get(i);
            if (temp.uniqueId.equals(bean.uniqueId))
            {
                temp.downloadStatus = bean.getDownloadStatus().getValue();
                temp.percent = bean.percent;
                temp.isWatch = bean.isWatch;
                break;
            }
        }
    }

    @Override
    public void initListener()
    {
        leftIcon.setOnClickListener(this);
        editText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);
        downloadMoreLayout.setOnClickListener(this);
        adapter.setOnItemListener(new DownDetailAdapter.OnItemListener()
        {
        });

        //全选、全不选
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Clicking the box or its layout selects or clears every entry. When
                // onSelectionChanged unchecks the box itself, ignoreCheckChange is set so the
                // other selections stay, and it is reset here after one use.
                setSelectAll(isChecked, !ignoreCheckChange);
                ignoreCheckChange = false;
            }
        });

        dataListener = new TableDataListener<TableDownloadBean>(handler)
        {

            public void onTableChanged(int changeWay, TableDownloadBean object)
            {
                // Change codes 3 and 5 patch one bean. A finished one reloads and regroups the whole
                // list, other statuses just redraw.
                if (changeWay == 3 || changeWay == 5)
                {
                    updateBean(object);
                    if (object.downloadStatus == DownloadStatus.COMPLETE.getValue())
                    {
                        loadData();
                    }
                    else
                    {
                        handler.sendEmptyMessage(GROUP);
                    }

                }
                // Change code 1 reloads everything, and codes other than 1, 3 and 5 are ignored.
                if (changeWay == 1)
                {
                    loadData();
                }
            }

            @Override
            public void onDataChanged(int changeWay, TableDownloadBean object)
            {
                // Both callbacks share the same handling.
                onTableChanged(changeWay, object);
            }
        };
        //注册监听
        TableDownloadBean.registerContentObserver("T_DOWNLOAD", dataListener);

    }

    //加载下载表的数据
    private void loadData()
    {
        // Runs the same query, filter and grouping as initDate, but shows no loading dialog and
        // does not refresh storage. Each call starts its own thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                List<TableDownloadBean> tableDownloadBeans = new TableDownloadBean().query(null, "course_id" + " = ? ", new String[]{courseId}, null, null, "course_id" + "," + "chapter_num" + "," + "sequence_num");
                if (beans != null && beans.size() > 0)
                {
                    beans.clear();
                }
                Set<String> unfinishedSeqIds = new HashSet<>();
                ConcurrentLinkedQueue<TableDownloadBean> safeBeans = new ConcurrentLinkedQueue<>();
                safeBeans.addAll(tableDownloadBeans);
                for (TableDownloadBean bean : safeBeans)
                {
                    //同一视频list中如果有有一个不是下载完成的状态,就将整个的视频序号 存入set
                    if (bean.getDownloadStatus().getValue() != DownloadStatus.COMPLETE.getValue())
                    {
                        unfinishedSeqIds.add(bean.getSeqId());
                    }
                }
                //儿list中删除掉上面获得的set集
                for (String seqId : unfinishedSeqIds)
                {
                    for (TableDownloadBean bean : safeBeans)
                    {
                        if (seqId.equals(bean.getSeqId()))
                        {
                            tableDownloadBeans.remove(bean);
                        }
                    }
                }
                beans.addAll(tableDownloadBeans);
                groupBeans();
                handler.sendEmptyMessage(SUCCESS);
            }
        }).start();
    }

    /**
     * 设置是否选择全部
     *
     * @param selectAll
     * @param notify    是否主动同步UI
     */
    public void setSelectAll(boolean selectAll, boolean notify)
    {
        // Stores the flag. When notify is true, it sets every entry, headers included, to that
        // state and redraws. When notify is false only the field changes, which keeps individual
        // selections when onSelectionChanged unchecks the box.
        this.selectAll = selectAll;
        if (notify && groups != null && groups.size() > 0)
        {
            for (DownloadTask task : groups)
            {
                task.setSelected(selectAll);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectionChanged(boolean selected, int total)
    {
        // Checking the box here runs its listener with notify true, which selects every entry
        // again and leaves the selection as it was.
        if (isAllSelected())
        {
            checkAll.setChecked(true);
        }
        //全部选中后,点任意一个,将全选取消
        if (!selected && checkAll.isChecked())
        {
            // Set before unchecking so the listener keeps the remaining selections instead of
            // clearing them all.
            ignoreCheckChange = true;
            checkAll.setChecked(false);
        }
        updateDeleteLabel();
    }

    @Override
    public void initView()
    {
        //设置存储容量信息布局
        storageLayout = (RelativeLayout) findViewById(R.id.download_storage_layout);
        //progressBar:显示容量的进度条
        progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        //memoryAllText, memoryLastText:已使用,剩余容量的文本框
        memoryAllText = (TextView) findViewById(R.id.tv_memory_all);
        memoryLastText = (TextView) findViewById(R.id.tv_memory_last);

        leftIcon = (ImageView) findViewById(R.id.iv_title_left);
        leftIcon.setVisibility(View.VISIBLE);
        checkAll = (CheckBox) findViewById(R.id.iv_check_all);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        editText = (TextView) findViewById(R.id.tv_actionbar_edit);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        noneText = (TextView) findViewById(R.id.text_none);
        bottomBar = (LinearLayout) findViewById(R.id.ll_home_bottom_bar);
        downloadMoreLayout = (RelativeLayout) findViewById(R.id.ll_download_more);
        checkAllLayout = (LinearLayout) findViewById(R.id.ll_checkall);
        editText.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_detail);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The course id and name must be read before initDate, which queries by course and sets
        // the title.
        courseId = getIntent().getStringExtra("course_id");
        courseName = getIntent().getStringExtra("course_name");
        // The adapter is created here because initListener and the handler use it.
        adapter = new DownDetailAdapter(this, courseId, this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_download_more:
                // Passes this screen's own "from" extra on to the chapter selection screen.
                ActivityUtils.startDownSelectChaterActivity(this, getIntent().getStringExtra("from"), courseId, courseName);
                break;
            case R.id.ll_checkall:
                // Toggling the box fires its change listener, which does the actual select-all or
                // clear.
                checkAll.setChecked(checkAll.isChecked() ? false : true);
                break;
            case R.id.tv_delete:
                if (deleteDialog == null)
                {
                    // The delete dialog is created once and reused, and the handler closes it when
                    // DELETED arrives.
                    deleteDialog = LoadingDialog.createWithMessage(DownDetailActivity.this, getString(R.string.deleteing), false);
                }
                if (!deleteDialog.isShowing())
                {
                    deleteDialog.show();
                }
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // With no beans, nothing is rebuilt, but DELETED is still sent so the dialog
                        // closes.
                        if (beans.size() > 0)
                        {
                            rebuildGroups(beans);
                        }
                        handler.sendEmptyMessage(DELETED);
                    }
                }).start();
                break;
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_actionbar_edit:
                //切换编辑状态 点击“编辑”进入编辑状态, 点击“取消”退出编辑状态
                if (editMode)
                {
                    // While editMode is true, the click hides storage info, shows the cancel text
                    // and shows the bottom bar with delete and select-all. Otherwise it does the
                    // reverse.
                    storageLayout.setVisibility(View.GONE);
                    editText.setText(getString(R.string.text_cancel));
                    bottomBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    storageLayout.setVisibility(View.VISIBLE);
                    editText.setText(getString(R.string.text_edit));
                    bottomBar.setVisibility(View.GONE);
                    clearEditState();
                }
                if (adapter != null)
                {
                    // The adapter receives the flag's value before it is flipped below.
                    adapter.setEditMode(editMode);
                    adapter.notifyDataSetChanged();
                }
                //更新编辑状态
                editMode = !editMode;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView must come first because initDate and initListener use its views, the course id
        // and the adapter. The observer is registered only after the first load has started.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_detail);
        initView();
        initDate();
        initListener();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops table callbacks from reaching this activity after it is destroyed.
        TableDownloadBean.unregisterContentObserver("T_DOWNLOAD", dataListener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Unchecking on resume runs the listener with notify true, which clears every selection.
        if (checkAll.isChecked())
        {
            checkAll.setChecked(false);
        }
    }
}
