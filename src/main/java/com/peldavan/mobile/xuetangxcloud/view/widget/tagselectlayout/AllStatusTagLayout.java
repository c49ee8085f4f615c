/*
 * Fills the wrapping tag panel with FilterCategoryBean.AllSatusBean items. Each item's name is
 * both the chip text and the title passed to click callbacks.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.peldavan.net.bean.FilterCategoryBean;

/**
 * 课程状态标签（全部/即将开课/进行中/已结束）
 */
public class AllStatusTagLayout extends TagLayout<FilterCategoryBean.AllSatusBean> {

    public AllStatusTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getTagName(FilterCategoryBean.AllSatusBean tag) {
        return tag.getName();
    }
}
