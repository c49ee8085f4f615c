package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK, which no package registry serves. It sends nothing: it
 * only records the calls (debug flag, resume/pause counts and the last event) so tests can read them.
 */
public class MobclickAgent {

    public static boolean debugMode;
    public static int resumeCount;
    public static int pauseCount;
    /**
     * "onResume:<context class>" or "onPause:<context class>"
     */
    public static String lastEvent;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void onResume(Context context) {
        resumeCount++;
        lastEvent = "onResume:" + context.getClass().getSimpleName();
    }

    public static synchronized void onPause(Context context) {
        pauseCount++;
        lastEvent = "onPause:" + context.getClass().getSimpleName();
    }
}
