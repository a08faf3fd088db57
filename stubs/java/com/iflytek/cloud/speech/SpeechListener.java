// Stand-in for the iFlytek speech SDK's request listener (com.iflytek.cloud.speech.SpeechListener).
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {

	void onData(byte[] data);

	/** error is null when the request succeeded. */
	void onCompleted(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
