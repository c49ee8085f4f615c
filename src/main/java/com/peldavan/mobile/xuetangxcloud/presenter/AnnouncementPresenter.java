/*
 * Fetches a course's announcements through a CloudApi made once in the constructor and hands each
 * outcome of the asynchronous call to the caller's DataCallback.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiFactory;
import com.peldavan.mobile.xuetangxcloud.API.CloudApi;
import com.peldavan.mobile.xuetangxcloud.model.bean.AnnouncementBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ResponseListener;

public class AnnouncementPresenter {

    private CloudApi api;

    public AnnouncementPresenter() {
        api = ApiFactory.createApi();
    }

    /**
     * Each ResponseListener outcome goes to the matching callback method unchanged: an error
     * message, a success with url and body, or a failure with url and throwable.
     */
    public void loadAnnouncement(String courseId,final DataCallback<AnnouncementBean> callback){
        api.getAnnouncements(courseId).enqueue(new ResponseListener<AnnouncementBean>(){

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onSuccess(String url, AnnouncementBean response) {
                callback.onSuccess(url,response);
            }

            @Override
            public void onFailure(String url, Throwable error) {
                callback.onFailure(url,error);
            }
        });
    }

}
