/*
 * Application entry point that holds process-wide static state and prepares the app at launch.
 * onCreate stores the instance and context, then sets up, in order, configuration, the database,
 * storage folders, stale download rows, analytics and a connectivity receiver. The static access
 * token and owner are shared with request code such as the auth interceptor.
 */
package com.peldavan.mobile.xuetangxcloud.application;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.umeng.analytics.MobclickAgent;
import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.AccountUtils;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.view.broadcast.NetWorkReceiver;
import com.peldavan.mobile.xuetangxcloud.view.widget.upgrade.DatabaseInitializer;

import config.bean.Config;
import config.bean.ConfigInitializer;

import java.io.File;

public class BaseApplication extends Application {
    /**
     * Set in onCreate and null before the application is created.
     */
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

        // mContext must already be set, which onCreate does before calling this method.
        ConfigInitializer.init(mContext, "define");
    }

    public void initDB(){
        new DatabaseInitializer().initTables(getApplicationContext());
    }

    /**
     * 上次退出时还在下载(0)或排队(3)的视频改为暂停
     */
    public void resetDownloads(){
        // Selects rows whose status is downloading or queued, passing both values as bound
        // arguments.
        for (TableDownloadBean bean : new TableDownloadBean().<TableDownloadBean>query(null, "download_status in (?, ?)", new String[]{String.valueOf(DownloadStatus.DOWNLAODING.getValue()), String.valueOf(DownloadStatus.INQUEUQ.getValue())}, null, null, null)) {
            bean.downloadStatus = DownloadStatus.PAUSE.getValue();
            // Writes the paused state back, matching the row by its unique_id.
            bean.insert(true, "unique_id = ?", bean.uniqueId);
        }
    }

    public void initSystemStorage(){
        MyStorageManager msm = new MyStorageManager();
        // The volume paths must be gathered and a default chosen before currentPath is read below.
        msm.getVolumePaths();
        msm.findDefaultStorage();
        File storageDir = new File(MyStorageManager.currentPath);
        File videoFile = new File(MyStorageManager.currentPath + File.separator + ConstantUtils.P_VIDEO);
        // Each mkdirs has its own try, so a failure on the root folder still lets the video folder
        // be tried. Errors are only printed.
        try {
            if (!storageDir.exists()) {
                storageDir.mkdirs();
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
        // Must come before initConfig, which passes mContext on.
        mContext=getApplicationContext();
        //实例化配置
        initConfig();
        initDB();
        initSystemStorage();
        // Runs after initDB so that the download table is set up before it is queried.
        resetDownloads();
        configureAnalytics();
        // 清单里的 CONNECTIVITY_ACTION 在 API 24 起不再送达，需动态注册
        registerReceiver(new NetWorkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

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
