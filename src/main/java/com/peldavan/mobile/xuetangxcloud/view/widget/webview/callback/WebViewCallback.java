package com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback;

/**
 * Page lifecycle events that a WebView client pushes to its owning view.
 */
public interface WebViewCallback {
    void onPageStarted();
    void onUrlLoading(String url);
    void onPageFinished();
    void onError(int errorCode);
}
