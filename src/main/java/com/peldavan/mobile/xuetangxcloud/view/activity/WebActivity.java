/*
 * Shows a web page whose URL and title arrive as the intent extras "intent_webview_url" and
 * "intent_webview_title". The page loads in an MWebView with JavaScript and pinch zoom enabled.
 * The activity registers itself as the view's PageEventListener and shows or hides a loading
 * overlay from the page callbacks. The Back key steps through web history before it closes the
 * screen.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;
import com.peldavan.mobile.xuetangxcloud.view.widget.webview.MWebView;
import com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback.PageEventListener;

public class WebActivity extends BaseActivity implements View.OnClickListener, ViewInitializer, PageEventListener {
    /*标题栏*/
    private ImageView backButton;//返回按钮
    private TextView titleText;//标题文本

    private ProgressBar progressBar;
    private MWebView webView;
    /**
     * The overlay starts hidden and is toggled by the PageEventListener callbacks below.
     */
    private LinearLayout loadingLayout;

    private String url = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        initDate();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (MWebView) findViewById(R.id.webview);
        loadingLayout = (LinearLayout) findViewById(R.id.webView_loading);
        loadingLayout.setVisibility(View.GONE);
        webView.setOnWebViewListener(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // 支持缩放，但不显示缩放按钮
        settings.setBuiltInZoomControls(true);
        // Zoom gestures still work with built-in zoom on; only the on-screen zoom buttons are
        // hidden.
        settings.setDisplayZoomControls(false);
    }

    @Override
    public void initDate() {
        Intent intent = getIntent();
        // Both extras are read once, in onCreate, and the title shown does not change when the
        // page navigates.
        url = intent.getStringExtra("intent_webview_url");
        title = intent.getStringExtra("intent_webview_title");
        titleText.setText(title);
        webView.loadUrl(url);
    }

    @Override
    public void initListener() {
        webView.setOnWebViewListener(this);
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web view has history, Back goes to the previous page and the key is consumed;
        // otherwise the default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(int statusCode) {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Any progress below 100 shows the overlay again, so it reappears for each new page load
        // and hides when loading completes.
        if (newProgress == 100) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadUrl(String url) {
        // Only logs the URL; it does not change the view.
        Log.e("TAG", "loadurl33==" + url);
    }
}
