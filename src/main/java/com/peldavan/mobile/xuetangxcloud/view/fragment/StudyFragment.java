/*
 * Lists the user's courses page by page, filtered by three drop-down tag panels: course module
 * (credit or in-school), term and course status. Every filter change and every swipe calls
 * onRefresh, which resets the page to 1, clears the shared courseList and asks the presenter for
 * the first page with the current moduleType, termId and statusFilter. The endless scroll listener
 * asks for later pages with the same fields. refreshCount tags each request so that answers from
 * before the latest refresh are dropped. initView must run first, since it creates the presenters,
 * lists and views that initDate and initListener use.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseModulesBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseListBeanNew;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.TermidBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.presenter.course.CourseListPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.course.ModulesPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.course.TermPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.util.CommonUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.CourseListAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.CustomSwipeRefreshLayout;
import com.peldavan.mobile.xuetangxcloud.view.widget.EndlessScrollListener;
import com.peldavan.mobile.xuetangxcloud.view.widget.toast.ToastHelper;
import com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout.AllStatusTagLayout;
import com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout.TermidTagLayout;
import com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout.XuefenTagLayout;
import com.peldavan.net.bean.FilterCategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, click and checked-change listener, and each handler switches on the
 * view id.
 */
public class StudyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private List<TermidBean.ListBean> termList;
    /**
     * Every page loaded since the last refresh, in arrival order; the adapter is always handed
     * this whole list.
     */
    private List<CourseListBeanNew.ResultsBean> courseList;
    /**
     * Shared with the EndlessScrollListener in initListener, so it must be created in initView
     * first.
     */
    LinearLayoutManager layoutManager;
    private TextView titleView;

    /**
     * 页面加载状体相关
     */

    private RelativeLayout noDataLayout;
    private TextView noDataText;

    //课程列表
    private RecyclerView courseRecyclerView;
    private TermPresenter termPresenter;
    private ModulesPresenter modulesPresenter;
    private CourseListPresenter courseListPresenter;
    private CourseListAdapter courseAdapter;
    public CustomSwipeRefreshLayout swipeLayout;


    private CheckBox creditCheckBox;
    private CheckBox timeCheckBox;
    private CheckBox allStatusCheckBox;
    private LinearLayout statusTagLayout;
    private LinearLayout timeTagLayout;
    private LinearLayout creditTagLayout;
    private RelativeLayout creditLayout;
    private View creditSpace;
    private View timeSpace;
    private View allStatusSpace;
    private AllStatusTagLayout statusTags;
    private XuefenTagLayout creditTags;
    private TermidTagLayout timeTags;
    /**
     * Status sent to the server: "" for all, otherwise "pre", "ing" or "post", chosen by tag name
     * in setupStatusTags.
     */
    private String statusFilter = "";
    private String moduleType = "1";  //课程类型 0-校内课程 1-学分课程
    /**
     * Term id sent with each request; it stays "" until a term tag is tapped.
     */
    private String termId = "";
    /**
     * Platform mode from the stored user info; initDate compares it with "mix", "credit" and
     * "self_build".
     */
    private String platMode;

    /**
     * 分页相关参数
     */
    private int pageIndex = 1;
    /**
     * Page size sent with each request, and also used in onLoadMore to work out the page count.
     */
    private int pageSize = 10;
    /**
     * Total course count reported by the last page received; it bounds paging in onLoadMore.
     */
    private int totalCount = 0;
    /**
     * Counts the refreshes; an answer to a request made before the latest refresh is dropped.
     */
    private int refreshCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_study;
    }

    @Override
    public void initDate() {

        SPUserUtils spUtils = new SPUserUtils(getContext());
        platMode = spUtils.getPlatInfo().getMode();  //平台模式：mix、credit、self_build

        // Only "mix" shows the module filter bar. "credit" and "self_build" hide it, and
        // "self_build" also switches to in-school courses ("0"). Any other mode leaves the bar as
        // the layout has it and moduleType at "1".
        if ("mix".equals(platMode)) {
            creditLayout.setVisibility(View.VISIBLE);
            moduleType = "1";
        } else if ("credit".equals(platMode)) {
            creditLayout.setVisibility(View.GONE);
            moduleType = "1";
        } else if ("self_build".equals(platMode)) {  //校内课
            creditLayout.setVisibility(View.GONE);
            moduleType = "0";
        }

        // The list stays hidden behind a loading message until the first page answers;
        // getCourseListDate swaps the two.
        swipeLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(getResources().getString(R.string.loading_date));
        // loadModules and loadTerms answer asynchronously; the first onRefresh below sends termId
        // "" (all terms).
        loadModules();
        initStatusTags();
        loadTerms();
        onRefresh();
    }

    /**
     * Fetches the modules, keeps the four credit and in-school kinds, and uses them for the title
     * and the module tags. On failure or exception nothing changes: the title stays as laid out
     * and no module tags are set.
     */
    private void loadModules() {
        final List<CourseModulesBean.ModulesBean> modules = new ArrayList<>();
        modulesPresenter.getCourseModules(new DataCallback<CourseModulesBean>() {
            @Override
            public void onFailure(String erMsg) {
            }

            @Override
            public void onSuccess(String msg, CourseModulesBean modulesBean) {
                // Server order is kept, so the first kept module becomes the tag drawn as selected
                // in setupCreditTags.
                for (int i = 0; i < modulesBean.getModules().size(); i++) {
                    //只保留学分课和校内课相关的模块
                    if ("mycreditcoursemodule".equals(modulesBean.getModules().get(i).getModule())
                            || "myinschoolcoursemodule".equals(modulesBean.getModules().get(i).getModule())
                            || "creditcoursemanagermodule".equals(modulesBean.getModules().get(i).getModule())
                            || "inschoolcoursemanagermodule".equals(modulesBean.getModules().get(i).getModule())) {
                        modules.add(modulesBean.getModules().get(i));
                    }
                }
                // Exactly one kept module gives the bar that module's own title; zero or several
                // give the generic study title.
                if (modules.size() == 1) {
                    titleView.setText(modules.get(0).getTitle());
                } else {
                    titleView.setText(getText(R.string.tv_course_study));
                }
                setupCreditTags(modules);
            }

            @Override
            public void onException(String exMsg, Throwable tr) {
            }
        });
    }

    /**
     * With no modules the checkbox keeps its layout text and the panel stays empty. The first
     * module is only drawn as selected, and moduleType is not touched until a tag is tapped, so it
     * keeps the value initDate chose from the platform mode.
     */
    private void setupCreditTags(final List<CourseModulesBean.ModulesBean> modules) {
        if (modules.isEmpty()) return;
        creditCheckBox.setText(modules.get(0).getName());
        creditTags.setTags(modules);
        creditTags.setSelectedTagBackground(modules.get(0));

        creditTags.setOnTagClickListener(new XuefenTagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String title) {
                creditCheckBox.setText(title);
                CourseModulesBean.ModulesBean modulesBean = modules.get(position);
                // Flips the tapped bean's selected flag before the redraw, which is left to
                // setSelectedTagBackground and updateTags.
                modulesBean.setSelected(!modulesBean.isSelected());
                creditTags.setSelectedTagBackground(modulesBean);
                creditTags.updateTags(modules);
                // The adapter is emptied at once so that old results do not stay on screen while
                // onRefresh fetches page 1.
                if (courseAdapter != null) {
                    courseAdapter.clearCourseList();
                    courseAdapter.notifyDataSetChanged();
                }
                creditTagLayout.setVisibility(View.GONE);
                // Unchecking the box fires onCheckedChanged with false, which hides the panel
                // again through onClickCredit.
                creditCheckBox.setChecked(false);

                // Only the four kept modules reach this list, so one of the two branches always
                // sets moduleType: credit modules give "1", in-school modules "0".
                if ("mycreditcoursemodule".equals(modulesBean.getModule())
                        || "creditcoursemanagermodule".equals(modulesBean.getModule())) {
                    moduleType = "1";
                } else if ("myinschoolcoursemodule".equals(modulesBean.getModule())
                        || "inschoolcoursemanagermodule".equals(modulesBean.getModule())) {
                    moduleType = "0";
                }
                onRefresh();
            }
        });
    }

    private void loadTerms() {
        // Offline, a toast is shown and the term tags are never set up; this file calls loadTerms
        // only from initDate.
        if (CommonUtils.isNetworkAvailable(getContext())) {
            termPresenter.getTermList(new DataCallback<TermidBean>() {
                @Override
                public void onFailure(String erMsg) {
                }

                @Override
                public void onSuccess(String msg, TermidBean termidBean) {
                    // A null body or an empty list leaves the term tags unset and termId as "".
                    if (termidBean != null) {
                        termList = termidBean.getList();
                        setupTermTags(termList);
                    }
                }

                @Override
                public void onException(String exMsg, Throwable tr) {
                }
            });
        } else {
            ToastHelper.makeText(getContext(), getContext().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects at least one status. initStatusTags always passes four with "all" first, so the
     * selection drawn at start matches the starting statusFilter of "".
     */
    private void setupStatusTags(final List<FilterCategoryBean.AllSatusBean> statusBeans) {

        allStatusCheckBox.setText(statusBeans.get(0).getName());
        statusTags.setTags(statusBeans);
        statusTags.setSelectedTagBackground(statusBeans.get(0));
        statusTags.setOnTagClickListener(new AllStatusTagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String title) {
                FilterCategoryBean.AllSatusBean allSatusBean = statusBeans.get(position);
                allStatusCheckBox.setText(allSatusBean.getName());
                allSatusBean.setSelected(!allSatusBean.isSelected());
                statusTags.setSelectedTagBackground(allSatusBean);
                statusTags.updateTags(statusBeans);

                if (courseAdapter != null) {
                    courseAdapter.clearCourseList();
                    courseAdapter.notifyDataSetChanged();
                }
                statusTagLayout.setVisibility(View.GONE);
                allStatusCheckBox.setChecked(false);

                // The filter is picked by comparing the tapped name with the string resources, so
                // the names here and in initStatusTags must come from the same resources. Example:
                // tapping the tag named by tag_course_end sets "post", while the "all" tag matches
                // none of the three and gives "".
                if (getResources().getString(R.string.tag_course_starting).equals(allSatusBean.getName())) {
                    statusFilter = "ing";
                } else if (getResources().getString(R.string.tag_course_end).equals(allSatusBean.getName())) {
                    statusFilter = "post";
                } else if (getResources().getString(R.string.tag_course_willstart).equals(allSatusBean.getName())) {
                    statusFilter = "pre";
                } else {
                    statusFilter = "";
                }
                onRefresh();
            }
        });
    }

    /**
     * Built locally rather than fetched, in the order all, will-start, starting, ended; the
     * position passed to onTagClick indexes this list.
     */
    private void initStatusTags() {
        List<FilterCategoryBean.AllSatusBean> allSatusBeans = new ArrayList<>();
        FilterCategoryBean.AllSatusBean all = new FilterCategoryBean.AllSatusBean();
        all.setName(getResources().getString(R.string.tag_course_all));
        FilterCategoryBean.AllSatusBean start = new FilterCategoryBean.AllSatusBean();
        start.setName(getResources().getString(R.string.tag_course_willstart));
        FilterCategoryBean.AllSatusBean starting = new FilterCategoryBean.AllSatusBean();
        starting.setName(getResources().getString(R.string.tag_course_starting));
        FilterCategoryBean.AllSatusBean ended = new FilterCategoryBean.AllSatusBean();
        ended.setName(getResources().getString(R.string.tag_course_end));

        allSatusBeans.add(all);
        allSatusBeans.add(start);
        allSatusBeans.add(starting);
        allSatusBeans.add(ended);

        setupStatusTags(allSatusBeans);
    }

    private void setupTermTags(final List<TermidBean.ListBean> terms) {
        if (terms == null || terms.isEmpty()) return;
        timeCheckBox.setText(terms.get(0).getName());
        timeTags.setTags(terms);
        timeTags.setSelectedTagBackground(terms.get(0));
        // The first term is only drawn as selected: termId stays as it is until a tag is tapped, so
        // later pages keep the query of page 1.
        timeTags.setOnTagClickListener(new TermidTagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String title) {
                timeCheckBox.setText(title);
                // position indexes the terms list given to setupTermTags, in the order the server
                // returned it.
                TermidBean.ListBean termidBean = terms.get(position);
                termidBean.setSelected(!termidBean.isSelected());
                timeTags.setSelectedTagBackground(termidBean);
                timeTags.updateTags(terms);

                if (courseAdapter != null) {
                    courseAdapter.clearCourseList();
                    courseAdapter.notifyDataSetChanged();
                }
                timeTagLayout.setVisibility(View.GONE);
                timeCheckBox.setChecked(false);
                // The id is turned into text by appending "", so termId holds its string form for
                // the request.
                termId = termidBean.getId() + "";
                onRefresh();
            }
        });
    }

    public static StudyFragment newInstance() {
        return new StudyFragment();
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.tv_actionbar_title);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        noDataText = (TextView) findViewById(R.id.text_none);
        courseRecyclerView = (RecyclerView) findViewById(R.id.recycleview_course);
        creditLayout = (RelativeLayout) findViewById(R.id.rl_credit);

        statusTagLayout = (LinearLayout) findViewById(R.id.layout_status_tag);
        timeTagLayout = (LinearLayout) findViewById(R.id.layout_time_tag);
        creditTagLayout = (LinearLayout) findViewById(R.id.layout_credit_tag);
        statusTags = (AllStatusTagLayout) findViewById(R.id.status_tag_layout);
        creditTags = (XuefenTagLayout) findViewById(R.id.credit_tag_layout);
        timeTags = (TermidTagLayout) findViewById(R.id.time_tag_layout);
        creditSpace = findViewById(R.id.space_credit);
        timeSpace = findViewById(R.id.space_time);
        allStatusSpace = findViewById(R.id.space_allstatus);

        creditCheckBox = (CheckBox) findViewById(R.id.cb_credit);
        timeCheckBox = (CheckBox) findViewById(R.id.cb_time);
        allStatusCheckBox = (CheckBox) findViewById(R.id.cb_allstatus);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        courseRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the accumulated list through setDate after each page; it starts empty.
        courseAdapter = new CourseListAdapter(getContext());
        courseRecyclerView.setAdapter(courseAdapter);

        // The presenters are created here, so any method that loads data must run after initView.
        courseListPresenter = new CourseListPresenter();
        termPresenter = new TermPresenter();
        modulesPresenter = new ModulesPresenter();

        // Both lists are created here, before initDate's onRefresh clears courseList and the
        // callbacks fill them.
        termList = new ArrayList<>();
        courseList = new ArrayList<>();

        swipeLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        // One colour repeated four times gives a single-colour spinner, and the pull distance that
        // starts a refresh is raised to 160.
        swipeLayout.setColorSchemeResources(R.color.color_9d, R.color.color_9d, R.color.color_9d, R.color.color_9d);
        swipeLayout.setDistanceToTriggerSync(160);
    }

    @Override
    public void initListener() {
        creditCheckBox.setOnCheckedChangeListener(this);
        timeCheckBox.setOnCheckedChangeListener(this);
        allStatusCheckBox.setOnCheckedChangeListener(this);

        timeSpace.setOnClickListener(this);
        creditSpace.setOnClickListener(this);
        allStatusSpace.setOnClickListener(this);

        // pageIndex is advanced before the bounds check, and the page count is totalCount divided
        // by pageSize rounded up. Example: totalCount 25 and pageSize 10 give 3 pages, so the call
        // that raises pageIndex to 4 returns without a request. With totalCount 0 the count is 0
        // and nothing is fetched. pageIndex still grows on each such call until onRefresh sets it
        // back to 1.
        courseRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    pageIndex++;
                    int totalPageCount = 0;
                    if (totalCount % pageSize != 0) {
                        totalPageCount = (totalCount / pageSize) + 1;
                    } else {
                        totalPageCount = totalCount / pageSize;
                    }
                    if (totalItemsCount > totalCount || pageIndex > totalPageCount) {
                        return;
                    }
                    getCourseListDate();
                } else {
                    // Offline, only a toast is shown and pageIndex is not advanced.
                    ToastHelper.makeText(getContext(), getContext().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * All three filter checkboxes share this listener, and the view id picks the panel handler.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_credit:
                onClickCredit(isChecked);
                break;
            case R.id.cb_time:
                onClickTime(isChecked);
                break;
            case R.id.cb_allstatus:
                onClickAllStatus(isChecked);
                break;
        }
    }

    /**
     * Tapping the space view tied to a panel unchecks that panel's box and hides the panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.space_credit:
                creditCheckBox.setChecked(false);
                creditTagLayout.setVisibility(View.GONE);
                break;
            case R.id.space_time:
                timeCheckBox.setChecked(false);
                timeTagLayout.setVisibility(View.GONE);
                break;
            case R.id.space_allstatus:
                allStatusCheckBox.setChecked(false);
                statusTagLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only one panel is open at a time: checking one box hides the other two panels and unchecks
     * their boxes. In the unchecked branch, setChecked(false) on a box that is already unchecked
     * fires no event, since CompoundButton only notifies on a change, so the handlers do not loop.
     */
    public void onClickAllStatus(boolean isChecked) {
        if (!isChecked) {
            statusTagLayout.setVisibility(View.GONE);
            allStatusCheckBox.setChecked(false);
        } else {
            creditTagLayout.setVisibility(View.GONE);
            timeTagLayout.setVisibility(View.GONE);
            statusTagLayout.setVisibility(View.VISIBLE);
            timeCheckBox.setChecked(false);
            creditCheckBox.setChecked(false);
        }
    }

    /**
     * Same pattern as onClickAllStatus, with the module panel as the one opened.
     */
    public void onClickCredit(boolean isChecked) {
        if (!isChecked) {
            creditTagLayout.setVisibility(View.GONE);
            creditCheckBox.setChecked(false);
        } else {
            creditTagLayout.setVisibility(View.VISIBLE);
            timeTagLayout.setVisibility(View.GONE);
            statusTagLayout.setVisibility(View.GONE);
            timeCheckBox.setChecked(false);
            allStatusCheckBox.setChecked(false);
        }
    }

    /**
     * Same pattern as onClickAllStatus, with the term panel as the one opened.
     */
    public void onClickTime(boolean isChecked) {
        if (!isChecked) {
            timeTagLayout.setVisibility(View.GONE);
            timeCheckBox.setChecked(false);
        } else {
            creditTagLayout.setVisibility(View.GONE);
            timeTagLayout.setVisibility(View.VISIBLE);
            statusTagLayout.setVisibility(View.GONE);
            creditCheckBox.setChecked(false);
            allStatusCheckBox.setChecked(false);
        }
    }

    /**
     * Sends the current filters and page. On success the callback compares the captured
     * refreshCount with the field, so a page requested before a later onRefresh is ignored.
     * onFailure and onException do not make this check.
     */
    public void getCourseListDate() {
        final int refresh = refreshCount;
        courseListPresenter.getCourseList(moduleType, termId, statusFilter, pageIndex, pageSize, new DataCallback<CourseListBeanNew>() {
            @Override
            public void onFailure(String erMsg) {
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String msg, CourseListBeanNew courseListBean) {
                if (courseListBean != null && refresh == refreshCount) {
                    swipeLayout.setRefreshing(false);
                    if (courseListBean.getResults() != null) {
                        courseList.addAll(courseListBean.getResults());
                        // Checks the whole accumulated list, so an empty later page leaves the
                        // list shown; only an empty first page shows the no-course message.
                        if (courseList.size() == 0) {
                            swipeLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText(getResources().getString(R.string.loaded_date_none_course));
                        } else {
                            swipeLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        }
                        // Overwritten by each page's count; it bounds the next onLoadMore.
                        totalCount = courseListBean.getCount();
                        courseAdapter.setDate(courseList);
                        courseAdapter.setTotalCount(totalCount);

                        // Only the courses of this page, not the accumulated list, are written to
                        // the local course table, each through insert with the "course_id = ?"
                        // clause and that course's id.
                        List<TableCourseInfoBean> courseInfoBeanList = new TableCourseInfoBean().buildCourseInfoList(courseListBean.getResults());
                        for (int i = 0; i < courseInfoBeanList.size(); i++) {
                            TableCourseInfoBean bean = courseInfoBeanList.get(i);
                            bean.insert(true, "course_id = ?", bean.courseId);
                        }
                    }
                }
            }

            @Override
            public void onException(String exMsg, Throwable tr) {
                // Hides the list and shows the failure text even when earlier pages were loaded;
                // onFailure, by contrast, only stops the spinner.
                swipeLayout.setRefreshing(false);
                swipeLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载数据失败");
            }
        });
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner stops and the current list stays as it is. Online, page 1 is set,
        // refreshCount rises so that pending answers are dropped, and the accumulated list is
        // cleared before the request.
        if (CommonUtils.isNetworkAvailable(getContext())) {
            pageIndex = 1;
            refreshCount++;
            courseList.clear();
            getCourseListDate();
        } else {
            swipeLayout.setRefreshing(false);
            ToastHelper.makeText(getContext(), getContext().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds nothing to the base class behaviour, so no data is reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
