// Stand-in for the iFlytek speech SDK's error (com.iflytek.cloud.speech.SpeechError).
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {

	public SpeechError(String description) {
		super(description);
	}
}
