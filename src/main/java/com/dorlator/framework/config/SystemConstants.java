package com.dorlator.framework.config;

import android.os.Handler;
import android.os.Looper;

public class SystemConstants {

	/** A Handler on the main thread. */
	public static Handler getHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
