// Stand-in for xUtils' HTTP failure (com.lidroid.xutils.exception.HttpException).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
