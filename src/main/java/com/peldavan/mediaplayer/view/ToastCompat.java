/*
 * Builds a default-position Toast from a string resource ID; the caller must still show it.
 */
package com.peldavan.mediaplayer.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 播放器的提示，按资源ID取文字
 */
public class ToastCompat {
    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
