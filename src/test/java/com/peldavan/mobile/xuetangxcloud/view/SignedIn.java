/*
 * Builds a stored login in the test app's preferences. It saves a platform, logs in through the
 * real presenter against the mock server, and saves the user that comes back. The server must
 * already be running.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;

import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CodedCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.login.LoginPresenter;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;

import org.robolectric.RuntimeEnvironment;

/** A stored login made the way LoginActivity makes it: platform saved, token from the server, user saved. */
public final class SignedIn {

    public static void as(String owner, String mode, String user, String password) {
        GetNewOwnerBean plat = new GetNewOwnerBean();
        plat.setOwner(owner);
        plat.setMode(mode);
        SPUserUtils sp = new SPUserUtils(RuntimeEnvironment.getApplication());
        sp.savePlatInfo(plat);
        // A one-element array lets the anonymous callback hand the user back, since a captured
        // local must be effectively final.
        final UserBean[] got = new UserBean[1];
        new LoginPresenter().login(user, password, owner, new CodedCallback<UserBean>() {
            @Override
            public void onSuccess(int code, UserBean data) {
                got[0] = data;
            }
        });
        // Blocks until the callback fires. Only onSuccess sets the value, so a failed login never
        // satisfies this condition.
        waitFor(() -> got[0] != null);
        sp.saveUserInfo(got[0]);
    }

    /** student1 on the demo platform (mode mix). */
    public static void student1() {
        as("demo", "mix", "student1", "123456");
    }
}
