/*
 * Runs the app from its launcher intent against the stub server and prints each screen's text as
 * it goes: the welcome pager, a second launch, the platform list, the filled-in login form and the
 * screen after login. show builds an activity through Robolectric's full setup and prints it. next
 * waits for the activity the app asked to start and shows that, so every step depends on the
 * previous screen having started one.
 */
package com.peldavan.mobile.xuetangxcloud;

import static com.peldavan.mobile.xuetangxcloud.TestApp.screen;
import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the stub platform server, then the manifest's launcher activity in
 * Robolectric, printing what each screen shows while it walks through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tour() throws Exception {
        TestApp.startServer();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        Activity welcome = next(show(launcher));
        ((ViewPager) welcome.findViewById(R.id.viewpager_welcome)).setCurrentItem(3, false);
        System.out.println(screen(welcome));
        welcome.findViewById(R.id.iv_button).performClick();
        next(welcome);

        System.out.println("-- second start --");
        // A fresh launch of the same intent; the activity it starts next is driven as the login
        // screen.
        Activity login = next(show(launcher));

        login.findViewById(R.id.et_school).performClick();
        Activity plats = next(login);
        ListView list = plats.findViewById(R.id.explv_platform);
        waitFor(() -> list.getAdapter() != null);
        System.out.println(screen(plats));
        shadowOf(list).performItemClick(2);
        // Robolectric does not hand a finished activity's result back to its caller by itself, so
        // the result code and intent set by the item click are passed to the login screen
        // explicitly.
        shadowOf(login).receiveResult(plats.getIntent(), shadowOf(plats).getResultCode(), shadowOf(plats).getResultIntent());
        ((EditText) login.findViewById(R.id.et_numbercode)).setText("student1");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        System.out.println(screen(login));
        login.findViewById(R.id.btn_login).performClick();
        next(login);
    }

    private Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling the main looper runs the work that setup posted, so the printed screen shows its
        // outcome.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println(screen(activity));
        return activity;
    }

    private Activity next(Activity from) throws ClassNotFoundException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return show(shadowOf(app).getNextStartedActivity());
    }
}
