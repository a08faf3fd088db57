// Stand-in for the iFlytek speech SDK's listening dialog (com.iflytek.cloud.ui.RecognizerDialog): nothing can be
// heard here, so it hears only a text a test handed over (handText) and closes as if the user had stopped.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.speech.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {

	private static String sHandedText;

	private final Map<String, String> mParameters = new HashMap<String, String>();
	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context) {
		super(context);
	}

	/** For tests: what the next dialog hears. */
	public static void handText(String text) {
		sHandedText = text;
	}

	public boolean setParameter(String key, String value) {
		mParameters.put(key, value);
		return true;
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	@Override
	public void show() {
		super.show();
		// Unlike the real dialog, nothing is recorded. Only the text from handText, used once,
		// comes back as one final result, and then the dialog closes.
		String text = sHandedText;
		sHandedText = null;
		if (text != null && mListener != null) {
			try {
				JSONObject word = new JSONObject().put("w", text);
				JSONObject result = new JSONObject().put("ws",
						new JSONArray().put(new JSONObject().put("cw", new JSONArray().put(word))));
				mListener.onResult(new RecognizerResult(result.toString()), true);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		dismiss();
	}
}
