/*
 * Receives every player event worth logging, from URL and subtitle loading to button clicks,
 * seeks, chapter picks and play-state changes. VideoUtils keeps one static instance, set through
 * setVideoLogInterf, and passes the failure message of a video URL request to onPlayError.
 */
package com.peldavan.mediaplayer;

import com.peldavan.mediaplayer.bean.SubChapterBean;

import java.util.List;

/**
 * 播放事件日志接口：播放器在各个操作和状态变化时调用
 */
public interface VideoLogCallback {
    void onVideoUrl(String url);

    void onVideoReady();

    void onZhTrackUrl(String path);

    void onEnTrackUrl(String path);

    void onVideoInfo(String info);

    void onPlayError(String msg);

    void onPlayCompleted();

    void onPlayStarted();

    void onTraceLoaded(boolean success);

    void onRateChanged();

    void onAutoPlayToggled(boolean checked);

    void onLandscapeAutoPlayToggled(boolean checked);

    void onSeekStarted(String videoId);

    /**
     * positionMs is in milliseconds, unlike the second-based values of onTouchSeek.
     */
    void onSeekFinished(String videoId, long positionMs);

    void onTrackChanged();

    void onQualityChanged();

    void onFullscreenClicked();

    void onBackClicked();

    void onChaptersClicked();

    void onDownloadClicked();

    void onShareClicked();

    void onNextClicked();

    void onPrevClicked();

    void onRetryClicked();

    void onPageClosed();

    /**
     * 手势拖动结束，位置单位为秒
     */
    void onTouchSeek(double fromSec, double toSec, String fromVideoId, String toVideoId);

    void onChapterSelected(int position, List<SubChapterBean> chapters);

    void onActionUp();

    void onPlayStateChanged(boolean playing);
}
