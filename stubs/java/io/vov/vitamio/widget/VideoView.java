package io.vov.vitamio.widget;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for the Vitamio SDK's VideoView (the SDK is not served by any registry), holding only
 * the members the app uses. It plays through android.media.MediaPlayer onto this SurfaceView:
 * setVideoURI opens the source with setDataSource(String) and prepareAsync; start, pause and
 * seekTo given before the source is prepared are remembered and applied once it is. Buffering
 * start/end (info 701/702) is tracked for isBuffering. Vitamio reports the end of buffering (702)
 * whenever its buffer is ready to play, including after preparing and after a seek; the platform
 * player does not, so the stand-in reports 702 at those two points itself. Listener calls carry
 * the stand-in io.vov.vitamio.MediaPlayer of the current source.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

    private android.media.MediaPlayer player;
    private MediaPlayer wrapper;
    private SurfaceHolder surfaceHolder;
    private boolean prepared = false;
    private boolean targetPlaying = false;
    private boolean buffering = false;
    private long seekWhenPrepared = -1;
    private int bufferPercent = 0;
    private float speed = 1f;
    private float aspectRatio = 0;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * Opens a new source in place of the current one. A start() asked for earlier still holds.
     */
    public void setVideoURI(Uri uri) {
        releasePlayer();
        final android.media.MediaPlayer mp = new android.media.MediaPlayer();
        player = mp;
        wrapper = new MediaPlayer(this, mp);
        mp.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer p) {
                prepared = true;
                if (onPreparedListener != null)
                    onPreparedListener.onPrepared(wrapper);
                if (player != mp)
                    return; // the listener opened another source or stopped
                if (seekWhenPrepared >= 0) {
                    mp.seekTo((int) seekWhenPrepared);
                    seekWhenPrepared = -1;
                }
                if (targetPlaying)
                    start();
                reportBufferReady();
            }
        });
        mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer p) {
                if (player == mp)
                    reportBufferReady();
            }
        });
        mp.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer p) {
                targetPlaying = false;
                if (onCompletionListener != null)
                    onCompletionListener.onCompletion(wrapper);
            }
        });
        mp.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer p, int what, int extra) {
                reportError(what, extra);
                return true;
            }
        });
        mp.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer p, int what, int extra) {
                if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START)
                    buffering = true;
                else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    buffering = false;
                if (onInfoListener != null)
                    onInfoListener.onInfo(wrapper, what, extra);
                return true;
            }
        });
        mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer p, int percent) {
                bufferPercent = percent;
                if (onBufferingUpdateListener != null)
                    onBufferingUpdateListener.onBufferingUpdate(wrapper, percent);
            }
        });
        mp.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer p, int width, int height) {
                if (width > 0 && height > 0) {
                    aspectRatio = width / (float) height;
                    requestLayout();
                }
            }
        });
        if (surfaceHolder != null)
            mp.setDisplay(surfaceHolder);
        try {
            mp.setDataSource(uri.toString());
            mp.prepareAsync();
        } catch (Exception e) {
            // IOException, IllegalArgumentException or IllegalStateException: the source cannot be opened
            reportError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void reportError(int what, int extra) {
        prepared = false;
        targetPlaying = false;
        buffering = false;
        if (onErrorListener != null)
            onErrorListener.onError(wrapper, what, extra);
    }

    private void reportBufferReady() {
        if (!buffering && onInfoListener != null)
            onInfoListener.onInfo(wrapper, android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
    }

    public void start() {
        targetPlaying = true;
        if (prepared && !player.isPlaying()) {
            player.start();
            if (speed != 1f)
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void pause() {
        targetPlaying = false;
        if (isPlaying())
            player.pause();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public boolean isBuffering() {
        return buffering;
    }

    public int getBufferPercentage() {
        return bufferPercent;
    }

    public void seekTo(long msec) {
        if (prepared)
            player.seekTo((int) msec);
        else
            seekWhenPrepared = msec;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    /**
     * Applied at once while playing; otherwise kept for the next start (setting a speed on the
     * platform player would start it).
     */
    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (isPlaying())
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    /**
     * Only the scale layout (1, VIDEO_LAYOUT_SCALE) exists here: the video is fitted into the view's
     * space keeping the given width/height ratio (0 keeps the video's own).
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        if (aspectRatio > 0)
            this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public float getVideoAspectRatio() {
        return aspectRatio;
    }

    /**
     * Vitamio reopens a suspended source here. The stand-in never suspends, so there is nothing to
     * resume.
     */
    public void resume() {
    }

    public void stopPlayback() {
        targetPlaying = false;
        releasePlayer();
    }

    /**
     * @return whether mp is the player of the current source
     */
    public boolean isCurrent(MediaPlayer mp) {
        return mp == wrapper;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            wrapper = null;
        }
        prepared = false;
        buffering = false;
        bufferPercent = 0;
        seekWhenPrepared = -1;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (aspectRatio > 0 && width > 0 && height > 0) {
            if (width > height * aspectRatio)
                width = (int) (height * aspectRatio);
            else
                height = (int) (width / aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null)
            player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null)
            player.setDisplay(null);
    }
}
