/*
 * Turns touches on the playback area into three actions through one GestureDetector, which the
 * owner feeds through getDetector. A confirmed single tap calls the action-up listener. A mostly
 * horizontal drag reports seek steps. A mostly vertical drag changes the music-stream volume and
 * shows it in the centre overlay, but only after setFullscreen(true). onDown resets the drag
 * direction and reads the current stream volume, so each gesture starts from the real level.
 */
package com.peldavan.mediaplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 播放区域的手势：单击显示/隐藏控制面板，横向滑动快进快退，全屏时纵向滑动调节音量(在中央浮层显示)。
 */
public class GestureController {

    /**
     * 横向滑动一个屏幕宽度对应的seek步数，4000步为整个列表的时长
     */
    private static final int SEEK_STEPS = 4000;

    private Activity activity;
    private AudioManager audioManager;
    private RelativeLayout centerLayout;
    private GestureDetector detector;
    private GestureSeekListener seekListener;
    private GestureActionUpListener actionUpListener;
    private boolean fullscreen = false;
    /**
     * 0:未定 1:横向(seek) 2:纵向(音量)，每次按下时重新判断
     */
    private int scrollMode = 0;
    /**
     * Kept as a float across scroll events so drags smaller than one volume step add up instead of
     * being rounded away.
     */
    private float volume;

    public GestureController(Activity activity, AudioManager audioManager, RelativeLayout centerLayout) {
        this.activity = activity;
        this.audioManager = audioManager;
        this.centerLayout = centerLayout;
        detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                scrollMode = 0;
                volume = GestureController.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (actionUpListener != null)
                    actionUpListener.setOnActionUp();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scrollMode == 0) {
                    // The first scroll delta alone fixes the direction for the whole gesture:
                    // distanceX 12 and distanceY 5 means seeking, even if the finger later turns
                    // vertical.
                    scrollMode = Math.abs(distanceX) >= Math.abs(distanceY) ? 1 : 2;
                }
                int width = GestureController.this.activity.getResources().getDisplayMetrics().widthPixels;
                if (scrollMode == 1) {
                    if (seekListener != null)
                        seekListener.onSeekTo((int) (-distanceX * SEEK_STEPS / width));
                    return true;
                }
                if (fullscreen) {
                    changeVolume(distanceY);
                    return true;
                }
                // A vertical drag outside fullscreen is reported as unhandled.
                return false;
            }
        }) {
            // Starts as ACTION_UP so the first press never triggers the extra cancel.
            private int lastAction = MotionEvent.ACTION_UP;

            /**
             * BaseVideoPlayer consumes the ACTION_UP of a double tap's second tap, which would leave the
             * detector double tapping into the next gesture: a new ACTION_DOWN first cancels the unfinished one.
             */
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && lastAction != MotionEvent.ACTION_UP) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                lastAction = ev.getActionMasked();
                return super.onTouchEvent(ev);
            }
        };
    }

    /**
     * 向上滑动一个播放区域高度为最大音量
     */
    private void changeVolume(float distanceY) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int height = ((View) centerLayout.getParent()).getHeight();
        // A zero max or a parent not yet laid out (height 0) would divide by zero below, so
        // nothing changes in that case.
        if (max <= 0 || height <= 0)
            return;
        // Dragging up gives a positive distanceY, and one full parent height equals max. With max
        // 15 and height 600, a 40 px upward move adds 40 * 15 / 600 = 1 step; the result is
        // clamped to 0..max.
        volume = Math.max(0, Math.min(max, volume + distanceY * max / height));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume), 0);
        // The percent comes from the unrounded float: 7.5 of 15 shows 50%, while the stream is set
        // to Math.round(7.5) = 8.
        int percent = (int) (volume * 100 / max);

        ImageView image = (ImageView) centerLayout.findViewById(R.id.layout_videoplayer_centerimg);
        TextView text = (TextView) centerLayout.findViewById(R.id.layout_videoplayer_centertv);
        ProgressBar progress = (ProgressBar) centerLayout.findViewById(R.id.layout_videoplayer_centerprogress);
        image.setImageResource(R.drawable.ic_videoplayer_volume);
        text.setText(percent + "%");
        progress.setMax(100);
        progress.setProgress(percent);
        image.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
    }

    public void setSeekListener(GestureSeekListener listener) {
        seekListener = listener;
    }

    public void setActionUpListener(GestureActionUpListener listener) {
        actionUpListener = listener;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public GestureDetector getDetector() {
        return detector;
    }

    public interface GestureSeekListener {
        /**
         * @param position 本次滑动的步数，4000步为整个列表的时长，正数快进
         */
        void onSeekTo(int position);
    }

    public interface GestureActionUpListener {
        void setOnActionUp();
    }
}
