/*
 * A linear layout manager whose layout pass catches an IndexOutOfBoundsException instead of
 * letting it crash the app.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 数据在布局过程中被其它线程改动时，RecyclerView会抛IndexOutOfBoundsException（Inconsistency detected），
 * 这里忽略该次布局，下次刷新时再按新数据布局
 */
public class XTLinearLayoutManager extends LinearLayoutManager {

    public XTLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
