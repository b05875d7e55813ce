/*
 * Declares the same request description as the network package's IMetadata, member for member,
 * with its type bound still referring to network.IResult, so both can describe the same responses.
 */
package com.dorlator.framework.network2;

import com.dorlator.framework.network.IResult;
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
