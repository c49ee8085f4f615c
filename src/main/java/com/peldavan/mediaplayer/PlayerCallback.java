/*
 * Lists the events a media player reports to its host: chapter choice, completion, navigation,
 * full screen, auto-play, controls, download and share.
 */
package com.peldavan.mediaplayer;

import android.view.View;

public interface PlayerCallback {
    void onChapterSelected(int position);
    void onPlayCompleted();
    void onPrevious();
    void onNext();
    void onToggleFullScreen();
    void onAutoPlayChecked(boolean checked);
    void onControlsVisibilityChanged(int visibility);
    void onDownload();

    void share(View view);
}
