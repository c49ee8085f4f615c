/*
 * Posts the login form and relays the status-aware answer to a CodedCallback, mapping
 * DefaultCallback's three outcomes one to one.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.login;

import com.peldavan.mobile.xuetangxcloud.API.ApiFactory;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CodedCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter {

    /**
     * Requests an access token. The api is built here, after the caller has saved the chosen
     * platform, so the request goes to that platform's host.
     */
    public void login(String account, String password, String owner, final CodedCallback<UserBean> callback) {
        // form fields: username, password, owner
        Map<String, String> fields = new HashMap<>();
        // The values are put in as given; empty or null credentials are not checked here.
        fields.put("username", account);
        fields.put("password", password);
        fields.put("owner", owner);
        // The anonymous DefaultCallback only forwards. The bridges in CodedCallback then reroute a
        // failure to onError(int, ErrorBean) and a missing answer to onFailure(String).
        ApiFactory.createApi().requestAccessToken(fields).enqueue(new DefaultCallback<UserBean>() {
            @Override
            public void onSuccess(int code, UserBean data) {
                callback.onSuccess(code, data);
            }

            @Override
            public void onFailure(int code, ErrorBean error) {
                // For example, status 400 arrives at the screen as onError(400, error), with the
                // parsed or empty ErrorBean.
                callback.onFailure(code, error);
            }

            @Override
            public void onError(String url) {
                callback.onError(url);
            }
        });
    }
}
