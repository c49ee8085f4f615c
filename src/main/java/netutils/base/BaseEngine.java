/*
 * Sends GET requests through one shared OkHttp client, either blocking or queued, building the
 * request the same way from the URL and an optional header map. The queued form posts every
 * outcome to the main thread through a shared Handler, so HttpCallback code may touch views. Both
 * forms read the whole body into a String.
 */
package netutils.base;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import netutils.engine.HttpCallback;
import netutils.http.HttpHeader;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET 请求的基类，请求头取自 HttpHeader（可为 null）。
 */
public class BaseEngine {

    /**
     * Static, so every instance shares one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 同步 GET，返回 2xx 应答的内容；失败返回 null。不能在主线程调用。
     */
    public String request(String url, HttpHeader header) {
        try (Response response = client.newCall(buildRequest(url, header)).execute()) {
            // A non-2xx reply and a dropped connection both return null.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 异步 GET，结果在主线程回调：2xx -> onSuccess，其他 -> onFailure(状态码, 应答内容)，
     * 网络错误 -> onFailure(0, 异常信息)。
     */
    public void request(final String url, HttpHeader header, final HttpCallback callback) {
        client.newCall(buildRequest(url, header)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors report code 0 because there is no HTTP status; the message may be
                // null.
                handler.post(() -> callback.onFailure(0, e.getMessage(), url));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read on OkHttp's worker thread, because reading is network I/O and
                // cannot happen after close.
                final String body = response.body().string();
                // Closing right after the read releases the connection; isSuccessful below only
                // checks the status code already received.
                response.close();
                if (response.isSuccessful()) {
                    handler.post(() -> callback.onSuccess(code, body, url));
                } else {
                    handler.post(() -> callback.onFailure(code, body, url));
                }
            }
        });
    }

    private Request buildRequest(String url, HttpHeader header) {
        Request.Builder builder = new Request.Builder().url(url);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                // header replaces any earlier value for the same name; the map holds one value per
                // name.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
