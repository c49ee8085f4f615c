/*
 * Static accessors over SPUserUtils. Every call builds a new SPUserUtils on the application
 * context, so values are read fresh each time, and BaseApplication.mContext must already be set.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;

import config.bean.Config;
import de.greenrobot.event.EventBus;

/**
 * Account data of the saved platform and user.
 */
public class AccountUtils {

    /**
     * Owner of the saved platform (the first label of its host), null when none is saved.
     */
    public static String getOwner() {
        return new SPUserUtils(BaseApplication.mContext).getPlatInfo().getOwner();
    }

    /**
     * The platform id in the base url, the same value as the owner.
     */
    public static String getPlatformId() {
        // getPlatformId and getBaseUrlParam both return getOwner, so changing where the owner
        // comes from changes all three.
        return getOwner();
    }

    public static String getBaseUrlParam() {
        return getOwner();
    }

    /**
     * Access token of the saved user, null when nobody is logged in.
     */
    public static String getAccessToken() {
        return new SPUserUtils(BaseApplication.mContext).getUserInfo().getAccess_token();
    }

    /**
     * Forgets the saved user; the chosen platform stays.
     */
    public static void clearLoginInfo() {
        new SPUserUtils(BaseApplication.mContext).clearUserInfo();
    }

    /**
     * Logs out and tells the home screen (MyFragment subscribes to UserBean) to close.
     */
    public static void logout(Context context) {
        // The order is: stored user first, then the in-memory token, then Config's owner, and only
        // then the event, so subscribers find the session already cleared.
        clearLoginInfo();
        BaseApplication.setAccessToken(null);
        Config.setOwner("");
        EventBus.getDefault().post(new UserBean());
    }
}
