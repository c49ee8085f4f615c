/*
 * Wraps a task in show and hide steps, which start runs one after another on the calling thread.
 */
package com.peldavan.loading;

/**
 * 带加载提示的任务：start() 依次执行 showLoading()、execute()、hideLoading()。
 */
public abstract class LoadingTask {

    public void start() {
        showLoading();
        // If this throws, the exception leaves start before hideLoading runs.
        execute();
        hideLoading();
    }

    protected abstract void execute();

    protected abstract void showLoading();

    protected abstract void hideLoading();
}
