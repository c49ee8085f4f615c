/*
 * Wraps WebView with JavaScript and pinch zoom enabled, a thin progress bar laid over the top, and
 * one PageEventListener. It is the callback target for both its chrome client (progress) and its
 * page client (start, link, finish, error), and it turns those events into listener calls. A
 * finished page is reported as onPageFinished(200), and a load error as onPageFinished with the
 * WebView error code.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback.PageEventListener;
import com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback.ProgressCallback;
import com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback.WebViewCallback;

public class MWebView extends WebView implements ProgressCallback, WebViewCallback {
    private MWebChromeClient chromeClient;
    private MWebViewClient webClient;
    private PageEventListener listener;
    private WebSettings settings;
    private ProgressBar progressBar;
    private boolean progressEnabled = true;
    private Context context;

    /**
     * Order matters here: the clients must exist before bindClients uses them. The progress bar
     * must be added before any progress arrives, because onProgressChanged reads it without a null
     * check.
     */
    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initClients();
        initSettings();
        initProgressBar();
        bindClients();
        setWebViewClient(webClient);
        setWebChromeClient(chromeClient);
    }

    private void initSettings() {
        settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    private void initProgressBar() {
        View progressView = View.inflate(context, R.layout.web_progressbar, null);
        progressBar = (ProgressBar) progressView.findViewById(R.id.my_progress);
        // Absolute layout params give a full-width bar 5 pixels high, placed at x 0, y 0 of the
        // content.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0,
                0));
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
    }

    private void initClients() {
        chromeClient = new MWebChromeClient();
        webClient = new MWebViewClient(context);
    }

    private void bindClients() {
        chromeClient.setCallback(this);
        webClient.setCallback(this);
    }

    @Override
    public void onPageStarted() {
        if(listener != null)
            listener.showLoading();
    }

    @Override
    public void onProgressChanged(int progress) {
        if (progressEnabled) {
            // At 100 the bar is hidden. Any lower value shows the bar if it is hidden and sets its
            // level, so 40 makes it visible at 40.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }
        if(listener != null)
            listener.onProgressChanged(progress);

        // Reaching 100 also reports success, so one load can deliver onPageFinished(200) both here
        // and from the page client's onPageFinished.
        if(progress == 100&&listener != null)
            listener.onPageFinished(200);
    }

    @Override
    public void onUrlLoading(String url) {
        if(listener != null){
            listener.onLoadUrl(url);
        }
    }

    @Override
    public void onPageFinished() {
        if(listener != null)
            listener.onPageFinished(200);
    }

    @Override
    public void onError(int errorCode) {
        // The error code goes in the slot that otherwise carries 200, so the listener tells
        // failure from success by that value.
        if(listener != null)
            listener.onPageFinished(errorCode);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // keep the progress bar pinned to the visible top edge while scrolling
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // l and t are the new scroll offsets, so the bar's content position follows the viewport's
        // top-left corner. setLayoutParams reapplies the changed params.
        params.x = l;
        params.y = t;
        progressBar.setLayoutParams(params);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnWebViewListener(PageEventListener listener) {
        this.listener = listener;
    }
}
