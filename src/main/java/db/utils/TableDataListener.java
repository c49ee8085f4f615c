/*
 * Receives table change notifications on the thread of the Handler given at construction. post
 * only queues the call, so onDataChanged never runs inside post.
 */
package db.utils;

import android.os.Handler;

/**
 * 表数据变化的监听，通过构造时给的 Handler 回调。
 * changeType：1 插入，2 删除（delete()），3 更新，4 按条件删除（rawDelete），5 insert 时更新了已有行。
 * data 是变化那一行的副本。
 */
public abstract class TableDataListener<T> {

    private final Handler handler;

    public TableDataListener(Handler handler) {
        this.handler = handler;
    }

    public abstract void onDataChanged(int changeType, T data);

    @SuppressWarnings("unchecked")
    void post(final int changeType, final Object data) {
        // The cast to T is unchecked; a listener typed for the wrong table fails with
        // ClassCastException when the callback runs.
        handler.post(() -> onDataChanged(changeType, (T) data));
    }
}
