/*
 * Wraps BaseVideoPlayer with the method names that the course and local playback pages call; most
 * are one-line forwards. setPlayList flattens the given items into videos and hands them to the
 * player without starting, marking the list as pending. The first setPlayEnabled(true) then starts
 * loading, while startPlay and reloadPlay start directly and clear that mark. Items other than
 * VerticalsBean are skipped, and so are children with an empty source.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.peldavan.mediaplayer.BaseVideoPlayer;
import com.peldavan.mediaplayer.OtherParamsBean;
import com.peldavan.mediaplayer.PlayerCallback;
import com.peldavan.mediaplayer.VideoBaseBean;
import com.peldavan.mediaplayer.bean.SubChapterBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsChildrenBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程页和本地播放页的播放器：BaseVideoPlayer加上页面使用的方法名。
 * 播放列表由小节的视频片段(VerticalsBean)的子项展开而成，没有视频源的子项(讲义等)不放进列表。
 */
public class VideoController<T> extends BaseVideoPlayer {

    private Context context;
    private Activity attachedActivity;
    /**
     * 刚设置的列表还没有开始加载，setPlayEnabled(true)时开始
     */
    private boolean listPendingStart = false;

    public VideoController(Activity activity, RelativeLayout layout, String courseId, int sourceType,
                           boolean useVitamio) {
        super(activity, layout, courseId, sourceType, useVitamio);
    }

    public void setPlayerCallback(PlayerCallback callback) {
        setOnPlayerListener(callback);
    }

    public void setPreparedListener(PreparedListener listener) {
        setOutPreparedListener(listener);
    }

    /**
     * 设置播放列表，不开始播放
     *
     * @param items       小节的视频片段
     * @param index       开始播放的视频序号
     * @param positionMs  开始播放的位置(毫秒)
     * @param sequencePos 小节在章节列表中的位置
     */
    public void setPlayList(List<T> items, int index, int positionMs, String title, String sequenceId,
                            int sequencePos) {
        // Videos are built in item order, then child order. For one item whose children are video,
        // handout, video, the list has two entries, so index refers to this filtered list, not to
        // the raw children.
        List<VideoBaseBean> videos = new ArrayList<>();
        for (T item : items) {
            if (!(item instanceof VerticalsBean))
                continue;
            for (VerticalsChildrenBean child : ((VerticalsBean) item).getChildren()) {
                if (TextUtils.isEmpty(child.getSource()))
                    continue;
                VideoBaseBean video = new VideoBaseBean();
                video.setStrVideoID(child.getId());
                video.setStrSource(child.getSource());
                video.setIntLength(child.getLength());
                video.setStrTrackEN(child.getTrack_en());
                video.setStrTrackZH(child.getTrack_zh());
                videos.add(video);
            }
        }
        OtherParamsBean other = new OtherParamsBean();
        // index and positionMs go to the player unchanged, with no check against the list size.
        other.setIntIndex(index);
        other.setIntPosition(positionMs);
        other.setStrTitle(title);
        other.setStrSequendID(sequenceId);
        other.setSequencePos(sequencePos);
        setDataSource(videos, other);
        // Set after setDataSource so that the next setPlayEnabled(true) starts the new list
        // instead of resuming.
        listPendingStart = true;
    }

    public void setVideos(List<T> items, int index, int positionMs, String title, String sequenceId,
                          int sequencePos) {
        setPlayList(items, index, positionMs, title, sequenceId, sequencePos);
    }

    public void startPlay(boolean play) {
        // Starting directly clears the pending mark, so a later setPlayEnabled(true) only resumes.
        listPendingStart = false;
        startVideo(play);
    }

    /**
     * 重置播放器后重新加载当前视频
     */
    public void reloadPlay(boolean play) {
        listPendingStart = false;
        // reset runs before startVideo so the current video loads again in a cleared player.
        reset();
        startVideo(play);
    }

    /**
     * 播放或暂停；刚设置的列表在这里开始加载
     */
    public void setPlayEnabled(boolean play) {
        // A pending list loads only on a true call. setPlayEnabled(false) just sets the state and
        // leaves the list pending.
        if (play && listPendingStart) {
            listPendingStart = false;
            startVideo(true);
        } else {
            setVideoState(play);
        }
    }

    /**
     * 离开页面时暂停，同时取消自动播放，缓冲结束后不会再自己开始
     *
     * @param flag 播放器不使用
     */
    public void pausePlayer(boolean flag) {
        // Only changes the play state. A list that was set but not yet started stays pending.
        setVideoState(false);
    }

    public void resetPlayer() {
        reset();
    }

    public void setSubChapters(List<SubChapterBean> chapters, String title, int currentPos) {
        setNevagationList(chapters, title, currentPos);
    }

    public void setPlayerSize(int width, int height) {
        setFixSize(width, height);
    }

    public void enterFullScreen() {
        setLandscape();
    }

    public void exitFullScreen() {
        setPortrait();
    }

    public void updateLayout() {
        // Same call as enterFullScreen: it applies the landscape layout again.
        setLandscape();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void attachActivity(Activity activity) {
        attachedActivity = activity;
    }
}
