package com.dorlator.framework.network2;

import android.content.Context;

import com.dorlator.framework.common.QJNetUICallback2;
import com.dorlator.framework.network.IResult;
import com.dorlator.framework.network.Net;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Requests through Net's transport with a typed callback: NetOld.with(ctx).fetch(url, map, type, cb).
 * Map entries are sent as given; a null map makes a GET.
 */
public class NetOld {

	public static NetOld with(Context context) {
		return new NetOld();
	}

	/**
	 * onSuccess when the answer's status is "ok", else onError (with the exception, or null and
	 * the answer when the server refused); then always onCompleted.
	 */
	public <T> void fetch(final String url, Map<String, ?> params, TypeToken<T> type, final QJNetUICallback2<T> callback) {
		Net.request(url, params == null ? null : Net.plainForm(params), type.getType(), (code, result, error) -> {
			Exception failure = error;
			if (failure == null && code != HttpURLConnection.HTTP_OK) {
				failure = new IOException("HTTP " + code + " from " + url);
			}
			@SuppressWarnings("unchecked")
			T answer = failure == null ? (T) result : null;
			try {
				if (failure != null) {
					callback.onError(failure, null);
				} else if (answer instanceof IResult && !"ok".equals(((IResult<?>) answer).status())) {
					callback.onError(null, answer);
				} else {
					callback.onSuccess(answer);
				}
			} finally {
				callback.onCompleted(failure, answer);
			}
		});
	}
}
