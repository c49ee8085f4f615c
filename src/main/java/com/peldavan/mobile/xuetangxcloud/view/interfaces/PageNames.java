/*
 * Holds the simple class names of several activities and the loading dialog as string constants.
 * Being interface fields, they are implicitly public static final and evaluated once when the
 * interface is initialized, and renaming a listed class changes its value.
 */
package com.peldavan.mobile.xuetangxcloud.view.interfaces;

import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.FeedbackActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.SettingActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;

public interface PageNames {

	String homeActivity = HomeActivity.class.getSimpleName();
	String coursewareActivity = CoursewareActivity.class.getSimpleName();
	String feedbackActivity = FeedbackActivity.class.getSimpleName();
	String loginActivity = LoginActivity.class.getSimpleName();
	String settingActivity = SettingActivity.class.getSimpleName();

	String loadingDialog = LoadingDialog.class.getSimpleName();

}
