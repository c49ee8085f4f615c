/*
 * Turns the filter and paging arguments into a query map for the course-list request.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.course;

import android.text.TextUtils;

import com.peldavan.mobile.xuetangxcloud.API.ApiFactory;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseListBeanNew;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of the student's courses. An empty term or status is left out of the query,
 * which means "all".
 */
public class CourseListPresenter {

    /**
     * page and pageSize are sent unchecked; how pages are numbered is up to the server.
     */
    public void getCourseList(String module, String termId, String status, int page, int pageSize,
                              DataCallback<CourseListBeanNew> callback) {
        Map<String, String> options = new HashMap<>();
        options.put("module", module);
        // TextUtils.isEmpty is true for both null and "", so either value drops the key.
        if (!TextUtils.isEmpty(termId)) options.put("term", termId);
        if (!TextUtils.isEmpty(status)) options.put("status", status);
        // For example, module "m", term "", status "ing", page 2 and size 10 give module=m,
        // status=ing, page=2, limit=10.
        options.put("page", "" + page);
        options.put("limit", "" + pageSize);
        ApiFactory.createApi().getStudentCourses(options).enqueue(new ResponseListener<>(callback));
    }
}
