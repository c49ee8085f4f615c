/*
 * Forwards WebView page events to one WebViewCallback and keeps link navigation inside the same
 * view.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback.WebViewCallback;

public class MWebViewClient extends WebViewClient {
    private WebViewCallback callback;
    private Context context;

    public MWebViewClient(Context context) {
        this.context = context;
    }

    /**
     * The callback may stay null; each forwarding method checks for it first.
     */
    public void setCallback(WebViewCallback callback){
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(callback != null) callback.onPageFinished();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if(callback != null) callback.onPageStarted();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The callback gets the error code first, then a short toast is shown using the Context
        // given at construction.
        if(callback != null) callback.onError(errorCode);
        Toast.makeText(context, "网页加载错误！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the url here and returning true replaces WebView's default handling, so each
        // link opens in this same view and the callback is told of it.
        view.loadUrl(url);
        if(callback != null)
        callback.onUrlLoading(url);
        Log.e("TAG", "loadurl==" + url);
        return true;
    }

}
