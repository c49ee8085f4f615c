package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for the Vitamio player SDK's initializer (the SDK is not served by any registry).
 * The stand-in player runs on android.media.MediaPlayer, which needs no native libraries, so
 * there is nothing to initialize.
 */
public class Vitamio {

    /**
     * @return always true: the stand-in is ready at once
     */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
