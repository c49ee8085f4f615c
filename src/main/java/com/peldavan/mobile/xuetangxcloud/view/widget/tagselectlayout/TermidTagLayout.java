/*
 * Fills the wrapping tag panel with TermidBean.ListBean items. Each item's name is shown on its
 * chip and reported as the title when the chip is clicked.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.peldavan.mobile.xuetangxcloud.model.bean.course.TermidBean;

/**
 * 学期标签
 */
public class TermidTagLayout extends TagLayout<TermidBean.ListBean> {

    public TermidTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getTagName(TermidBean.ListBean tag) {
        return tag.getName();
    }
}
