/*
 * Builds a modal loading dialog from dialog_loading with the custom dialog theme. showDialog
 * creates it, optionally replaces the message, sets whether it can be cancelled, shows it and
 * returns it so the caller can dismiss it.
 */
package com.peldavan.loading;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.peldavan.R;

/**
 * 加载等待框（dialog_loading）。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        // The content view must be set here, before showDialog looks up textv_dialogLoading.
        setContentView(R.layout.dialog_loading);
    }

    /**
     * 显示并返回等待框；msg 为空时保留布局里的文字。
     */
    public static LoadingDialog showDialog(Context context, String msg, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) dialog.findViewById(R.id.textv_dialogLoading)).setText(msg);
        }
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
