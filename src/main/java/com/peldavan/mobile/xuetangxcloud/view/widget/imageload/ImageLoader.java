/*
 * Loads a network image into an ImageView. It shows a placeholder at once, then downloads with a
 * shared OkHttp client and decodes on its background thread. The bitmap is posted to the main
 * thread. The view's tag records the latest requested URL, and a result is applied only if the tag
 * still matches, so reused list rows never show an older picture.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片加载：先显示占位图，后台下载解码后在主线程设置。
 * 占位参数为资源id；负数时当作ARGB颜色值（如 0xFFEEEEEE）。
 */
public class ImageLoader {

    private static OkHttpClient client = new OkHttpClient();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void loadImage(Context context, final String url, final ImageView imageView, int placeholder) {
        if (placeholder < 0) {
            imageView.setImageDrawable(new ColorDrawable(placeholder));
        } else {
            imageView.setImageResource(placeholder);
        }
        // 列表复用View时，只设置最后一次请求的图片
        imageView.setTag(url);
        // A null or unparseable URL leaves the placeholder in place and sends no request.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Decoding happens off the main thread. A failed response or an undecodable body
                // gives null, and the view keeps its placeholder.
                final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                response.close();
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // url is non-null here because null URLs returned earlier. A later request
                        // for another URL, or for none, changes the tag and discards this result.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public static void display(Context context, String url, ImageView imageView, int placeholder) {
        loadImage(context, url, imageView, placeholder);
    }
}
