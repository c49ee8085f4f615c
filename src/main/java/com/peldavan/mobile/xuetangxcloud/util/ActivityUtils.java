/*
 * Starts each screen of the app, putting the arguments into Intent extras under ContantUtils keys.
 * Most routes go through start, which adds a new-task flag when the context is not an Activity.
 * The target screens must read the extras with the same keys and types. Login and platform
 * selection start the screen directly because they need different flags or a result.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.CourseNotifyActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.FeedbackActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.LocalVideoActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.SettingActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.WebActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownDetailActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownSelectChaterActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.schoolClassify.PlatSelectActivity;

/**
 * 页面跳转
 */
public class ActivityUtils {

    /**
     * 选择平台的请求码，LoginActivity.onActivityResult 按它取结果
     */
    public static final int REQUEST_PLAT_SELECT = 2017;

    /**
     * Goes through start, so it can be called from an application or service context as well.
     */
    public static void startHomeActivity(Context context) {
        start(context, new Intent(context, HomeActivity.class));
    }

    public static void startPlatSelectActivity(Activity activity) {
        // Needs an Activity, since startActivityForResult returns the pick to that same Activity
        // under REQUEST_PLAT_SELECT.
        activity.startActivityForResult(new Intent(activity, PlatSelectActivity.class), REQUEST_PLAT_SELECT);
    }

    /**
     * 清空任务栈，退出登录后返回键不再回到首页
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are set here instead
        // of going through start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startCourseInformActivity(Context context) {
        // Passes no extras and goes through start like the other plain routes.
        start(context, new Intent(context, CourseNotifyActivity.class));
    }

    public static void startFeedbackActivity(Context context) {
        start(context, new Intent(context, FeedbackActivity.class));
    }

    public static void startWebActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        // Both extras are plain strings; a null url or title is put in as it is.
        intent.putExtra(ContantUtils.INTENT_WEBVIEW_URL, url);
        intent.putExtra(ContantUtils.INTENT_WEBVIEW_TITLE, title);
        start(context, intent);
    }

    public static void startDownloadActivity(Context context) {
        start(context, new Intent(context, DownloadActivity.class));
    }

    public static void startSettingActivity(Context context) {
        start(context, new Intent(context, SettingActivity.class));
    }

    /**
     * @param schedule 学习进度，目标页不读取
     * @param id       课程id（成绩页用），以int传递
     */
    public static void startCoursewareActivity(Context context, String courseId, String schedule, int id) {
        Intent intent = new Intent(context, CoursewareActivity.class);
        intent.putExtra(ContantUtils.INTENT_COURSE_ID, courseId);
        // Put as an int extra, so the receiver has to read it with getIntExtra under INTENT_ID.
        intent.putExtra(ContantUtils.INTENT_ID, id);
        start(context, intent);
    }

    /**
     * The argument order is from, courseId, courseName, unlike startDownDetailActivity, which
     * takes from last. Swapping them still compiles, since all three are strings.
     */
    public static void startDownSelectChaterActivity(Context context, String from, String courseId, String courseName) {
        Intent intent = new Intent(context, DownSelectChaterActivity.class);
        intent.putExtra(ContantUtils.INTENT_FROM, from);
        intent.putExtra(ContantUtils.INTENT_COURSE_ID, courseId);
        intent.putExtra(ContantUtils.INTENT_COURSE_NAME, courseName);
        start(context, intent);
    }

    public static void startDownDetailActivity(Context context, String courseId, String courseName, String from) {
        // Uses the same three extras under the same keys as startDownSelectChaterActivity, so code
        // that reads one screen's extras works for the other.
        Intent intent = new Intent(context, DownDetailActivity.class);
        intent.putExtra(ContantUtils.INTENT_COURSE_ID, courseId);
        intent.putExtra(ContantUtils.INTENT_COURSE_NAME, courseName);
        intent.putExtra(ContantUtils.INTENT_FROM, from);
        start(context, intent);
    }

    /**
     * groupPosition and childPosition are ints, e.g. 2 and 0 for the first child of the third
     * group.
     */
    public static void startLocalVideoActivity(Context context, String courseId, String courseName, String sequenceId, int groupPosition, int childPosition) {
        Intent intent = new Intent(context, LocalVideoActivity.class);
        intent.putExtra(ContantUtils.INTENT_COURSE_ID, courseId);
        intent.putExtra(ContantUtils.INTENT_COURSE_NAME, courseName);
        intent.putExtra(ContantUtils.INTENT_SEQ_ID, sequenceId);
        intent.putExtra(ContantUtils.INTENT_GROUP_POSITION, groupPosition);
        intent.putExtra(ContantUtils.INTENT_CHILD_POSITION, childPosition);
        start(context, intent);
    }

    /**
     * 非Activity的context需要新任务栈
     */
    private static void start(Context context, Intent intent) {
        // Without this flag, startActivity from a non-Activity context throws an
        // AndroidRuntimeException.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
