/*
 * Gathers device and pre-download checks: emulator detection, copying the current screen size into
 * the media player's shared constants, reading the auto-rotate setting, and three guards that show
 * a toast whenever they block an action. The download guards are meant to run together before a
 * download starts. Each returns whether the caller may go on, except checkNoNetworkTips, whose
 * true means stop.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mobile.xuetangxcloud.R;

/**
 * 设备、屏幕与下载前的检查
 */
public class Utils {

    /**
     * 下载所需的最小剩余空间
     */
    private static final long MIN_AVAILABLE_SIZE = 100L * 1024 * 1024;

    public static boolean isEmulator() {
        // A single matching build string is enough to return true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * 把当前屏幕宽高（随横竖屏变化）写入 ConstantUtils.SCREEN_WIDTH / SCREEN_HEIGHT
     */
    public static void getScreenMessage(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // These are raw pixels for the current orientation, so the method must be called again
        // after a rotation for the values to stay correct.
        ConstantUtils.SCREEN_WIDTH = dm.widthPixels;
        ConstantUtils.SCREEN_HEIGHT = dm.heightPixels;
    }

    /**
     * @return 无网络时返回true并提示
     */
    public static boolean checkNoNetworkTips(Context context) {
        // The sense is inverted: false lets the caller continue and true means it should stop.
        if (CommonUtils.isNetworkAvailable(context)) {
            return false;
        }
        CommonUtils.showToast(context, context.getString(R.string.net_error));
        return true;
    }

    /**
     * @return 存储剩余空间足够时返回true，不足时提示
     */
    public static boolean checkAvailableSize(Context context) {
        // Index 0 is the usable byte count; the threshold is 100 × 1024 × 1024 = 104857600 bytes,
        // and exactly that amount still passes.
        if (SDUtils.getSizeMessage(MyStorageManager.currentPath)[0] >= MIN_AVAILABLE_SIZE) {
            return true;
        }
        CommonUtils.showToast(context, context.getString(R.string.text_storage_not_enough));
        return false;
    }

    /**
     * @param wifiOnly 是否设置了仅Wi-Fi下载
     * @return 允许下载时返回true；仅Wi-Fi且当前不是Wi-Fi时提示并返回false
     */
    public static boolean checkOnlyWifi(Context context, boolean wifiOnly) {
        // NetUtils returns 1 for Wi-Fi, which equals TYPE_WIFI; when the setting is off, the
        // network type is never queried.
        if (!wifiOnly || NetUtils.getAPNType(context) == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        CommonUtils.showToast(context, context.getString(R.string.text_only_wifi_download));
        return false;
    }

    /**
     * 系统是否开启了自动旋转
     */
    public static boolean isSystemRotate(Context context) {
        // The default of 0 treats a missing setting as rotation off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
