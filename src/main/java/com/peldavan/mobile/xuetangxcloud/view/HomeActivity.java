/*
 * Home screen whose three tabs show a study, a download and a personal fragment in one container.
 * onCreate inflates the layout, then runs initView, initDate and initListener in that order.
 * initDate registers the fragments under fixed tags and adds them once; after that, selecting a
 * tab only shows one tag and hides the rest. The back key needs two presses within three seconds
 * to finish the activity.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.fragment.MyFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.StudyFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.download.DownloadTabFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 应用主界面（首页）
 */

public class HomeActivity extends BaseActivity implements ViewInitializer {

    private TabLayout tabLayout;
    private int selectedTab = 0;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press show it.
     */
    private long lastBackPressTime = 0;

    //============================================
    private StudyFragment studyFragment;
    private DownloadTabFragment downloadFragment;
    private MyFragment userFragment;
    private String platMode;

    /**
     * Tag-to-fragment map that switchFragment iterates; it stays empty until initDate fills it.
     */
    private Map<String, BaseFragment> fragments;
    //============================================
    public HomeActivity() {
        // Fresh instances are created along with the activity; after a restore, initDate replaces
        // them with the ones the fragment manager kept.
        studyFragment = StudyFragment.newInstance();
        downloadFragment = DownloadTabFragment.newInstance();
        userFragment = MyFragment.newInstance();
        fragments = new HashMap<>();
    }

    private void showMyFragment() {
        switchFragment(userFragment, "user_my");
    }

    private void switchFragment(BaseFragment fragment, String tag) {
        // Visibility is chosen by tag: the entry whose key equals tag is shown and every other
        // entry is hidden. With an empty map, the transaction has no operations.
        Set<String> keys = fragments.keySet();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (String key : keys) {
            if (tag.equals(key)) {
                transaction.show(fragments.get(tag));
            } else {
                transaction.hide(fragments.get(key));
            }
        }
        // Allows the commit after state is saved, at the cost of the change being lost if the
        // activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    private void showDownloadFragment() {
        switchFragment(downloadFragment, "download");
    }


    private void showStudyFragment() {
        switchFragment(studyFragment, "default");
    }


    @Override
    public int getLayoutId(){
        // Returns 0 because onCreate sets activity_home itself.
        return 0;
    }

    @Override
    public void initDate(){
        SPUserUtils spUserUtils = new SPUserUtils(this);
        platMode = spUserUtils.getPlatInfo().getMode();

        // After a restore the fragment manager already holds the fragments under these tags.
        if (getSupportFragmentManager().findFragmentByTag("default") != null) {
            studyFragment = (StudyFragment) getSupportFragmentManager().findFragmentByTag("default");
            downloadFragment = (DownloadTabFragment) getSupportFragmentManager().findFragmentByTag("download");
            userFragment = (MyFragment) getSupportFragmentManager().findFragmentByTag("user_my");
        }
        fragments.put("default", studyFragment);
        fragments.put("download", downloadFragment);
        fragments.put("user_my", userFragment);


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All three fragments are added together, so checking the study fragment covers all of
        // them; on a restore they are already attached and nothing is added.
        if (!studyFragment.isAdded()) {
            transaction.add(R.id.fragment, studyFragment, "default");
            transaction.add(R.id.fragment, downloadFragment, "download");
            transaction.add(R.id.fragment, userFragment, "user_my");
        }
        transaction.commitAllowingStateLoss();

        // Runs after the map is filled and hides download and user_my; the earlier call in
        // initView runs before this one and finds an empty map.
        showStudyFragment();

    }

    @Override
    public void initListener(){

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0, 1 and 2 map to study, download and user_my; any other position
                // changes nothing.
                switch (tab.getPosition()) {
                    case 0:
                        selectedTab = 0;
                        showStudyFragment();
                        break;
                    case 1:
                        selectedTab = 1;
                        showDownloadFragment();
                        break;
                    case 2:
                        selectedTab = 2;
                        showMyFragment();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void initView(){
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Selected before initListener attaches the listener, so no tab callback fires here.
        tabLayout.getTabAt(0).select();

        showStudyFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initView();
        initDate();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Example: a press at 10000 ms with the last value at 0 differs by more than 3000,
                // so it shows the toast and stores 10000; a press at 11500 differs by 1500 and
                // finishes; a press at 13001 instead would show the toast again.
                if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                    Toast.makeText(this, getString(R.string.text_exit_tip), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            break;
            // Menu is consumed with no action, since ret stays true.
            case KeyEvent.KEYCODE_MENU:
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }



    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
