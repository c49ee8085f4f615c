package io.vov.vitamio;

import io.vov.vitamio.widget.VideoView;

/**
 * Stand-in for the Vitamio SDK's MediaPlayer (the SDK is not served by any registry), holding
 * only the members the app uses. The stand-in VideoView makes one per opened source and hands it
 * to the listeners; its calls act on that view's android.media.MediaPlayer and do nothing once
 * the view has moved on to another source or stopped.
 */
public class MediaPlayer {

    private final VideoView view;
    private final android.media.MediaPlayer player;

    public MediaPlayer(VideoView view, android.media.MediaPlayer player) {
        this.view = view;
        this.player = player;
    }

    /**
     * Picks Vitamio's software decoding quality (-16 low). The platform decoder has no such
     * setting, so this does nothing.
     */
    public void setVideoQuality(int quality) {
    }

    /**
     * Pauses the player itself; a start asked of the view still holds.
     */
    public void pause() {
        if (view.isCurrent(this) && view.isPlaying())
            player.pause();
    }

    public void seekTo(long msec) {
        if (view.isCurrent(this))
            view.seekTo(msec);
    }

    public long getDuration() {
        return view.isCurrent(this) ? view.getDuration() : -1;
    }

    /**
     * @param speed 1.0 is normal speed
     */
    public void setPlaybackSpeed(float speed) {
        if (view.isCurrent(this))
            view.setPlaybackSpeed(speed);
    }

    /**
     * Stops this source; the view stays idle until a new URI is set.
     */
    public void reset() {
        if (view.isCurrent(this))
            view.stopPlayback();
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    /**
     * what: 701 buffering starts, 702 buffering ends (the values of android.media.MediaPlayer)
     */
    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }
}
