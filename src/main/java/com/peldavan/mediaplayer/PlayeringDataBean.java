/*
 * Mutable holder that the player fills through setters and the heartbeat reads back: list
 * position, video ID, CC ID and the in-video position as a long. All fields start at 0 or null
 * until set.
 */
package com.peldavan.mediaplayer;

/**
 * 心跳上报时的播放状态快照
 */
public class PlayeringDataBean {
    private int intVideoPosition;
    private String strVideoID;
    /**
     * 当前视频内的播放位置(毫秒)
     */
    private long strVideoPlayeringTime;
    private String strCCID;

    public int getIntVideoPosition() {
        return intVideoPosition;
    }

    public void setIntVideoPosition(int intVideoPosition) {
        this.intVideoPosition = intVideoPosition;
    }

    public String getStrVideoID() {
        return strVideoID;
    }

    public void setStrVideoID(String strVideoID) {
        this.strVideoID = strVideoID;
    }

    public void setStrVideoPlayeringTime(long strVideoPlayeringTime) {
        this.strVideoPlayeringTime = strVideoPlayeringTime;
    }

    /**
     * Same field as setStrVideoPlayeringTime, read under the name the heartbeat uses.
     */
    public long getStrVideoPlayeringPosition() {
        return strVideoPlayeringTime;
    }

    public String getStrCCID() {
        return strCCID;
    }

    public void setStrCCID(String strCCID) {
        this.strCCID = strCCID;
    }
}
