/*
 * Two-outcome result callback; each call also carries the URL of its request.
 */
package com.peldavan.net.listener;

/**
 * 请求结果；url 为请求的地址。
 */
public interface ResultListener {

    void onSuccess(Object result, String url);

    void onFailure(int code, String msg, String url);
}
