/*
 * Holds the one stub server shared by all tests and makes it the JVM's HTTP proxy, so app requests
 * to any host reach it. waitFor keeps running the main looper while it polls; Retrofit callbacks
 * arrive there once startServer has fixed Retrofit's platform. screen walks the view tree into
 * text for printing and for checks.
 */
package com.peldavan.mobile.xuetangxcloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import stubserver.PlatformServer;

/**
 * Test and start harness: the stub platform server as the JVM's HTTP proxy, the main-thread
 * delivery Retrofit uses on a device, and helpers that wait for the app and read its screen.
 */
public final class TestApp {
    public static PlatformServer server;

    public static PlatformServer startServer() throws IOException {
        // A second call replaces the earlier server, so the static field always names the one in
        // use.
        if (server != null) server.stop();
        server = new PlatformServer();
        server.start(0);
        server.useAsJvmProxy();
        // A device's VM reports itself as Dalvik; Retrofit then hands callbacks to the main looper.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Retrofit picks its platform from the VM name the first time its classes are used and
        // keeps that choice, so the real name can be restored right after.
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        return server;
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                // The short sleep lets background threads do network work between looper passes;
                // an interrupt ends the wait without checking again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** What the activity's screen shows: every visible text, and (in brackets) each described image, one per line. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // An invisible view returns before its children are visited, so nothing under it is
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty EditText prints its hint in brackets instead of its text; a TextView never
            // also prints a content description.
            CharSequence text = tv.getText().length() == 0 && tv instanceof EditText ? "[" + tv.getHint() + "]" : tv.getText();
            if (text != null && text.length() > 0) sb.append(text).append('\n');
        } else if (view.getContentDescription() != null) {
            sb.append('(').append(view.getContentDescription()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
