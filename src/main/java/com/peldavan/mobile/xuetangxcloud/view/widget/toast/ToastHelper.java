/*
 * Keeps one shared Toast. Each new message cancels the previous Toast before replacing it, and
 * callers must still call show() on the result.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 只保留一个Toast：新的提示先取消上一个，避免连续提示排队
 */
public class ToastHelper {

    private static Toast toast;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static field from holding an Activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        return toast;
    }
}
