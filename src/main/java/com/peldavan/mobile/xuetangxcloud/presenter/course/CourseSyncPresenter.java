/*
 * Fetches the saved learning position of one course and hands the CourseSyncBean to the callback.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.course;

import com.peldavan.mobile.xuetangxcloud.API.ApiFactory;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseSyncBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ResponseListener;

/**
 * Loads the last learnt position of a course.
 */
public class CourseSyncPresenter {

    public void loadLastLearnPosition(String courseId, DataCallback<CourseSyncBean> callback) {
        // Uses a fresh api on each call; ResponseListener splits the outcome.
        ApiFactory.createApi().getCourseSync(courseId).enqueue(new ResponseListener<>(callback));
    }
}
