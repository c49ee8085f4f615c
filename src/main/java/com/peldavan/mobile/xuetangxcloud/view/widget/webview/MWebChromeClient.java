/*
 * Forwards WebView load progress, 0 to 100, to a single ProgressCallback after WebChromeClient's
 * default handling. When no callback is set, progress updates are dropped.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback.ProgressCallback;

/**
 * 把页面加载进度转给 ProgressCallback（MWebView）
 */
public class MWebChromeClient extends WebChromeClient {
    private ProgressCallback callback;

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback != null) callback.onProgressChanged(newProgress);
    }
}
