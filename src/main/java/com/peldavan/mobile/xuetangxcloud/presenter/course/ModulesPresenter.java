/*
 * Requests the module list with no parameters and forwards the outcome to the callback.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.course;

import com.peldavan.mobile.xuetangxcloud.API.ApiFactory;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseModulesBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ResponseListener;

/**
 * Loads the course modules of the logged-in user's platform.
 */
public class ModulesPresenter {

    public void getCourseModules(DataCallback<CourseModulesBean> callback) {
        // A new api is built from createApi on every call.
        ApiFactory.createApi().getModules().enqueue(new ResponseListener<>(callback));
    }
}
