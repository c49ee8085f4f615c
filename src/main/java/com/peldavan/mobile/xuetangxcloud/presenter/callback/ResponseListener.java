/*
 * Adapts Retrofit's two callbacks to three outcomes and forwards them to a DataCallback when one
 * is given.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that splits an answer into success (2xx), error (other codes) and failure
 * (no answer or unreadable body). Built with a DataCallback, it forwards all three to it.
 */
public class ResponseListener<T> implements Callback<T> {

    private DataCallback<T> callback;

    /**
     * Without a callback every hook does nothing, so a subclass must override the hooks it needs.
     */
    public ResponseListener() {
    }

    public ResponseListener(DataCallback<T> callback) {
        this.callback = callback;
    }

    public void onSuccess(String url, T response) {
        if (callback != null) callback.onSuccess(url, response);
    }

    public void onError(String msg) {
        if (callback != null) callback.onError(msg);
    }

    public void onFailure(String url, Throwable error) {
        if (callback != null) callback.onFailure(url, error);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // The url is taken from the request, not from the response.
            onSuccess(call.request().url().toString(), response.body());
        } else {
            // The message is the status code and the reason phrase joined by a space, e.g. "404
            // Not Found"; the error body is not read.
            onError(response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(call.request().url().toString(), t);
    }
}
