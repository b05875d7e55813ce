package com.ralnevel.app.utls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens screens, with the page title and URL extras the web screens read.
 */
public class IntentHelper {

	public static final String PARM_PAGE_TITLE = "parm_page_title";
	public static final String PARM_ACTION_URL = "parm_action_url";

	private final Context context;

	private IntentHelper(Context context) {
		this.context = context;
	}

	public static IntentHelper getInstance(Context context) {
		return new IntentHelper(context);
	}

	public void gotoActivity(Class<?> clazz) {
		gotoActivity(clazz, null);
	}

	public void gotoActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(context, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public void gotoActivityWithURLAndTitleAndBundle(Class<?> clazz, String title, String url, Bundle bundle) {
		Bundle extras = bundle == null ? new Bundle() : bundle;
		extras.putString(PARM_PAGE_TITLE, title);
		extras.putString(PARM_ACTION_URL, url);
		gotoActivity(clazz, extras);
	}
}
