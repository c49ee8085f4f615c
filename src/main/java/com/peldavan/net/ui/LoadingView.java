/*
 * Two-call contract for showing and hiding a loading indicator.
 */
package com.peldavan.net.ui;

/**
 * 请求过程中显示的加载提示。
 */
public interface LoadingView {

    void show();

    void dismiss();
}
