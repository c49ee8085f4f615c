/*
 * Single-method callback that receives a page's load progress as an integer.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback;

/**
 * MWebChromeClient 报告的加载进度（0-100）
 */
public interface ProgressCallback {
    void onProgressChanged(int progress);
}
