/*
 * Turns raw response text into ResultListener calls. parserVideoUrl expects a JSON object with a
 * url field; parserErrData accepts either JSON or plain text. Both throw instead of calling the
 * listener when the content they need is empty, and malformed JSON raises JSONException, so
 * callers must handle both exceptions. The single instance holds no state.
 */
package com.peldavan.net.engine;

import android.text.TextUtils;

import com.peldavan.net.exception.ParserException;
import com.peldavan.net.listener.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析视频接口的应答，结果交给 ResultListener。
 */
public class ParserEngine {

    private static ParserEngine instance;

    private ParserEngine() {}

    public synchronized static ParserEngine getInstance() {
        if (instance == null) {
            instance = new ParserEngine();
        }
        return instance;
    }

    /**
     * {"url":"..."} -> listener.onSuccess(视频地址, url)；url 为空时抛出 ParserException。
     */
    public void parserVideoUrl(String json, ResultListener listener, String url) throws ParserException, JSONException {
        // optString returns an empty string for a missing key, which leads to ParserException;
        // text that is not JSON throws JSONException first.
        String videoUrl = new JSONObject(json).optString("url");
        if (TextUtils.isEmpty(videoUrl)) {
            throw new ParserException("no video url");
        }
        listener.onSuccess(videoUrl, url);
    }

    /**
     * 错误应答 {"error":"..."} 或纯文本 -> listener.onFailure(0, 错误信息, url)；内容为空时抛出 ParserException。
     */
    public void parserErrData(String msg, String url, ResultListener listener) throws ParserException, JSONException {
        if (TextUtils.isEmpty(msg)) {
            throw new ParserException("no error data");
        }
        // Text that starts with '{' after trimming is parsed and its error field used, falling
        // back to the whole text. For example, {"error":"expired"} gives expired, and plain
        // timeout passes through unchanged. The code passed on is always 0.
        String error = msg.trim().startsWith("{") ? new JSONObject(msg).optString("error", msg) : msg;
        listener.onFailure(0, error, url);
    }
}
