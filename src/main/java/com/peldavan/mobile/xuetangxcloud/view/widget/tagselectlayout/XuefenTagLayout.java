/*
 * Fills the wrapping tag panel with CourseModulesBean.ModulesBean items. Each item's name is the
 * chip text and the title passed to click callbacks.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.peldavan.mobile.xuetangxcloud.model.bean.CourseModulesBean;

/**
 * 课程类型（学分课/校内课模块）标签
 */
public class XuefenTagLayout extends TagLayout<CourseModulesBean.ModulesBean> {

    public XuefenTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getTagName(CourseModulesBean.ModulesBean tag) {
        return tag.getName();
    }
}
