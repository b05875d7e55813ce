package com.dorlator.framework.widget;

import android.app.Activity;
import android.app.Dialog;

import com.dorlator.framework.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The loading dialog of one activity: getInstance returns the same dialog for the same activity.
 */
public class LoadingDialog extends Dialog {

	private static final Map<Activity, LoadingDialog> DIALOGS = new HashMap<>();

	private final Activity owner;

	private LoadingDialog(Activity activity) {
		super(activity, R.style.LoadingDialogStyle);
		owner = activity;
		setContentView(R.layout.loading_dialog_layout);
		setCanceledOnTouchOutside(false);
	}

	public static synchronized LoadingDialog getInstance(Activity activity) {
		// forget the dialogs of destroyed activities
		for (Iterator<Activity> it = DIALOGS.keySet().iterator(); it.hasNext(); ) {
			if (it.next().isDestroyed()) {
				it.remove();
			}
		}
		LoadingDialog dialog = DIALOGS.get(activity);
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
			DIALOGS.put(activity, dialog);
		}
		return dialog;
	}

	@Override
	public void show() {
		if (!isShowing() && !owner.isFinishing() && !owner.isDestroyed()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}
}
