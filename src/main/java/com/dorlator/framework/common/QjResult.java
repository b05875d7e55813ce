package com.dorlator.framework.common;

import com.dorlator.framework.network.IResult;

/**
 * The server's reply: {"status": "ok" | ..., "errorCode": int, "errorMsg": "...", "results": T}.
 */
public class QjResult<T> implements IResult<T> {

	private String status;
	private int errorCode;
	private String errorMsg;
	private T results;

	@Override
	public String status() {
		return status;
	}

	@Override
	public String errorCode() {
		return String.valueOf(errorCode);
	}

	@Override
	public String errorMsg() {
		return errorMsg;
	}

	@Override
	public T getResults() {
		return results;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
