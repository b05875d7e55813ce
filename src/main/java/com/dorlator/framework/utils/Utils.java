package com.dorlator.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Utils {

	/** True for null or a string of blanks only. */
	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The app's versionCode, 0 when unknown. */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** The app's versionName, "" when unknown. */
	public static String getAppVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
