/*
 * Builds video request urls from a development host or an owner-specific host. It passes them to
 * BaseEngine, either blocking or with a callback, through one shared instance created lazily.
 */
package com.peldavan.net.engine;

import netutils.base.BaseEngine;
import netutils.engine.HttpCallback;
import netutils.http.HttpHeader;

/**
 * Requests video urls.
 */
public class VideoEngine extends BaseEngine {

    private static VideoEngine instance;
    static boolean debugMode = false;
    private String owner;

    private VideoEngine() {}

    /**
     * It is synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static VideoEngine getInstance() {
        if (instance == null) {
            instance = new VideoEngine();
        }
        return instance;
    }

    /**
     * 请求视频url
     *
     * @param videoId 视频id
     */
    public String fetchVideo(HttpHeader httpHeader, String videoId, int index) {
        // For example, videoId abc and index 2 give the base url followed by /v2/video/abc/2.
        String url = getBaseUrl() + "/v2/video/" + videoId + "/" + index;

        return super.request(url, httpHeader);
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * 异步请求
     */
    public void fetchVideoAsync(HttpHeader httpHeader, String videoId, int index, HttpCallback listener) {
        String url = getBaseUrl() + "/v2/video/" + videoId + "/" + index;
        super.request(url, httpHeader, listener);
    }

    /**
     * This reads its own owner field, not Urls. Unless debugMode is set, setOwner must be called
     * first, because an unset owner is formatted as the text null.
     */
    public String getBaseUrl() {
        String baseUrl;
        if(debugMode) baseUrl = "http://dev.service.example/api";
        else baseUrl = String.format("http://%s.service.example/api", owner);
        return baseUrl;
    }
}
