/*
 * Shape of a parsed server response: status, error code and message, and a typed results payload.
 */
package com.dorlator.framework.network;

public interface IResult<T> {
	String status();
	String errorCode();
	String errorMsg();
	T getResults();
}
