/*
 * Read-only getters the player implements so log code can collect track, URL, video ID, rate,
 * sequence, position, length and quality in one place.
 */
package com.peldavan.mediaplayer;

/**
 * 播放日志需要的当前播放状态，由播放器提供
 */
public interface VideoLogSource {
    String getLogAllTrack();

    String getLogCurrentTrack();

    String getLogCurrentUrl();

    String getLogCurrentVideoID();

    float getLogPlaybackRate();

    String getLogSequenceId();

    /**
     * 当前视频内的位置(秒)
     */
    double getLogVideoCurrentPosition();

    /**
     * 列表总时长(秒)
     */
    long getLogVideoLength();

    String getLogVideoQuality();
}
