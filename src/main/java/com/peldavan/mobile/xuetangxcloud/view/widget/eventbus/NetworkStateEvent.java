/*
 * Immutable snapshot of network connectivity: whether Wi-Fi and mobile data are connected, plus a
 * type string.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.eventbus;

/**
 * 网络状态变化事件
 */
public class NetworkStateEvent {
    private boolean wifiConnected;
    private boolean mobileConnected;
    private String type;

    public NetworkStateEvent(boolean wifiConnected, boolean mobileConnected, String type) {
        this.wifiConnected = wifiConnected;
        this.mobileConnected = mobileConnected;
        this.type = type;
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public boolean isMobileConnected() {
        return mobileConnected;
    }

    /**
     * Returns the same Wi-Fi flag as isWifiConnected.
     */
    public boolean isWifi() {
        return wifiConnected;
    }

    /**
     * True when either link is up; false only when both flags are false.
     */
    public boolean isConnected() {
        return wifiConnected || mobileConnected;
    }
}
