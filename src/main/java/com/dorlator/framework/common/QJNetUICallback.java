package com.dorlator.framework.common;

/**
 * Answers of one request made through Net.fetch, delivered on the main thread. flg is the caller's
 * tag for the request. onCompleted always comes last.
 */
public interface QJNetUICallback {

	/** The server answered with status "ok". */
	void onSuccess(QjResult result, String flg);

	/** The server answered with another status. */
	void onFailure(QjResult result, String flg);

	/** The request or the parsing failed. */
	void onError(Exception ex, Object result, String flg);

	/** The server answered with an HTTP code other than 200. */
	void onHttpError(int code);

	/** Last call of every request; exception is null unless the request failed with one. */
	void onCompleted(Exception exception, String flg);
}
