/*
 * Event object carrying a single integer code, set at construction and never changed.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.eventbus;

/**
 * 下载事件，code 100 = 因网络变化暂停了下载
 */
public class DownloadEvent {
    private int code;

    public DownloadEvent(int code) {
        this.code = code;
    }
}
