package com.briveno.qknplatform.entity;

/**
 * The platform server's answer: error_code "0" with its data, or another code.
 */
public class Result<T> {
	public String error_code;
	public T data;

	public boolean isError() {
		// A null error_code counts as success; only a non-"0" code is an error.
		return error_code != null && !error_code.equals("0");
	}
}
