/*
 * Drives the login screen under Robolectric against the mock server. The choose helper clicks the
 * school field, takes the picker intent it started, and feeds a platform back as the activity
 * result. The type helper fills the account and password fields. Together they set up every test.
 * The tests cover a successful login and the skip to Home on the next launch, local validation
 * that sends nothing, server refusals shown as toasts, and the password visibility and clear
 * buttons.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login: validation, token request to the chosen platform, role and email check, stored login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.startServer();
    }

    @Test
    public void studentLogsInToTheChosenPlatformAndTheNextStartSkipsToHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        choose(login, "demo", "演示大学");
        type(login, "student1", "123456");
        login.findViewById(R.id.btn_login).performClick();

        // Login completes asynchronously after the click, so the test waits for the activity to
        // finish.
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The token request goes to the chosen platform's host, so the platform picked above
        // decides where the login is sent.
        assertTrue(TestApp.server.requests().contains("POST https://demo.learning.example/api/oauth2/newcloud_access_token"));
        SPUserUtils sp = new SPUserUtils(RuntimeEnvironment.getApplication());
        assertEquals(TestApp.server.tokenOf("demo", "student1"), sp.getUserInfo().getAccess_token());
        assertEquals("demo", sp.getPlatInfo().getOwner());

        // A second launch with the stored login finishes at once and forwards to Home without
        // showing the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesAMissingPlatformAndEmptyFieldsWithoutARequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Records the request count before any click. It must be unchanged at the end, so every
        // refusal in this test happens before any network call.
        int before = TestApp.server.requests().size();
        // No platform has been chosen yet, so the platform check fires even though both fields are
        // filled.
        type(login, "student1", "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请选择平台信息", ShadowToast.getTextOfLatestToast());

        choose(login, "demo", "演示大学");
        type(login, "student1", "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.et_input_empty), ShadowToast.getTextOfLatestToast());
        type(login, "", "123456");
        // Resetting clears the previous identical toast, so the assertion proves the empty account
        // produced a toast of its own.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.et_input_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestApp.server.requests().size());
    }

    @Test
    public void refusedAccountsShowTheirMessageAndStay() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        choose(login, "demo", "演示大学");
        // Each row is an account, a password and the message resource its refusal should show.
        String[][] cases = {
                {"student1", "wrong", login.getString(R.string.tv_error_account)},
                {"newbie", "123456", login.getString(R.string.tv_not_active)},
                {"teacher1", "123456", login.getString(R.string.tv_not_student)},
                {"student2", "654321", login.getString(R.string.tv_not_bindemail)}};
        for (String[] c : cases) {
            // Reset before each case, so waiting for a non-null toast waits for this case's
            // response and not the previous one.
            ShadowToast.reset();
            type(login, c[0], c[1]);
            login.findViewById(R.id.btn_login).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
            // The last dialog shown must be closed again after each refusal.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // None of the refusals leaves a stored login behind.
        assertFalse(new SPUserUtils(login).isLogin());
    }

    @Test
    public void eyeShowsAndHidesThePasswordAndClearButtonsEmptyTheirField() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.et_password);
        ImageView eye = login.findViewById(R.id.img_login_pwd_eye);
        type(login, "student1", "123456");

        // The first click shows the password as plain text with the ic_eye icon. The second click
        // masks it again with ic_eye_gray.
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.mipmap.ic_eye, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.ic_eye_gray, shadowOf(eye.getDrawable()).getCreatedFromResId());

        // Each clear button empties only its own field, so clearing the account leaves the
        // password in place.
        login.findViewById(R.id.img_login_email_delete).performClick();
        assertEquals("", ((EditText) login.findViewById(R.id.et_numbercode)).getText().toString());
        assertEquals("123456", password.getText().toString());
        login.findViewById(R.id.img_login_pwd_delete).performClick();
        assertEquals("", password.getText().toString());
    }

    /** The platform coming back from the picker, as PlatSelectActivity returns it. */
    private static void choose(LoginActivity login, String owner, String name) {
        // Clicking the school field starts the picker. Its intent is taken so the result can be
        // delivered as the answer to that request.
        login.findViewById(R.id.et_school).performClick();
        GetNewOwnerBean plat = new GetNewOwnerBean();
        plat.setOwner(owner);
        plat.setName(name);
        plat.setMode("mix");
        Intent open = shadowOf(login).getNextStartedActivity();
        // The result carries the platform under the extra key the login screen reads, with the
        // mode fixed to mix.
        shadowOf(login).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("intent_result_args1", plat));
    }

    /**
     * Sets both fields every time, so passing an empty string clears a value left from a previous
     * case.
     */
    private static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_numbercode)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
    }
}
