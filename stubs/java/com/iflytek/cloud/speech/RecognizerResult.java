// Stand-in for the iFlytek speech SDK's recognition result (com.iflytek.cloud.speech.RecognizerResult).
package com.iflytek.cloud.speech;

public class RecognizerResult {

	private final String mResultString;

	/** resultString: JSON {"ws":[{"cw":[{"w":word}]}, ...]}. */
	public RecognizerResult(String resultString) {
		mResultString = resultString;
	}

	public String getResultString() {
		return mResultString;
	}
}
