/*
 * A single shared instance whose getStrUID reads the saved user JSON on every call, with no
 * caching, so the result follows logins and logouts. ConfigInitializer.init must have stored a
 * context first.
 */
package config.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;

/**
 * 运行时配置，登录信息取自 "preference" 文件中保存的用户（key "user_info"，Gson JSON）。
 */
public class ConfigBean {

    private static final ConfigBean instance = new ConfigBean();

    public static ConfigBean getInstance() {
        return instance;
    }

    /**
     * 当前登录用户的 uid，未登录时为 null。
     */
    public String getStrUID() {
        String json = ConfigInitializer.getContext()
                .getSharedPreferences("preference", Context.MODE_PRIVATE).getString("user_info", null);
        // A missing key returns null without parsing; otherwise Gson builds a UserBean and only
        // its uid is returned.
        return json == null ? null : new Gson().fromJson(json, UserBean.class).getUid();
    }
}
