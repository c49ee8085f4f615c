/*
 * Loads one page of course notifications through a CloudApi created in the constructor. It builds
 * the query map from page and limit and forwards the asynchronous result to a DataCallback.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiFactory;
import com.peldavan.mobile.xuetangxcloud.API.CloudApi;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseNotifyBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ResponseListener;

import java.util.HashMap;
import java.util.Map;

public class CourseNotifyPresenter {

    private CloudApi api;
    private Context context;

    public CourseNotifyPresenter(Context context) {
        this.context = context;
        api = ApiFactory.createApi();
    }

    /**
     * Page and limit go into the query as strings, so page 2 and limit 20 become "2" and "20".
     * All three callback outcomes are forwarded to the caller unchanged.
     */
    public void loadCourseNotifies(int page,int limit,final DataCallback<CourseNotifyBean> callback){
        // A new map is built for each call, so options from one request never carry into the next.
        Map<String, String> options = new HashMap<>();
        options.put("page", "" + page);
        options.put("limit", "" + limit);

        // The request runs asynchronously, so loadCourseNotifies returns before any callback
        // method fires.
        api.getNotifications(options).enqueue(new ResponseListener<CourseNotifyBean>(){

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onSuccess(String url, CourseNotifyBean response) {
                callback.onSuccess(url,response);
            }

            @Override
            public void onFailure(String url, Throwable error) {
                callback.onFailure(url,error);
            }
        });
    }
}
