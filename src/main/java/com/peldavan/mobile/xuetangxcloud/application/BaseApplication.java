package com.peldavan.mobile.xuetangxcloud.application;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mobile.xuetangxcloud.util.AccountUtils;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.view.widget.upgrade.DatabaseInitializer;

import config.bean.Config;
import config.bean.ConfigInitializer;

import java.io.File;

public class BaseApplication extends Application {
    private static Application instance = null;
    private static String accessToken;
    private static String owner;
    public static Context mContext;

    public static String getAccessToken() {
        return accessToken;
    }

    public static Application getApplication() {
        return instance;
    }

    public static String getOwner() {
        return owner;
    }

    public static void setAccessToken(String accessToken) {
        BaseApplication.accessToken = accessToken;
    }

    public static void setOwner(String owner) {
        BaseApplication.owner = owner;
    }

    public void initConfig(){
        if (new SPUserUtils(this).isLogin()){
            Config.setOwner(AccountUtils.getOwner());
        }else {
            Config.setOwner("");
        }

        ConfigInitializer.init(mContext, "define");
    }

    public void initDB(){
        new DatabaseInitializer().initTables(getApplicationContext());
    }

    public void initSystemStorage(){
        MyStorageManager msm = new MyStorageManager();
        msm.getVolumePaths();
        msm.findDefaultStorage();
        File mitocwebFile = new File(MyStorageManager.currentPath);
        File videoFile = new File(MyStorageManager.currentPath + File.separator + ConstantUtils.P_VIDEO);
        try {
            if (!mitocwebFile.exists()) {
                mitocwebFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!videoFile.exists()) {
                videoFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.isEmulator();
        instance = this;
        mContext=getApplicationContext();
        //实例化配置
        initConfig();
        initDB();
        initSystemStorage();
        configureAnalytics();

    }

    private void configureAnalytics() {
        //友盟
        MobclickAgent.setDebugMode(false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
