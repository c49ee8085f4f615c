/*
 * Splits a Retrofit answer into three hooks and always hands subclasses a non-null ErrorBean for a
 * non-2xx answer.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.callback;

import com.google.gson.Gson;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that hands on the status code: a 2xx gives onSuccess with the body, any other
 * code gives onFailure with the error body read as ErrorBean (an empty one if it can't be read),
 * and no answer gives onError with the url.
 */
public abstract class DefaultCallback<T> implements Callback<T> {

    public abstract void onSuccess(int code, T data);

    public abstract void onFailure(int code, ErrorBean error);

    public abstract void onError(String url);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.code(), response.body());
            return;
        }
        // Any exception thrown while reading the error body, such as for a missing body or bad
        // JSON, is swallowed. A null result is replaced by an empty ErrorBean.
        ErrorBean error = null;
        try {
            error = new Gson().fromJson(response.errorBody().charStream(), ErrorBean.class);
        } catch (Exception ignored) {
        }
        onFailure(response.code(), error != null ? error : new ErrorBean());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // The Throwable is dropped; only the request url is passed on.
        onError(call.request().url().toString());
    }
}
