/*
 * Provides a settings screen with three on/off switches, each stored as a boolean through
 * PreferenceUtils, and a logout button. initView shows the logout button only when SPUserUtils
 * reports a login. initDate then paints each switch icon from its stored value. A click on a row
 * reads the stored value again, writes its opposite and swaps the icon to match. Logout goes
 * through a confirmation dialog.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.AccountUtils;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.ConfirmDialog;

import xtcore.utils.PreferenceUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener, ViewInitializer {
    /**
     * 二级界面的返回键
     */
    private ImageView backButton;
    /**
     * 标题文本
     */
    private TextView titleText;
    /**
     * Looked up only so initView can hide it.
     */
    private ImageView rightButton;

    /*课程简介*/
    private RelativeLayout courseIntroLayout;
    /**
     * Shows the state only; clicks go to courseIntroLayout, the row that holds it. The other two
     * switch icons work the same way.
     */
    private ImageView courseInfoSwitch;

    /*wifi下才能下载*/
    private RelativeLayout wifiOnlyLayout;
    private ImageView wifiInfoSwitch;

    /*是否下载心相会*/
    private RelativeLayout downXxhLayout;
    private ImageView xxhInfoSwitch;

    /*退出登录*/
    private Button logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initDate();
        initListener();
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        // The shared title bar's back arrow is shown here and finishes the screen when clicked.
        backButton.setVisibility(View.VISIBLE);
        courseInfoSwitch = (ImageView) findViewById(R.id.iv_course_info);
        wifiInfoSwitch = (ImageView) findViewById(R.id.iv_wifi_info);
        xxhInfoSwitch = (ImageView) findViewById(R.id.iv_xxh_info);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        rightButton = (ImageView) findViewById(R.id.tv_actionbar_right);
        rightButton.setVisibility(View.GONE);
        titleText.setText(R.string.setting);
        courseIntroLayout = (RelativeLayout) findViewById(R.id.layout_course_intro);
        wifiOnlyLayout = (RelativeLayout) findViewById(R.id.layout_wifi_only);
        downXxhLayout = (RelativeLayout) findViewById(R.id.layout_down_xxh);
        logoutButton = (Button) findViewById(R.id.btn_loginout);
        SPUserUtils spUserUtils = new SPUserUtils(SettingActivity.this);
        // Whether the logout button is visible is decided once, when the screen is created.
        if (spUserUtils.isLogin()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initDate() {
        //初始化设置是否显示课程简介
        boolean courseInfoState = PreferenceUtils.getPrefBoolean(SettingActivity.this, ContantUtils.COURSE_INFO, false);
        if (courseInfoState) {
            courseInfoSwitch.setImageResource(R.mipmap.ic_switch_on);
        } else {
            courseInfoSwitch.setImageResource(R.mipmap.ic_switch_off);
        }

        //初始化wifi 设置
        boolean wifiInfoState = PreferenceUtils.getPrefBoolean(SettingActivity.this, ContantUtils.WIFI_ONLY, true);
        if (wifiInfoState) {
            wifiInfoSwitch.setImageResource(R.mipmap.ic_switch_on);
        } else {
            wifiInfoSwitch.setImageResource(R.mipmap.ic_switch_off);
        }

        //是否下载心相会
        boolean downXxhState = PreferenceUtils.getPrefBoolean(SettingActivity.this, ContantUtils.DOWN_XXH, false);
        if (downXxhState) {
            xxhInfoSwitch.setImageResource(R.mipmap.ic_switch_on);
        } else {
            xxhInfoSwitch.setImageResource(R.mipmap.ic_switch_off);
        }
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        courseIntroLayout.setOnClickListener(this);
        wifiOnlyLayout.setOnClickListener(this);
        downXxhLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.layout_course_intro:
                //是否显示课程简介
                boolean courseInfoState = PreferenceUtils.getPrefBoolean(SettingActivity.this, ContantUtils.COURSE_INFO, false);
                if (courseInfoState) {
                    courseInfoSwitch.setImageResource(R.mipmap.ic_switch_off);
                    PreferenceUtils.setPrefBoolean(SettingActivity.this, ContantUtils.COURSE_INFO, false);
                } else {
                    courseInfoSwitch.setImageResource(R.mipmap.ic_switch_on);
                    PreferenceUtils.setPrefBoolean(SettingActivity.this, ContantUtils.COURSE_INFO, true);
                }
                break;
            case R.id.layout_wifi_only:
                // Same default of true as in initDate. On a fresh install the first tap reads true
                // and writes false.
                boolean wifiInfoState = PreferenceUtils.getPrefBoolean(SettingActivity.this, ContantUtils.WIFI_ONLY, true);
                if (wifiInfoState) {
                    wifiInfoSwitch.setImageResource(R.mipmap.ic_switch_off);
                    PreferenceUtils.setPrefBoolean(SettingActivity.this, ContantUtils.WIFI_ONLY, false);
                } else {
                    wifiInfoSwitch.setImageResource(R.mipmap.ic_switch_on);
                    PreferenceUtils.setPrefBoolean(SettingActivity.this, ContantUtils.WIFI_ONLY, true);
                }
                break;
            case R.id.layout_down_xxh:
                //是否下载心相会
                boolean downXxhState = PreferenceUtils.getPrefBoolean(SettingActivity.this, ContantUtils.DOWN_XXH, false);
                if (downXxhState) {
                    xxhInfoSwitch.setImageResource(R.mipmap.ic_switch_off);
                    PreferenceUtils.setPrefBoolean(SettingActivity.this, ContantUtils.DOWN_XXH, false);
                } else {
                    xxhInfoSwitch.setImageResource(R.mipmap.ic_switch_on);
                    PreferenceUtils.setPrefBoolean(SettingActivity.this, ContantUtils.DOWN_XXH, true);
                }
                break;
            case R.id.btn_loginout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void showLogoutDialog() {
        // Only confirmation acts: it logs out, opens the login screen and finishes this activity,
        // so Back from the login screen does not return here.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, R.style.DefaultDialog, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AccountUtils.logout(SettingActivity.this);
                ActivityUtils.startLoginActivity(SettingActivity.this);
                finish();
            }

            // Nothing was changed before confirm, so cancel has nothing to undo.
            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
        // The message and button labels are set before show so they appear when the dialog opens.
        confirmDialog.setMessage(getString(R.string.text_exit_login_tips));
        confirmDialog.setConfirmText(getString(R.string.text_ok));
        confirmDialog.setCancelText(getString(R.string.text_cancel));
        confirmDialog.show();
    }


    /**
     * Returns 0; onCreate sets the layout through setContentView.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }
}
