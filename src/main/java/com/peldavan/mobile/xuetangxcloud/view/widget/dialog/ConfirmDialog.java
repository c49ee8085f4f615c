/*
 * A two-button confirmation dialog. onCreate installs the layout, finds the title and buttons, and
 * wires them so each one notifies the optional listener and then dismisses. Texts given before
 * show are applied inside show, after super.show has created the views, and empty texts keep
 * whatever the layout defines.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;

public class ConfirmDialog extends Dialog {

	private Context context;
	private TextView titleView;
	private Button confirmButton;
	private Button cancelButton;

	private String message;
	private ConfirmListener listener;
	private String confirmText;
	private String cancelText;

	public ConfirmDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	public ConfirmDialog(Context context, int themeResId, ConfirmListener listener) {
		super(context, themeResId);
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Needs the views found in onCreate; if called earlier, the buttons are still null.
	 */
	public void bindListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onConfirm();
				}
				// Dismissal happens whether or not a listener is set.
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onCancel();
				}
				dismiss();
			}
		});
	}

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_confirm);
		titleView = (TextView) findViewById(R.id.layout_dialog_confirm_title);
		confirmButton = (Button) findViewById(R.id.layout_dialog_confirm_confirm);
		cancelButton = (Button) findViewById(R.id.layout_dialog_confirm_cancel);

		bindListeners();
	}

	@Override
	public void show() {

		// Must come first: on the first show it triggers onCreate, so titleView and the buttons
		// exist before the setters below.
		super.show();
		if (!TextUtils.isEmpty(message)) {
			titleView.setText(message);
		}
		if (!TextUtils.isEmpty(confirmText)) {
			confirmButton.setText(confirmText);
		}
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		// Called after the texts are applied, so the listener sees the final labels.
		if(listener != null) {
			listener.onShow();
		}
	}

	public static interface ConfirmListener {
		public void onConfirm();

		public void onCancel();

		void onShow();
	}

}
