/*
 * A loading indicator dialog implementing LoadingView. Its content view is inflated in the
 * constructor, so the factory methods can set the message text before the dialog is ever created,
 * and onCreate then installs that view. show and dismiss print any exception instead of throwing
 * it.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.net.ui.LoadingView;

/**
 * 默认样式的等待框
 */
public class LoadingDialog extends Dialog implements LoadingView {

	/**
	 * Static, so every new instance overwrites it with its own context's resources.
	 */
	private static Resources resources;
	private View contentView = null;
	private Context context;

	public LoadingDialog(Context context, int layoutId) {
		super(context, R.style.DefaultDialog);
		this.context = context;
		resources = context.getResources();
		contentView = LayoutInflater.from(context).inflate(layoutId, null);
	}

	/**
	 * Shows the standard loading text and cannot be closed by back press or outside touch.
	 */
	public static LoadingDialog create(Context context) {
		LoadingDialog dialog = new LoadingDialog(context,
				R.layout.layout_dialog_progress);
		((TextView) dialog.getContentView().findViewById(
				R.id.layout_dialog_progress_tv)).setText(R.string.loading);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * An empty msg keeps the layout's text; cancelable controls both back press and outside touch.
	 */
	public static LoadingDialog createWithMessage(Context context, String msg, boolean cancelable) {
		LoadingDialog dialog = new LoadingDialog(context,
				R.layout.layout_dialog_progress);

		//设置dialog内容文字
		View parent = dialog.getContentView();
		if(!TextUtils.isEmpty(msg)) {
			((TextView) parent.findViewById(R.id.layout_dialog_progress_tv)).setText(msg);
		}

		//设置是否可取消
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);

		return dialog;
	}

	public View getContentView() {
		return contentView;
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (contentView != null)
			setContentView(contentView);
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
