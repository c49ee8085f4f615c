/*
 * Handles connectivity broadcasts by publishing the current Wi-Fi and mobile connection state on
 * the default EventBus. It then pauses downloads when the device is off Wi-Fi and downloads are
 * limited to Wi-Fi. Broadcasts with any other action are ignored. Subscribers get a
 * NetworkStateEvent first and, when downloads are paused, a DownloadEvent after it.
 */
package com.peldavan.mobile.xuetangxcloud.view.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.VideoDownloadManager;
import com.peldavan.mobile.xuetangxcloud.view.widget.eventbus.DownloadEvent;
import com.peldavan.mobile.xuetangxcloud.view.widget.eventbus.NetworkStateEvent;

import de.greenrobot.event.EventBus;

import xtcore.utils.PreferenceUtils;

/**
 * 监听网络状态变化
 */

public class NetWorkReceiver extends BroadcastReceiver {
    /**
     * 发送下载暂停的event
     */
    public void postDownloadEvent(Context context) {
        DownloadEvent event = new DownloadEvent(100);
        EventBus.getDefault().post(event);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo dataInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Stays empty when there is no active network, so subscribers get an empty type name
            // instead of null.
            String type = "";
            if (networkInfo != null) {
                type = networkInfo.getTypeName();
            }

            // Each flag is false when the matching NetworkInfo is null, as on a device that lacks
            // that network type.
            NetworkStateEvent networkStateEvent = new NetworkStateEvent(
                    wifiInfo != null && wifiInfo.isConnected(),
                    dataInfo != null && dataInfo.isConnected(),
                    type);
            EventBus.getDefault().post(networkStateEvent);

            //非WiFi网络且仅WiFi下载时暂停下载
            if (NetUtils.getAPNType(context) != ConnectivityManager.TYPE_WIFI
                    && PreferenceUtils.getPrefBoolean(context, ContantUtils.WIFI_ONLY, true)) {
                // The preference counts as true when nothing is stored, so in that case any change
                // off Wi-Fi pauses the download handler.
                VideoDownloadManager.getInstance().pauseHandler();
                postDownloadEvent(context);
            }
        }
    }
}
