/*
 * Loads a course's score through a CloudApi made once in the constructor, using the coded callback
 * style in which success and failure carry a status code.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiFactory;
import com.peldavan.mobile.xuetangxcloud.API.CloudApi;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.ScoreBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CodedCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallback;

public class ScorePresenter {

    private CloudApi api;

    public ScorePresenter() {
        api = ApiFactory.createApi();
    }

    public void loadScore(int courseId, final CodedCallback<ScoreBean> callback) {
        api.getCourseScore(courseId).enqueue(new DefaultCallback<ScoreBean>() {


            // A failure arrives with its code and ErrorBean and is passed on as is; onError gets
            // only a string, named url, which is also forwarded unchanged.
            @Override
            public void onFailure(int code, ErrorBean error) {
                callback.onFailure(code, error);
            }

            @Override
            public void onSuccess(int code, ScoreBean data) {
                callback.onSuccess(code, data);
            }

            @Override
            public void onError(String url) {
                callback.onError(url);
            }
        });
    }
}
