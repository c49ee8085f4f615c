/*
 * Base result handler for queued GET requests. Subclasses must handle success, while failure by
 * default only writes a warning to the log.
 */
package netutils.engine;

import android.util.Log;

/**
 * BaseEngine 异步请求的结果，在主线程回调。
 */
public abstract class HttpCallback {

    /**
     * 2xx 应答。
     */
    public abstract void onSuccess(int status, String data, String url);

    /**
     * 非 2xx 应答（error 为状态码，msg 为应答内容）或网络错误（error 为 0，msg 为异常信息）。
     * 默认只记录日志。
     */
    public void onFailure(int error, String msg, String url) {
        Log.w("HttpCallback", "request failed " + error + " " + url + ": " + msg);
    }
}
