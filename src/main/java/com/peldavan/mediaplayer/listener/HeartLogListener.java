/*
 * Single callback that receives the parsed heartbeat data and its request URL.
 */
package com.peldavan.mediaplayer.listener;

import com.peldavan.mediaplayer.bean.HeartBeatBean;

/**
 * 心跳上报成功且返回了奖励时回调
 */
public interface HeartLogListener {
    void onHeartbeatSuccess(HeartBeatBean bean, String url);
}
