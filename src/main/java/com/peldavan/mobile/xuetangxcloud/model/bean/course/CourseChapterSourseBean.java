/*
 * Result of the verticals request for one section, the list that loadSequentialSources delivers.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import java.util.ArrayList;

/**
 * Videos (verticals) of one section.
 */
public class CourseChapterSourseBean {

    private ArrayList<VerticalsBean> verticals;

    public ArrayList<VerticalsBean> getVerticals() {
        return verticals;
    }
}
