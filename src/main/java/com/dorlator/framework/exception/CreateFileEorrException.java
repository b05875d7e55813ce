package com.dorlator.framework.exception;

/**
 * Thrown when a cache folder or file cannot be made.
 */
public class CreateFileEorrException extends Exception {

	public CreateFileEorrException(String message) {
		super(message);
	}
}
