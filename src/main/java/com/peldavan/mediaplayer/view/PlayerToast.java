/*
 * Builds a standard Toast centred on screen with no offset; the caller still has to call show.
 */
package com.peldavan.mediaplayer.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 显示在屏幕中央的播放提示
 */
public class PlayerToast {
    public static Toast makeText(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
