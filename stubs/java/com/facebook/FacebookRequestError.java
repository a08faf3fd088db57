// Stand-in for the Facebook Android SDK 3.x request error (com.facebook.FacebookRequestError).
package com.facebook;

public class FacebookRequestError {

	/**
	 * Only the message is kept; the SDK's error also carries codes and a category.
	 */
	private final String mErrorMessage;

	FacebookRequestError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
