/*
 * Callbacks a web page screen receives: showing and hiding loading, the final status, load
 * progress and each URL it loads.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback;

/**
 * MWebView 转给页面的事件（WebActivity 实现）
 */
public interface PageEventListener {
    void showLoading();

    void hideLoading();

    /**
     * @param statusCode 正常结束为200，出错时为WebViewClient的错误码
     */
    void onPageFinished(int statusCode);

    void onProgressChanged(int progress);

    void onLoadUrl(String url);
}
