/*
 * Signs a user in through LoginPresenter against the stub server and saves that login. It then
 * calls the notify-read endpoint three times to see which token reaches the server: the stored
 * one, none after the login is cleared, and an in-memory one alone. The header helper turns each
 * call into the role the server reports, or "error", and drives the main looper until a callback
 * fires.
 */
package com.peldavan.mobile.xuetangxcloud.API.interceptor;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.junit.Assert.assertEquals;

import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.NotifyReadBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.NotifyReadPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CodedCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.login.LoginPresenter;
import com.peldavan.mobile.xuetangxcloud.util.AccountUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * API calls go to the saved platform's host with its owner header and the Bearer token of the
 * stored login, or the token of a login in progress; the server refuses any other.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthInterceptorTest {

    @Test
    public void callsCarryTheOwnerAndTheStoredOrPendingToken() throws Exception {
        TestApp.startServer();
        SPUserUtils sp = new SPUserUtils(RuntimeEnvironment.getApplication());
        GetNewOwnerBean plat = new GetNewOwnerBean();
        plat.setOwner("beifang");
        sp.savePlatInfo(plat);
        UserBean[] user = new UserBean[1];
        new LoginPresenter().login("stu_bf", "bf2017", "beifang", new CodedCallback<UserBean>() {
            @Override
            public void onSuccess(int code, UserBean data) {
                user[0] = data;
            }
        });
        // If the login callback never gets data, waitFor fails after its 10 s limit.
        waitFor(() -> user[0] != null);
        sp.saveUserInfo(user[0]);
        // Clearing the in-memory token makes the next call depend on the saved login alone.
        BaseApplication.setAccessToken(null);

        assertEquals("student", header());
        List<String> requests = TestApp.server.requests();
        // The host of the last request comes from the owner saved by savePlatInfo above.
        assertEquals("GET https://beifang.learning.example/newcloud/api/header_ajax", requests.get(requests.size() - 1));

        // With both the saved login and the in-memory token gone, the server refuses the call.
        AccountUtils.clearLoginInfo();
        assertEquals("error", header());
        // A pending token with no saved login is enough again.
        BaseApplication.setAccessToken(user[0].getAccess_token());
        assertEquals("student", header());
    }

    /** The role that header_ajax answers, or "error". */
    private static String header() {
        // The anonymous callback can only write into an array, because locals it captures must be
        // effectively final; null means no answer yet.
        String[] result = new String[1];
        new NotifyReadPresenter(RuntimeEnvironment.getApplication()).loadNotifyRead(new DataCallback<NotifyReadBean>() {
            @Override
            public void onSuccess(String url, NotifyReadBean data) {
                result[0] = data.getUser().getRole();
            }

            @Override
            public void onFailure(String msg) {
                result[0] = "error";
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }
}
