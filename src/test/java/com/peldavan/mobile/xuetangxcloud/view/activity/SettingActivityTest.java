/*
 * Checks the settings screen's three switches and its logout flow. ROWS, ICONS and KEYS are
 * parallel arrays holding the row clicked, the icon that shows its state, and the preference key
 * it writes, so index i describes one switch. icons() turns the three icon resources into a string
 * such as "on off on", which keeps the assertions short. The logout test needs the mock server, a
 * stored login, and a live Home activity so that its finishing can be checked.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import xtcore.utils.PreferenceUtils;

/** Settings: the switches start at their defaults and keep their state; logout confirms, clears the login, closes Home and opens Login. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * This order must match ICONS and KEYS. Index 1, the wifi row, is the only switch that starts
     * on.
     */
    private static final int[] ROWS = {R.id.layout_course_intro, R.id.layout_wifi_only, R.id.layout_down_xxh};
    private static final int[] ICONS = {R.id.iv_course_info, R.id.iv_wifi_info, R.id.iv_xxh_info};
    private static final String[] KEYS = {"course_info", "wifi_only", "down_xxh"};

    @Test
    public void switchesStartAtTheirDefaultsAndKeepTheirStateAcrossStarts() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With nobody logged in the logout button is hidden.
        assertEquals("off on off", icons(setting));
        assertEquals(View.GONE, setting.findViewById(R.id.btn_loginout).getVisibility());
        for (int row : ROWS) setting.findViewById(row).performClick();
        assertEquals("on off on", icons(setting));
        // Each key is read with the opposite of its expected value as the default, so the check
        // passes only if the value was actually written: keys 0 and 2 must be true and key 1
        // false.
        for (int i = 0; i < KEYS.length; i++) assertEquals(i != 1, PreferenceUtils.getPrefBoolean(setting, KEYS[i], i == 1));

        // A fresh activity reads the stored values, which shows the state survives a new start.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("on off on", icons(again));
        again.findViewById(R.id.layout_wifi_only).performClick();
        // Turning wifi back on in one instance and reading it from yet another shows each click is
        // stored at once.
        assertEquals("on on on", icons(Robolectric.buildActivity(SettingActivity.class).setup().get()));
    }

    @Test
    public void logoutAfterTheConfirmDialogClearsTheLoginAndLoginStaysOnItsForm() throws Exception {
        TestApp.startServer();
        SignedIn.student1();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_loginout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(setting.getString(R.string.text_exit_login_tips),
                ((TextView) dialog.findViewById(R.id.layout_dialog_confirm_title)).getText().toString());
        // Still logged in while the dialog is open, so showing the dialog alone does not log out.
        assertTrue(new SPUserUtils(setting).isLogin());
        dialog.findViewById(R.id.layout_dialog_confirm_confirm).performClick();

        assertFalse(new SPUserUtils(setting).isLogin());
        // Logout clears the user but keeps the saved platform.
        assertEquals("demo", new SPUserUtils(setting).getPlatInfo().getOwner());
        // Home is finished as well as settings, and the login intent carries
        // FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(setting.isFinishing() && home.isFinishing());
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // With the login cleared, the login screen shows its form instead of forwarding to Home.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static String icons(SettingActivity setting) {
        StringBuilder sb = new StringBuilder();
        for (int id : ICONS) {
            int res = shadowOf(((ImageView) setting.findViewById(id)).getDrawable()).getCreatedFromResId();
            // Any other resource maps to a question mark, so an unexpected icon fails the
            // comparison visibly.
            sb.append(sb.length() > 0 ? " " : "").append(res == R.mipmap.ic_switch_on ? "on" : res == R.mipmap.ic_switch_off ? "off" : "?");
        }
        return sb.toString();
    }
}
