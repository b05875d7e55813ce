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

	public void setResults(T results) {
		this.results = results;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
