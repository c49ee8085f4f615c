/*
 * Shows four full-screen intro images in a ViewPager, with a start button on the last page that
 * opens the login screen. createPageView builds each page as an ImageView, and the list goes to
 * ViewPagerAdapter. A page-change listener shows the start button only while the last page is the
 * scroll position.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;
import com.peldavan.mobile.xuetangxcloud.view.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements ViewInitializer{

    private ViewPager viewPager;
    private ViewPagerAdapter pageAdapter;
    private ImageView startButton;

    /**
     * Also read by the scroll listener to find the last index.
     */
    private List<View> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
        initDate();
        initListener();
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_welcome);
        startButton = (ImageView) findViewById(R.id.iv_button);

    }

    @Override
    public void initDate() {
        pages = new ArrayList<>();
        // All four pages use CENTER_CROP, so each image fills the screen and its edges may be
        // cropped.
        pages.add(createPageView(R.mipmap.welcome_1, ImageView.ScaleType.CENTER_CROP));
        pages.add(createPageView(R.mipmap.welcome_2, ImageView.ScaleType.CENTER_CROP));
        pages.add(createPageView(R.mipmap.welcome_3, ImageView.ScaleType.CENTER_CROP));
        pages.add(createPageView(R.mipmap.welcome_4, ImageView.ScaleType.CENTER_CROP));
        pageAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(pageAdapter);
    }

    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the index of the leftmost visible page. With 4 pages the button
                // shows only at index 3 and hides as soon as a drag back toward page 2 begins.
                // Before the first scroll event, its visibility is whatever the layout sets.
                if (position == pages.size() - 1) {
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                // Finishing removes the welcome pages from the back stack, so Back from the login
                // screen does not return here.
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Builds one page as a plain ImageView; a null scaleType keeps the ImageView's default
     * scaling.
     */
    private View createPageView(int resId, ImageView.ScaleType scaleType) {
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(resId));
        if (scaleType!=null) {
            imageView.setScaleType(scaleType);
        }
        return imageView;
    }
}
