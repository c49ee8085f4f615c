/*
 * Presenters call the bridge methods below, and failed fans a single failure out to every failure
 * hook in a fixed order.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.callback;

/**
 * Screen-facing callback of a request. Screens override only the hooks they need; every failure
 * the presenters report reaches all failure hooks (onFailure, onError, onException, onComplete).
 */
public abstract class DataCallback<T> {

    public void onStart(String url) {
    }

    /**
     * The only hook a screen must implement.
     */
    public abstract void onSuccess(String url, T data);

    public void onFailure(String msg) {
    }

    public void onError(String url, Throwable e) {
    }

    public void onException(String url, Throwable e) {
    }

    public void onComplete(String url) {
    }

    /**
     * Called by the presenters for a non-2xx answer; goes on as onFailure(msg, null), so a screen
     * that overrides that one sees it too.
     */
    public void onError(String msg) {
        // For example, a 404 reaches onFailure("404 Not Found"), then onError with a null
        // Throwable, then onException, then onComplete.
        onFailure(msg, null);
    }

    /**
     * Called by the presenters when the request could not be made or the body not be parsed.
     */
    public void onFailure(String url, Throwable e) {
        failed(url, e);
    }

    /**
     * A success never passes through here, so onComplete runs only after failures.
     */
    private void failed(String msg, Throwable e) {
        onFailure(msg);
        onError(msg, e);
        onException(msg, e);
        onComplete(msg);
    }
}
