/*
 * Sends form-encoded POST requests through one OkHttp client owned by a lazily created singleton,
 * and posts each outcome to the main thread. There is no success or failure split: every HTTP
 * status, 2xx or not, reaches the same onResponse with the body text. newParams only returns a
 * new, empty ParameterList for the caller to fill.
 */
package netutils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import netutils.engine.ResponseCallback;
import netutils.httpclient.core.ParameterList;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单 POST 请求，结果在主线程回调。
 */
public class HttpManager {

    private static HttpManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public ParameterList newParams() {
        return new ParameterList();
    }

    /**
     * 异步 POST 表单；null 值按空串提交。网络出错时回调 (0, null, url)。
     */
    public void request(final String url, ParameterList params, final ResponseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (ParameterList.StringParam param : params) {
            // Parameters are added in list order and repeated names are all sent; for example, two
            // page entries produce page=1&page=2.
            form.add(param.name, param.value == null ? "" : param.value);
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Status 0 with a null body is how callers tell a network error from any HTTP
                // reply.
                handler.post(() -> callback.onResponse(0, null, url));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read on the worker thread before close, because it cannot be read
                // after the response is closed.
                final String body = response.body().string();
                response.close();
                // Every status, including 4xx and 5xx, goes to the same callback.
                handler.post(() -> callback.onResponse(code, body, url));
            }
        });
    }
}
