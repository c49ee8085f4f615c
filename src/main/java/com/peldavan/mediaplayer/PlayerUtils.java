/*
 * Small helpers shared by the player: an error message that becomes the network-error string when
 * the device is offline, a dp-to-pixel conversion, and the request header for video calls.
 */
package com.peldavan.mediaplayer;

import android.content.Context;
import android.text.TextUtils;

import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.util.AccountUtils;

import netutils.http.HttpHeader;
import xtcore.utils.SystemUtils;

public class PlayerUtils {

    /**
     * 播放出错时记录的提示：没有网络时为网络错误，否则为传入的提示
     */
    public static String getErrorToast(Context context, String msg) {
        return SystemUtils.isNetworkAvailable(context) ? msg : context.getString(R.string.net_error);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 视频接口的请求头：平台owner和登录令牌，与应用接口的请求头相同
     */
    public static HttpHeader getDefaultHttpHeader(Context context) {
        HttpHeader header = new HttpHeader();
        header.put("owner", AccountUtils.getOwner());
        String token = AccountUtils.getAccessToken();
        // An empty token from AccountUtils falls back to the one from BaseApplication.
        header.put("Authorization", "Bearer " + (TextUtils.isEmpty(token) ? BaseApplication.getAccessToken() : token));
        return header;
    }
}
