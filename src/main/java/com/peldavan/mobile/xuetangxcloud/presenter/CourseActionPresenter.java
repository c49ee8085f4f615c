/*
 * Tells the server that a course notification was read, using a CloudApi created in the
 * constructor. The outcome is reported to a DataCallback through Retrofit's own Callback rather
 * than a wrapper.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiFactory;
import com.peldavan.mobile.xuetangxcloud.API.CloudApi;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseActionPresenter {
    private CloudApi api;
    private Context context;

    public CourseActionPresenter(Context context) {
        this.context = context;
        api = ApiFactory.createApi();
    }
    /**
     * Marks a notification read for the given course and notification id. The url handed back to the
     * callback is taken from the request itself.
     */
    public void requestAction(String courseId, String notificationId,final DataCallback<Object> callback){
        api.markNotificationRead(courseId,notificationId)
                .enqueue(new Callback<NoBodyEntity>() {
                    @Override
                    public void onResponse(Call<NoBodyEntity> call, Response<NoBodyEntity> response) {
                        // Only a successful response reaches the callback, and it receives the
                        // whole Retrofit Response rather than its body. Any other status calls no
                        // callback method, so the caller hears nothing in that case.
                        if(response.isSuccessful()){
                            callback.onSuccess(call.request().url().toString(),response);
                        }
                    }

                    @Override
                    public void onFailure(Call<NoBodyEntity> call, Throwable t) {
                        // When Retrofit reports a failure, the callback gets the request url and
                        // the throwable.
                        callback.onFailure(call.request().url().toString(),t);
                    }
                });
    }

}
