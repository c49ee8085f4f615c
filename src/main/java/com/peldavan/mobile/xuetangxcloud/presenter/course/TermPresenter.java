/*
 * Requests the term list with an empty option map and forwards the answer as a TermidBean.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.course;

import com.peldavan.mobile.xuetangxcloud.API.ApiFactory;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.TermidBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ResponseListener;

import java.util.HashMap;

/**
 * Loads the terms used to filter the course list.
 */
public class TermPresenter {

    public void getTermList(DataCallback<TermidBean> callback) {
        // Nothing is cached; each call goes to the server again, and the selected flags start out
        // false.
        ApiFactory.createApi().getTerms(new HashMap<String, String>()).enqueue(new ResponseListener<>(callback));
    }
}
