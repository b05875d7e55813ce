package com.dorlator.framework.utils;

import com.dorlator.framework.config.SystemConfig;

public class Constants {

	/** Base of the server's API, e.g. baseURL + "appversion?". */
	public static final String baseURL = SystemConfig.SERVER + "/api/";
}
