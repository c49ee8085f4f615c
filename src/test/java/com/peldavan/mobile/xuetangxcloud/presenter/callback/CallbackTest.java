/*
 * Drives LoginPresenter and the data presenters into failures and records, as strings, every
 * callback they fire and the order they fire in. The server is started once per class. Before each
 * test, the demo platform is saved and the in-memory token is cleared, so data calls go out
 * without a token. Coded and Data turn each callback into one list entry, and waitFor runs the
 * main looper until the first entry appears.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.callback;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NotifyReadBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.NotifyReadPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.login.LoginPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.login.PlatPresenter;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.PlatformServer;

/** How presenters route an HTTP error and a missing answer to the screens' callbacks. */
@RunWith(RobolectricTestRunner.class)
public class CallbackTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.startServer();
    }

    @Before
    public void platform() {
        GetNewOwnerBean plat = new GetNewOwnerBean();
        plat.setOwner("demo");
        new SPUserUtils(RuntimeEnvironment.getApplication()).savePlatInfo(plat);
        // Without a token, the notify-read call below is refused with 401.
        BaseApplication.setAccessToken(null);
    }

    @Test
    public void httpErrorGoesToOnErrorWithTheErrorBodyAndToEveryDataFailureHook() {
        List<String> coded = new ArrayList<>();
        new LoginPresenter().login("student1", "wrong", "demo", new Coded(coded));
        waitFor(() -> !coded.isEmpty());
        // A 400 answer reaches onError with its code and the description from the parsed error
        // body, not onFailure.
        assertEquals("[onError 400 Invalid credentials given.]", coded.toString());

        List<String> data = new ArrayList<>();
        new NotifyReadPresenter(RuntimeEnvironment.getApplication()).loadNotifyRead(new Data<NotifyReadBean>(data));
        waitFor(() -> !data.isEmpty());
        // For DataCallback the same kind of failure fires onFailure with the status line, then
        // onError and onException with no throwable, then onComplete.
        assertEquals("[onFailure 401 Unauthorized, onError null, onException null, onComplete 401 Unauthorized]", data.toString());
    }

    @Test
    public void noAnswerGoesToOnFailureAndToEveryDataFailureHookWithTheCause() throws IOException {
        // A server that is started, made the proxy and then stopped leaves the JVM pointing at a
        // closed port, so every request fails to connect.
        PlatformServer stopped = new PlatformServer();
        stopped.start(0);
        stopped.useAsJvmProxy();
        stopped.stop();
        try {
            List<String> coded = new ArrayList<>();
            new LoginPresenter().login("student1", "123456", "demo", new Coded(coded));
            waitFor(() -> !coded.isEmpty());
            // CodedCallback's onFailure gets the request URL rather than an exception.
            assertEquals("[onFailure https://demo.learning.example/api/oauth2/newcloud_access_token]", coded.toString());

            List<String> data = new ArrayList<>();
            new PlatPresenter().getPlats(new Data<List<GetNewOwnerBean>>(data));
            waitFor(() -> !data.isEmpty());
            String url = "https://www.learning.example/api/newcloud/plats";
            assertEquals("[onFailure " + url + ", onError ConnectException, onException ConnectException, onComplete " + url + "]",
                    data.toString());
        } finally {
            // Puts the shared server back as the proxy so later tests in the same JVM reach it.
            TestApp.server.useAsJvmProxy();
        }
    }

    private static class Coded extends CodedCallback<UserBean> {
        private final List<String> calls;

        Coded(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public void onSuccess(int code, UserBean data) {
            calls.add("onSuccess " + code);
        }

        @Override
        public void onError(int code, ErrorBean error) {
            calls.add("onError " + code + " " + error.getError_description());
        }

        @Override
        public void onFailure(String msg) {
            calls.add("onFailure " + msg);
        }
    }

    /**
     * Records every DataCallback hook together with the URL or exception class it received.
     */
    private static class Data<T> extends DataCallback<T> {
        private final List<String> calls;

        Data(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public void onSuccess(String url, T data) {
            calls.add("onSuccess " + url);
        }

        @Override
        public void onFailure(String msg) {
            calls.add("onFailure " + msg);
        }

        @Override
        public void onError(String url, Throwable e) {
            // Only the throwable's simple class name is kept, or null, so the expectation does not
            // depend on its message.
            calls.add("onError " + (e == null ? null : e.getClass().getSimpleName()));
        }

        @Override
        public void onException(String url, Throwable e) {
            calls.add("onException " + (e == null ? null : e.getClass().getSimpleName()));
        }

        @Override
        public void onComplete(String url) {
            calls.add("onComplete " + url);
        }
    }
}
