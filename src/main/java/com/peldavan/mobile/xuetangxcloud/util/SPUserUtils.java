/*
 * Stores the selected platform and the logged-in user as Gson JSON strings in one private
 * preferences file and parses them back into beans on each read. Login state is derived from the
 * saved user rather than kept on its own, so saveUserInfo and clearUserInfo are what switch it on
 * and off. Every getter parses afresh, so changes to a returned bean are kept only after passing
 * it back to the matching save method.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;

/**
 * Keeps the chosen platform and the logged-in user as JSON in the default preferences file.
 * The getters never return null: nothing saved gives an empty bean.
 */
public class SPUserUtils {

    /**
     * Key for the user JSON; the platform uses ContantUtils.PLAT_SELECT in the same file.
     */
    private static final String USER_INFO = "user_info";

    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public SPUserUtils(Context context) {
        preferences = context.getSharedPreferences(ContantUtils.SP_DEFAULT, Context.MODE_PRIVATE);
    }

    /**
     * 已登录：保存了带 access token 的用户
     */
    public boolean isLogin() {
        // Relies on getUserInfo returning an empty bean instead of null, so a missing record and
        // one with a blank token both mean logged out.
        return !TextUtils.isEmpty(getUserInfo().getAccess_token());
    }

    public GetNewOwnerBean getPlatInfo() {
        // Gson returns null for a null string, which is what getString yields when the key was
        // never written.
        GetNewOwnerBean bean = gson.fromJson(preferences.getString(ContantUtils.PLAT_SELECT, null), GetNewOwnerBean.class);
        return bean != null ? bean : new GetNewOwnerBean();
    }

    public void savePlatInfo(GetNewOwnerBean bean) {
        // commit writes synchronously, so a read that follows in the same process already sees the
        // new value.
        preferences.edit().putString(ContantUtils.PLAT_SELECT, gson.toJson(bean)).commit();
    }

    public UserBean getUserInfo() {
        UserBean bean = gson.fromJson(preferences.getString(USER_INFO, null), UserBean.class);
        return bean != null ? bean : new UserBean();
    }

    public void saveUserInfo(UserBean bean) {
        preferences.edit().putString(USER_INFO, gson.toJson(bean)).commit();
    }

    public void clearUserInfo() {
        // Only the user is removed; the platform choice survives logout.
        preferences.edit().remove(USER_INFO).commit();
    }
}
