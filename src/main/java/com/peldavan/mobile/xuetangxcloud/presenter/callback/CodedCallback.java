/*
 * Has two layers of hooks: presenters call the bridge methods, and these pass on to the
 * overridable hooks under crossed names.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.callback;

import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;

/**
 * Screen-facing callback that also gets the HTTP status code. Screens override
 * onError(int, ErrorBean) for a non-2xx answer and onFailure(String) when no answer came.
 */
public abstract class CodedCallback<T> {

    public void onStart(String msg) {
    }

    public abstract void onSuccess(int code, T data);

    public void onError(int code, ErrorBean error) {
    }

    public void onFailure(String msg) {
    }

    /**
     * Called by the presenters for a non-2xx answer.
     */
    public void onFailure(int code, ErrorBean error) {
        // The int overload of onFailure lands on the int overload of onError, so screens see both
        // the status and the error body there.
        onError(code, error);
    }

    /**
     * Called by the presenters when no answer came.
     */
    public void onError(String url) {
        onFailure(url);
    }
}
