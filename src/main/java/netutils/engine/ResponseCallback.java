/*
 * A single callback covers every outcome, so callers must check the status themselves.
 */
package netutils.engine;

/**
 * HttpManager 请求的结果，在主线程回调。网络出错时 status 为 0、body 为 null。
 */
public abstract class ResponseCallback {

    public abstract void onResponse(int status, String body, String url);
}
