/*
 * Reports the active network as 1 for Wi-Fi, 0 for any other connected type and -1 when nothing is
 * connected, so callers can compare the result directly with ConnectivityManager.TYPE_WIFI.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型
 */
public class NetUtils {

    /**
     * @return 1 Wi-Fi（同ConnectivityManager.TYPE_WIFI），0 移动网络，-1 无网络
     */
    public static int getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting or is disconnected counts the same as no
        // network.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Every non-Wi-Fi type gives 0, not only mobile data; ethernet, for example, also gives 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }
}
