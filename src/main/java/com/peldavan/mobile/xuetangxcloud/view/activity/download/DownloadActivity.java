/*
 * Hosts two download tabs, downloaded at index 0 and downloading at index 1, in a ViewPager tied
 * to a TabLayout, and routes one action-bar edit button to whichever tab is showing. Pressing the
 * button toggles edit mode on the current tab's fragment and then relabels the button. Switching
 * tabs relabels it to match the newly shown fragment's state. The fragment order, the tab titles
 * and the index checks in isEditMode and toggleEditMode all depend on the same index mapping.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.download;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.CoursewarePagerAdapter;
import com.peldavan.mobile.xuetangxcloud.view.fragment.download.DownloadedFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.download.DownloadingFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseActivity implements ViewInitializer {
    private TextView titleText;
    private ImageView backButton;
    private TextView editButton;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private CoursewarePagerAdapter pagerAdapter;

    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_download);
        initView();
        initDate();
        initListener();
    }

    @Override
    public int getLayoutId() {
        // The layout is set directly in onCreate with setContentView, and this returns 0.
        return 0;
    }

    @Override
    public void initView() {
        /**标题栏  view*/
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        backButton.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabPageIndicator);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        editButton = (TextView) findViewById(R.id.tv_actionbar_edit);

        titleText.setText("下载");
        editButton.setVisibility(View.VISIBLE);

        fragments = new ArrayList<BaseFragment>();

        downloadingFragment = new DownloadingFragment();
        downloadedFragment = new DownloadedFragment();
        // This order must match buildTabTitles and the index checks in isEditMode and
        // toggleEditMode.
        fragments.add(downloadedFragment);
        fragments.add(downloadingFragment);

        // Titles come from buildTabTitles in the same order as the fragments, downloaded first and
        // downloading second.
        pagerAdapter = new CoursewarePagerAdapter(getSupportFragmentManager(), buildTabTitles());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        pagerAdapter.setFragments(fragments);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The button label follows the edit state of the tab that just became visible.
                updateEditButton();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The screen opens on the downloading tab, which is index 1.
        viewPager.setCurrentItem(1);
    }

    private void updateEditButton() {
        // The label reads "取消" while the current tab is in edit mode and "编辑" otherwise.
        if (isEditMode()) {
            editButton.setText("取消");
        } else {
            editButton.setText("编辑");
        }
    }

    private List<String> buildTabTitles() {
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.tab_downloaded));
        titles.add(getString(R.string.tab_downloading));

        return titles;
    }

    /**
     * Returns the current tab's edit mode.
     */
    public boolean isEditMode() {
        // Index 0 maps to the downloaded fragment; every other index is treated as the downloading
        // tab.
        if (viewPager.getCurrentItem() == 0) {
            return downloadedFragment.isEditMode();
        } else {
            return downloadingFragment.isEditMode();
        }
    }

    public void toggleEditMode() {
        int currIndex = viewPager.getCurrentItem();
        // Only indexes 0 and 1 toggle a fragment. The label is refreshed afterwards so it shows
        // the state after the toggle.
        if (currIndex == 0) {
            downloadedFragment.toggleEditMode();
        } else if (currIndex == 1) {
            downloadingFragment.toggleEditMode();
        }

        updateEditButton();
    }

    @Override
    public void initDate() {
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
