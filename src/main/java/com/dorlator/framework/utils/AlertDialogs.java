package com.dorlator.framework.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.dorlator.framework.R;

/**
 * A two-button confirm dialog (layout view_dialog_two_btn). The title and button words set here
 * stay for later dialogs until cleartext() puts back the defaults.
 */
public class AlertDialogs {

	private static final String DEFAULT_TITLE = "提示";
	private static final String DEFAULT_OK = "确定";
	private static final String DEFAULT_CANCEL = "取消";

	private static String title = DEFAULT_TITLE;
	private static String ok = DEFAULT_OK;
	private static String cancel = DEFAULT_CANCEL;

	private final Context context;

	private AlertDialogs(Context context) {
		this.context = context;
	}

	public static AlertDialogs getAlertDialog(Context context) {
		return new AlertDialogs(context);
	}

	/** Back to the default title and button words. */
	public static void cleartext() {
		title = DEFAULT_TITLE;
		ok = DEFAULT_OK;
		cancel = DEFAULT_CANCEL;
	}

	public AlertDialogs setTitle(String text) {
		title = text;
		return this;
	}

	public AlertDialogs setOk(String text) {
		ok = text;
		return this;
	}

	public AlertDialogs setCancel(String text) {
		cancel = text;
		return this;
	}

	public Dialog showAlertDialog(int messageRes, OnClickListener onOk) {
		return showAlertDialog(context.getString(messageRes), onOk);
	}

	/** Shows message; the ok button closes the dialog and calls onOk, the other one only closes it. */
	public Dialog showAlertDialog(String message, final OnClickListener onOk) {
		final Dialog dialog = new Dialog(context, R.style.UpdateDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.view_dialog_two_btn);
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.content)).setText(message);
		TextView okView = (TextView) dialog.findViewById(R.id.ok);
		okView.setText(ok);
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onOk != null) {
					onOk.onClick(v);
				}
			}
		});
		TextView cancelView = (TextView) dialog.findViewById(R.id.res);
		cancelView.setText(cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}
}
