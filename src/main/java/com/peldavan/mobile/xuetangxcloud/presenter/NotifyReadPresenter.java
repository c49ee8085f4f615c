/*
 * Fetches header data into a NotifyReadBean and passes every outcome of the asynchronous call to a
 * DataCallback. The CloudApi is created inside the load method rather than in the constructor.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiFactory;
import com.peldavan.mobile.xuetangxcloud.API.CloudApi;
import com.peldavan.mobile.xuetangxcloud.model.bean.NotifyReadBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ResponseListener;

public class NotifyReadPresenter {

    private CloudApi api;
    private Context context;

    public NotifyReadPresenter(Context context) {
        this.context = context;
    }

    public void loadNotifyRead(final DataCallback<NotifyReadBean> callback){
        // A new CloudApi replaces the field on every call, and the field stays null until the
        // first call.
        api = ApiFactory.createApi();
        // Error, success and failure each go to the callback method of the same name with their
        // arguments unchanged.
        api.getHeader().enqueue(new ResponseListener<NotifyReadBean>(){

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onSuccess(String url, NotifyReadBean response) {
                callback.onSuccess(url,response);
            }

            @Override
            public void onFailure(String url, Throwable error) {
                callback.onFailure(url,error);
            }
        });
    }
}
