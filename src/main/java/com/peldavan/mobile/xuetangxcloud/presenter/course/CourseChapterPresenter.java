/*
 * Builds each course-tree request with its query or form map and enqueues it. Every call makes a
 * fresh api and a fresh listener, and the answer arrives later through the given DataCallback.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.course;

import com.peldavan.mobile.xuetangxcloud.API.ApiFactory;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSourseBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseSyncBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Course tree requests: the chapters, the videos (verticals) of one section, and the learning
 * position sync.
 */
public class CourseChapterPresenter {

    /**
     * courseId goes to the api together with the options; the chapter tree comes back as a
     * CourseChapterSBean.
     */
    public void loadChapters(String courseId, boolean groupAccess, DataCallback<CourseChapterSBean> callback) {
        Map<String, String> options = new HashMap<>();
        // Sent as the string "true" or "false".
        options.put("group_access", String.valueOf(groupAccess));
        ApiFactory.createApi().getChapters(courseId, options).enqueue(new ResponseListener<>(callback));
    }

    public void loadSequentialSources(String courseId, String sequentialId, DataCallback<CourseChapterSourseBean> callback) {
        // An empty map sends no extra options.
        ApiFactory.createApi().getVerticals(courseId, sequentialId, new HashMap<String, String>())
                .enqueue(new ResponseListener<>(callback));
    }

    /**
     * Posts the section being learnt; time is the client time in milliseconds.
     */
    public void syncLearnPosition(String courseId, String chapterId, String sequentialId, long time,
                                  DataCallback<CourseSyncBean> callback) {
        Map<String, String> fields = new HashMap<>();
        // The ids are put in unchanged, without any checks.
        fields.put("chapter_id", chapterId);
        fields.put("sequential_id", sequentialId);
        // Milliseconds as a decimal string, e.g. 1500 becomes "1500".
        fields.put("time", String.valueOf(time));
        // The answer is the updated CourseSyncBean, the same type that loadLastLearnPosition
        // returns.
        ApiFactory.createApi().syncCourse(courseId, fields).enqueue(new ResponseListener<>(callback));
    }
}
