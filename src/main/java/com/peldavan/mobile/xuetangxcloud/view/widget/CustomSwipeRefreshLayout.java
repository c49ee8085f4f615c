/*
 * A SwipeRefreshLayout with no added behaviour. Its only constructor takes attributes, which is
 * what layout inflation needs.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新控件，布局文件中使用
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
