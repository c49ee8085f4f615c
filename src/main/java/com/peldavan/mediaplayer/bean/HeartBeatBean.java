/*
 * Holds the data part of a heartbeat response, keeping the tip, bean count and total study time
 * all as strings. HeartLogListener receives it on success.
 */
package com.peldavan.mediaplayer.bean;

/**
 * 心跳接口返回的data：提示语、奖励的豆子数和累计学习时长
 */
public class HeartBeatBean {
    private String tip;
    private String bean_num;
    private String time_len;

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getBean_num() {
        return bean_num;
    }

    public void setBean_num(String bean_num) {
        this.bean_num = bean_num;
    }

    public void setTime_len(String time_len) {
        this.time_len = time_len;
    }
}
