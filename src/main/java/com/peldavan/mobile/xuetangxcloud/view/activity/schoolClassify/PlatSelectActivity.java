/*
 * Lets the user pick a platform from a list fetched through PlatPresenter, sorted by the first
 * letter of each name's spelling and searchable by text. onCreate runs initView, initDate and
 * initListener in that order, and initDate starts the load. The load's success callback builds
 * platList and the PlatListAdapter. The search field's text watcher and the side bar both work
 * against that adapter, and both check whether it exists yet. Tapping an entry puts the chosen
 * GetNewOwnerBean into the result intent and finishes the activity.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.schoolClassify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.login.PlatPresenter;
import com.peldavan.mobile.xuetangxcloud.util.CommonUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;
import com.peldavan.mobile.xuetangxcloud.view.adapter.PlatListAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.search.CharacterParser;
import com.peldavan.mobile.xuetangxcloud.view.widget.search.PinyinComparator;
import com.peldavan.mobile.xuetangxcloud.view.widget.search.SideBar;
import com.peldavan.mobile.xuetangxcloud.view.widget.toast.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlatSelectActivity extends BaseActivity implements View.OnClickListener, ViewInitializer {

    private ImageView titleLeftIcon;
    private TextView titleText;
    /**
     * Name of the tapped platform, set just before the activity finishes.
     */
    private String selectedPlatName;
    private RelativeLayout searchPseudoLayout;
    private RelativeLayout searchRealLayout;
    private TextView cancelText;
    private ImageView clearSearchIcon;
    private RelativeLayout emptyStatusLayout;
    private TextView emptyText;
    private ListView platListView;
    private CharacterParser characterParser;
    private PlatListAdapter platAdapter;
    private EditText searchEditText;
    /**
     * Full platform list, replaced by a sorted copy when loading succeeds and used as the source
     * for every search.
     */
    private List<GetNewOwnerBean> platList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * 右侧边栏导航区域
     */
    private SideBar sideBar;
    private PlatPresenter platPresenter;
    private TextView characterText;


    /**
     * 为ListView填充数据
     */
    private List<GetNewOwnerBean> sortBeansByLetter(List<GetNewOwnerBean> plats) {
        // Builds new beans rather than changing the inputs, copying name, mode and owner and
        // adding a sort letter. The result keeps the input order, so the caller sorts it
        // afterwards.
        List<GetNewOwnerBean> sortedList = new ArrayList<>();
        for (int i = 0; i < plats.size(); i++) {
            GetNewOwnerBean sortedBean = new GetNewOwnerBean();
            sortedBean.setName(plats.get(i).getName());
            sortedBean.setMode(plats.get(i).getMode());
            sortedBean.setOwner(plats.get(i).getOwner());
            //汉字转换成拼音
            String pinyin = characterParser.getSpelling(plats.get(i).getName().trim());
            // Upper-cased first character of the spelling of the trimmed name. A spelling starting
            // with 'b' gives "B"; one starting with '3' gives "3", which fails the test below and
            // is filed under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortedBean.setSortLetters(sortString.toUpperCase());
            } else {
                sortedBean.setSortLetters("#");
            }

            sortedList.add(sortedBean);
        }
        return sortedList;

    }


    /**
     * Requests the platforms through the presenter. The screen changes only in the callbacks
     * below, so the loading text set by initDate stays until one of them runs.
     */
    private void loadPlats() {
        platPresenter.getPlats(new DataCallback<List<GetNewOwnerBean>>() {
            @Override
            public void onStart(String msg) {

            }

            @Override
            public void onError(String msg, Throwable throwable) {
                //加载失败:网络问题
                emptyStatusLayout.setVisibility(View.VISIBLE);
                // Replaces the loading text with the failure text and hides the list. No adapter
                // is created, so later searches and side bar touches update no list.
                emptyText.setText(getString(R.string.load_data_fail));
                platListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String msg, List<GetNewOwnerBean> result) {
                // A null result leaves the loading status on screen and platList unchanged.
                if (result != null) {
                    platList = result;
                    // An empty list shows the no-data text but still falls through to build an
                    // adapter below, so later searches have one to update.
                    if (platList.size() == 0) {
                        //加载失败:暂无数据
                        emptyStatusLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(getString(R.string.text_plat_none));
                        platListView.setVisibility(View.GONE);
                    } else {
                        emptyStatusLayout.setVisibility(View.GONE);
                        platListView.setVisibility(View.VISIBLE);
                    }

                    if (platList != null) {
                        platList = sortBeansByLetter(platList);
                        // 根据a-z进行排序源数据
                        Collections.sort(platList, pinyinComparator);
                        // A new adapter is made on every successful load, replacing any previous
                        // one in the ListView.
                        platAdapter = new PlatListAdapter(PlatSelectActivity.this, platList);
                        platListView.setAdapter(platAdapter);
                    }

                }
            }
        });
    }

    /**
     * 搜索时过滤机构
     *
     * @param filterStr
     */
    private void filterPlats(String filterStr) {
        // An empty filter reuses platList itself, so the sort below reorders the full list in
        // place; otherwise a new list collects the matches.
        List<GetNewOwnerBean> filterPlats = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterPlats = platList;
        } else {
            filterPlats.clear();
            for (GetNewOwnerBean bean : platList) {
                String name = bean.getName();
                // A name matches when it contains the filter anywhere, ignoring case, or when its
                // spelling starts with the filter. For example, filter "ab" matches a name "Lab"
                // through the substring test alone.
                if (name.toUpperCase().indexOf(filterStr.toUpperCase()) != -1 || characterParser.getSpelling(name).toUpperCase().startsWith(filterStr.toUpperCase())) {
                    filterPlats.add(bean);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterPlats, pinyinComparator);
        // An empty result swaps in the no-data text. A non-empty one only shows the list, leaving
        // the empty-status view to the text watcher, which sets it before calling here.
        if (filterPlats.size() == 0) {
            //加载失败:暂无数据
            emptyStatusLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.text_plat_none));
            platListView.setVisibility(View.GONE);
        } else {
            platListView.setVisibility(View.VISIBLE);
        }
        // 数据未加载成功时还没有适配器
        if (filterPlats != null && platAdapter != null) {
            platAdapter.updateList(filterPlats);
        }
    }


    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Shows the loading text before any request. Without a network it only shows a toast and never
     * calls loadPlats, so the loading text stays.
     */
    @Override
    public void initDate() {
        //正在加载数据
        emptyStatusLayout.setVisibility(View.VISIBLE);
        emptyText.setText(getString(R.string.loading_date));
        platListView.setVisibility(View.GONE);

        if (CommonUtils.isNetworkAvailable(this)) {
            loadPlats();
        } else {
            ToastHelper.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initListener() {
        titleLeftIcon.setOnClickListener(this);
        searchPseudoLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        clearSearchIcon.setOnClickListener(this);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {

            // A -1, whether from the adapter or because no adapter exists yet, leaves the scroll
            // position as it is.
            @Override
            public void onLetterChanged(String letter) {
                //该字母首次出现的位置（列表未加载时没有适配器）
                int position = platAdapter == null ? -1 : platAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    platListView.setSelection(position);
                }

            }
        });

        platListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the real search bar so the chosen name appears in the field before the
                // activity closes.
                searchPseudoLayout.setVisibility(View.GONE);
                searchRealLayout.setVisibility(View.VISIBLE);
                // Read before setText below, whose text watcher filters the adapter's list.
                GetNewOwnerBean selectedPlat = (GetNewOwnerBean) parent.getItemAtPosition(position);
                selectedPlatName = selectedPlat.getName();
                searchEditText.setText(selectedPlatName);
                addItemLog(platListView, view, true);
                try {
                    Intent intent = getIntent();
                    // The caller receives the selected bean under the key intent_result_args1 with
                    // RESULT_OK, on the same intent that started this activity.
                    intent.putExtra("intent_result_args1", selectedPlat);
                    setResult(RESULT_OK, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // finish runs even if building the result threw, in which case no result is set
                // here.
                finish();
            }
        });

        //根据输入框输入值的改变来过滤搜索
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText calls from the item click and the
                // cancel and clear buttons. Because platList is the full list, this branch
                // reflects whether anything loaded at all, before filterPlats narrows it.
                if (platList.size() == 0) {
                    //加载失败:暂无数据
                    emptyStatusLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.text_plat_none));
                    platListView.setVisibility(View.GONE);
                } else {
                    emptyStatusLayout.setVisibility(View.GONE);
                    platListView.setVisibility(View.VISIBLE);
                }
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterPlats(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initView() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText(getString(R.string.tv_school_classify));
        searchPseudoLayout = (RelativeLayout) findViewById(R.id.rlt_platform_search_psudo);
        searchRealLayout = (RelativeLayout) findViewById(R.id.rlt_platform_search_real);
        cancelText = (TextView) findViewById(R.id.text_platform_cancle);
        clearSearchIcon = (ImageView) findViewById(R.id.img_platform_search_del);
        searchEditText = (EditText) findViewById(R.id.edt_platform_search);
        emptyStatusLayout = (RelativeLayout) findViewById(R.id.include_empty_status);
        emptyText = (TextView) findViewById(R.id.text_none);
        platListView = (ListView) findViewById(R.id.explv_platform);


        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar_platform);
        characterText = (TextView) findViewById(R.id.text_platform_character);
        // The side bar shows the touched letter in this text view.
        sideBar.setTextView(characterText);

        // Starts empty rather than null, so the text watcher's size() call works before loading
        // succeeds.
        platList = new ArrayList<>();
        platPresenter = new PlatPresenter();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlt_platform_search_psudo:
                // Swaps the placeholder bar for the editable one, then focuses the field and
                // forces the soft keyboard open.
                searchPseudoLayout.setVisibility(View.GONE);
                searchRealLayout.setVisibility(View.VISIBLE);

                //获取焦点
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();

                //自动弹出键盘
                InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);

                break;

            case R.id.text_platform_cancle:
                searchPseudoLayout.setVisibility(View.VISIBLE);
                searchRealLayout.setVisibility(View.GONE);
                // Clearing the text fires the watcher, which restores the full list.
                searchEditText.setText("");
                break;

            case R.id.img_platform_search_del:
                // Keeps the real search bar open but, through the watcher, restores the full list.
                searchEditText.setText("");
                break;

            case R.id.iv_title_left:
                // Leaves without setting a result.
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_classify);
        // initView comes first because initDate and initListener both use the views and objects it
        // creates.
        initView();
        initDate();
        initListener();
    }


}
