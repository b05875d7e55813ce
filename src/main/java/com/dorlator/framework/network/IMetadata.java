/*
 * Describes one HTTP request: its URL, GET or POST method, two parameter maps, headers, user
 * agent, and the Gson TypeToken used to parse its IResult response.
 */
package com.dorlator.framework.network;

import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.NameValuePair;

import java.util.Map;

public interface IMetadata<T extends IResult> {
	String GET = "GET";
	String POST = "POST";
	
	String getUrl();

	String getMethod();
	Map<String, Object> getParameters();
	Map<String, Object> getMultiParameters();
	NameValuePair[] getHeader();
	String getUserAgent();
	TypeToken<T> getType();
}
