package com.peldavan.mediaplayer;

import android.view.View;

public interface PlayerCallback {
    void onQualityChanged(int currentQuality);
    void onPlay();
    void onPause2();
    void onNext();
    void onPrevious();
    void onFullscreenChanged(boolean fullscreen);
    void onTimeChanged(int currentTime);
    void onBack();

    void share(View view);
}
