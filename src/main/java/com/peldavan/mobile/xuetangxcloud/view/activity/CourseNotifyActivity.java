/*
 * Shows the user's course notifications in a paged list with pull-to-refresh. onCreate runs
 * initView, which finds the views and builds the adapter and both presenters, then initDate, which
 * creates the list and starts the first refresh, then initListener. Each step uses objects made by
 * the one before it. A refresh resets to page 1, and scrolling near the end raises pageIndex and
 * asks loadNotifications for the next page. The callback appends the results to the shared
 * notifications list, records totalCount, and switches between the list and the empty-state
 * layout. After each successful page, every loaded notification is sent back as read.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseNotifyBean;
import com.peldavan.mobile.xuetangxcloud.presenter.CourseNotifyPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.CourseActionPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.util.CommonUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;
import com.peldavan.mobile.xuetangxcloud.view.adapter.CourseNotifyAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.CustomSwipeRefreshLayout;
import com.peldavan.mobile.xuetangxcloud.view.widget.EndlessScrollListener;
import com.peldavan.mobile.xuetangxcloud.view.widget.toast.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程消息中心
 */
public class CourseNotifyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ViewInitializer {

    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 标题控件
     */
    private TextView titleView;

    /**
     * 空数据状态
     */
    private RelativeLayout emptyLayout;

    /**
     * 空数据状态提示
     */
    private TextView emptyText;
    /**
     * 课程消息列表
     */
    private RecyclerView recyclerView;
    /**
     * 下拉刷新控件
     */
    private CustomSwipeRefreshLayout refreshLayout;
    /**
     * 适配器
     */
    private CourseNotifyAdapter adapter;
    /**
     * 课程消息列表布局对象
     */
    private LinearLayoutManager layoutManager;
    /**
     * 查看消息状态p层对象
     */
    private CourseActionPresenter readPresenter;
    /**
     * 课程消息列表p层对象
     */
    private CourseNotifyPresenter notifyPresenter;
    /**
     * 消息列表数据对象
     */
    private List<CourseNotifyBean.ResultsBean> notifications;
    /**
     * 当前课程消息页数
     */
    private int pageIndex = 1;
    /**
     * 请求课程消息数量（默认）
     */
    private int pageSize = 10;
    /**
     * 请求资源得到的数据实际总数
     */
    private int totalCount = 0;


    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Starts with the list hidden and the empty layout showing a loading message. notifications
     * must be created here before onRefresh clears it and hands it to the adapter.
     */
    @Override
    public void initDate() {
        notifications = new ArrayList<>();
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(getResources().getString(R.string.loading_date));
        onRefresh();
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        // The page number passed by the scroll listener is not used here; pageIndex decides which
        // page is requested.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Without a network only a toast is shown, and pageIndex stays unchanged.
                if (CommonUtils.isNetworkAvailable(CourseNotifyActivity.this)) {
                    // pageIndex is raised first so that the range check and the request both use
                    // the page about to be loaded.
                    pageIndex++;
                    int totalPage;
                    // Ceiling division gives the page count: a totalCount of 23 with pageSize 10
                    // gives 23/10+1 = 3 pages, while exactly 20 gives 2. Before the first
                    // successful load, totalCount is 0, so totalPage is 0 and nothing more is
                    // loaded.
                    if (totalCount % pageSize != 0) {
                        totalPage = totalCount / pageSize + 1;
                    } else {
                        totalPage = totalCount / pageSize;
                    }
                    // The next page loads only if the item count from the listener has not passed
                    // the server total and the page exists. For example, once three pages of 23
                    // items are loaded, pageIndex becomes 4, which is more than 3, so no request
                    // is made.
                    if (totalItemsCount <= totalCount && pageIndex <= totalPage) {
                        loadNotifications();
                    }
                } else {
                    ToastHelper.makeText(CourseNotifyActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        // The back icon in the shared title bar is made visible on this screen.
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv_actionbar_title);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        emptyText = (TextView) findViewById(R.id.text_none);
        titleView.setText(R.string.text_course_info);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_course_inform);
        refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // The adapter starts empty and receives the list later through setDate.
        adapter = new CourseNotifyAdapter(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        notifyPresenter = new CourseNotifyPresenter(this);
        readPresenter = new CourseActionPresenter(this);

        // Pulling the list down calls onRefresh on this activity.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_9d,
                R.color.color_9d,
                R.color.color_9d,
                R.color.color_9d);
        // Sets how far the list must be pulled before a refresh starts.
        refreshLayout.setDistanceToTriggerSync(160);

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads from it.
        setContentView(R.layout.activity_course_inform);

        initView();
        initDate();
        initListener();
    }

    @Override
    public void onRefresh() {

        // Refresh restarts at page 1 and empties the list, so the next response replaces the
        // content instead of appending to it. Without a network, the spinner is stopped, nothing
        // is requested, and the refresh layout stays shown under the empty text so it can be
        // pulled again.
        if (CommonUtils.isNetworkAvailable(this)) {
            pageIndex = 1;
            notifications.clear();
            // Giving the adapter the emptied list clears the rows on screen while page 1 is
            // requested.
            adapter.setDate(notifications);
            loadNotifications();
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.net_error));
            ToastHelper.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 加载课程信息
     */
    private void loadNotifications() {
        // Requests page pageIndex with pageSize items. Each callback stops the refresh spinner, so
        // the spinner ends whether the request succeeds or fails.
        notifyPresenter.loadCourseNotifies(pageIndex, pageSize, new DataCallback<CourseNotifyBean>() {
            @Override
            public void onComplete(String requestUrl) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String requestUrl, CourseNotifyBean courseNotifyBean) {
                // A null response leaves the list, the counts and the layouts as they were.
                if (null != courseNotifyBean) {

                    refreshLayout.setRefreshing(false);
                    // Results are appended to the list. A refresh has already emptied it, so page
                    // 1 replaces the old content and later pages extend it.
                    notifications.addAll(courseNotifyBean.getResults());
                    // The server's total replaces totalCount on every page and feeds the page math
                    // in onLoadMore.
                    totalCount = courseNotifyBean.getCount();
                    adapter.setTotalCount(totalCount);
                    // The list is still empty here only when nothing has been loaded at all. That
                    // shows the no-data message instead of an empty list.
                    if (0 == notifications.size()) {
                        refreshLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(getResources().getString(R.string.loaded_date_none));
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }

                    // The whole accumulated list is handed to the adapter again, not just the new
                    // page.
                    adapter.setDate(notifications);

                    //回写消息已读状态
                    for (int i = 0; i < notifications.size(); i++) {

                        // The loop covers the full accumulated list, so items from earlier pages
                        // are sent again whenever a later page loads.
                        markNotifyRead(notifications.get(i).getTermcourse(), notifications
                                .get(i).getId());

                    }
                }

            }

            @Override
            public void onFailure(String requestUrl, Throwable e) {
                // A failure replaces the whole list with the failure message, even if earlier
                // pages were showing.
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.load_data_fail));
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * 将课程消息回写已读标记
     *
     * @param courseId 课程ID
     * @param id       课程消息ID
     */
    public void markNotifyRead(String courseId, String id) {
        // Every callback is empty, so the result of marking a notification read never changes the
        // screen, and failures are ignored.
        readPresenter.requestAction(courseId, id,
                new DataCallback<Object>() {
                    @Override
                    public void onComplete(String requestUrl) {
                    }

                    @Override
                    public void onSuccess(String requestUrl, Object o) {
                    }

                    @Override
                    public void onFailure(String requestUrl, Throwable e) {
                    }
                });
    }
}
