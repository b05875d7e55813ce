package com.ralnevel.app.utls;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorlator.framework.utils.SharedPreferenceUtils;
import com.dorlator.framework.utils.Utils;
import com.ralnevel.app.view.MYApplication;

import java.util.ArrayList;

/**
 * The signed-in user (stored by LoginActivity), request parameters, server URLs and app state.
 */
public class CommonUtils {

	/** preferences file of the signed-in user */
	public static final String USER_FILE = "user_info";
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_NAME = "name";
	/** preferences file of the hot patch state */
	public static final String APATCH_FILE = "apatch";

	private static String getUserValue(Context context, String key) {
		Object value = SharedPreferenceUtils.getInstance(context, USER_FILE).get(key);
		return value == null ? "" : value.toString();
	}

	public static String getMobile(Context context) {
		return getUserValue(context, KEY_MOBILE);
	}

	public static String getToken(Context context) {
		return getUserValue(context, KEY_TOKEN);
	}

	public static String getUserName(Context context) {
		return getUserValue(context, KEY_NAME);
	}

	public static boolean isLogin(Context context) {
		return !Utils.isStringEmpty(getToken(context));
	}

	/**
	 * "?" + extra + "&username=..&token=.." for a GET request of the signed-in user.
	 */
	public static String getGetParm(Context context, String extra) {
		return "?" + extra + "&username=" + getMobile(context) + "&token=" + getToken(context);
	}

	public static String getTokenParam(Context context) {
		return "?username=" + getMobile(context) + "&token=" + getToken(context);
	}

	public static String getSmsverifycode(Context context) {
		return Constants.API + "smsverifycode";
	}

	public static String getCitylist(Context context) {
		return Constants.API + "citylist" + getTokenParam(context);
	}

	public static String getDoctordr(Context context) {
		return Constants.API + "doctordr";
	}

	public static String getDoctorzzview(Context context) {
		return Constants.API + "doctorzzview";
	}

	public static String getDoctorhzview(Context context) {
		return Constants.API + "doctorhzview";
	}

	public static String getSavedoctorzz(Context context) {
		return Constants.API + "savedoctorzz";
	}

	public static String getSavedoctorhz(Context context) {
		return Constants.API + "savedoctorhz";
	}

	public static String getNotjoinzz(Context context) {
		return Constants.API + "notjoinzz";
	}

	public static String getNotjoinhz(Context context) {
		return Constants.API + "notjoinhz";
	}

	public static int getAPIVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 1 = a screen of the app is open, 3 = no screen of the app is open.
	 */
	public static int getAppStatus(Context context, String packageName) {
		if (!context.getPackageName().equals(packageName)) {
			return 3;
		}
		return MYApplication.getActivities().isEmpty() ? 3 : 1;
	}

	/**
	 * Closes every screen and starts the launcher screen again after delay ms.
	 */
	public static void restartAPP(Context context, long delay) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restartIntent);
		for (Activity activity : new ArrayList<Activity>(MYApplication.getActivities())) {
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void setApatchCode(Context context, String code) {
		SharedPreferenceUtils.getInstance(context, APATCH_FILE).save("apatch_code", code);
	}

	public static void setFailApatchCode(Context context, String code) {
		SharedPreferenceUtils.getInstance(context, APATCH_FILE).save("fail_apatch_code", code);
	}

	public static void setFailApatchUrl(Context context, String url) {
		SharedPreferenceUtils.getInstance(context, APATCH_FILE).save("fail_apatch_url", url);
	}
}
