package com.dorlator.framework.config;

/**
 * The one setting of the server address; every URL of the app starts from SERVER.
 * Override with -Dralnevel.server=http://host:port
 */
public class SystemConfig {

	public static final String SERVER = System.getProperty("ralnevel.server", "http://127.0.0.1:18765");

	/** Base of the web pages. */
	public static final String staticDomain = SERVER + "/static/";

	/** Picture storage (upload host). */
	public static final String uploadHost = SERVER + "/storage/";
}
