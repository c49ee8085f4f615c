/*
 * Contract for issuing one request from headers, a video id and an index, and reporting the result
 * through a ResultListener.
 */
package com.peldavan.net.request;

import com.peldavan.net.listener.ResultListener;

import netutils.http.HttpHeader;

/**
 * 按视频 id 和清晰度（index）请求数据，结果交给 listener。
 */
public interface RequestCallback {

    void request(HttpHeader header, String videoId, int index, ResultListener listener);
}
