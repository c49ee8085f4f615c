/*
 * Shows a static about screen. onCreate inflates activity_about_us and then calls initView,
 * initDate and initListener in that order. initView finds the title bar's back icon and title text
 * and sets the title. initListener needs the back button that initView looked up, so the order
 * matters.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;

public class AboutUsActivity extends BaseActivity implements ViewInitializer {
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 页面标题
     */
    private TextView titleView;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initDate() {

    }

    @Override
    public void initListener() {
        // Tapping the back icon finishes this activity and takes the user back to the screen below
        // it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {

        backButton = (ImageView) findViewById(R.id.iv_title_left);
        titleView = (TextView) findViewById(R.id.tv_actionbar_title);
        titleView.setText(R.string.text_about_us);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        initDate();
        initListener();
    }
}
