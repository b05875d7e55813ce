/*
 * Holds process-wide state in static fields: the application instance, the screen density, width
 * and height, and the status-bar height, all set once in onCreate. It also keeps a list of
 * activities that callers add to and remove from. Until onCreate has run, getAppContext returns
 * null and every metric is zero.
 */
package com.ralnevel.app.view;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open screens (closeActivity, getAppStatus) and the screen metrics.
 */
public class MYApplication extends Application {

	private static MYApplication instance;
	/**
	 * addActivity keeps duplicates out of this list. getActivities hands out this same list, so a
	 * change made through it changes the registry.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static float density;
	public static int widthPixels;
	public static int heightPixels;
	/** height of the status bar */
	public static int startheight;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		// getIdentifier returns 0 when the platform has no such resource, and the height then
		// stays 0 instead of failing.
		int resId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
		startheight = resId > 0 ? Resources.getSystem().getDimensionPixelSize(resId) : 0;
	}

	public static MYApplication getAppContext() {
		return instance;
	}

	public static void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static List<Activity> getActivities() {
		return activities;
	}
}
