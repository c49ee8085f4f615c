/*
 * Hosts two download lists in a tabbed ViewPager: completed downloads at position 0 and
 * in-progress ones at position 1. A single action-bar button toggles edit mode for whichever page
 * is showing. toggleEditMode forwards to the current page's fragment and then relabels the button.
 * A page change also relabels it, because each page keeps its own edit flag.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.download;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.CoursewarePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载
 */

public class DownloadTabFragment extends BaseFragment {

    /**
     * Set by each newInstance call, so it holds the most recently created tab fragment.
     */
    private static DownloadTabFragment instance = null;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleText;
    private TextView editText;


    private CoursewarePagerAdapter pagerAdapter;

    private List<BaseFragment> fragments;
    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;

    public static DownloadTabFragment newInstance() {
        instance = new DownloadTabFragment();
        return instance;
    }

    /**
     * Title order must match the order fragments are added in initView: downloaded first,
     * downloading second.
     */
    private List<String> getTabTitles() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.tab_downloaded));
        list.add(getString(R.string.tab_downloading));
        return list;
    }

    private void updateEditButton() {
        // The label reads "取消" while the shown page is in edit mode and "编辑" otherwise.
        editText.setText(isEditMode() ? "取消" : "编辑");
    }

    public boolean isEditMode() {
        boolean editMode;
        // Any position other than 0 is treated as the downloading page.
        if (viewPager.getCurrentItem() == 0) {
            editMode = downloadedFragment.isEditMode();
        } else {
            editMode = downloadingFragment.isEditMode();
        }

        return editMode;
    }

    public void toggleEditMode() {
        int currentItem = viewPager.getCurrentItem();
        // Only positions 0 and 1 are handled, though the button is relabelled either way.
        if (currentItem == 0) {
            downloadedFragment.toggleEditMode();
        } else if (currentItem == 1) {
            downloadingFragment.toggleEditMode();
        }

        updateEditButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download;
    }

    @Override
    public void initDate() {

    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabPageIndicator);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        editText = (TextView) findViewById(R.id.tv_actionbar_edit);

        titleText.setText("下载");
        editText.setVisibility(View.VISIBLE);

        fragments = new ArrayList<>();
        downloadingFragment = new DownloadingFragment();
        downloadedFragment = new DownloadedFragment();
        // Index 0 is the completed list and index 1 the in-progress list; isEditMode and
        // toggleEditMode rely on this order.
        fragments.add(downloadedFragment);
        fragments.add(downloadingFragment);

        pagerAdapter = new CoursewarePagerAdapter(getChildFragmentManager(), getTabTitles());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        pagerAdapter.setFragments(fragments);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relabelling on selection keeps the button in step with each page's own flag. For
                // example, after entering edit on page 0 and swiping to page 1, the label returns
                // to "编辑".
                updateEditButton();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
