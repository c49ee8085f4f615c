/*
 * Repeats a callback on the main thread with a fixed delay between runs, using one Runnable that
 * posts itself again. start clears any pending run before scheduling, so only one chain exists,
 * and stop cancels it. The listener is read at each tick, so it can be swapped while running.
 */
package xtcore.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程按固定周期回调 OnObserveListener，start() 后第一次回调在一个周期之后。
 */
public class ScreenObserver {

    /**
     * 回调周期（毫秒）
     */
    public static final long PERIOD = 30 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnObserveListener listener;

    /**
     * Posting the same Runnable instance lets removeCallbacks(tick) find every pending run.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onObserve();
            // The next run is scheduled after the callback returns, so runs are PERIOD plus the
            // callback's duration apart; a 200ms callback gives 30.2s.
            handler.postDelayed(this, PERIOD);
        }
    };

    public void setListener(OnObserveListener listener) {
        this.listener = listener;
    }

    /**
     * 重复调用只会重新开始计时，不会叠加回调。
     */
    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, PERIOD);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public interface OnObserveListener {
        void onObserve();
    }
}
