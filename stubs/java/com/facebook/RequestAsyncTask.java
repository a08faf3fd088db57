// Stand-in for the Facebook Android SDK 3.x request task (com.facebook.RequestAsyncTask): runs the requests off
// the main thread and gives each answer to its request's callback on the main thread.
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

	private final Request[] mRequests;

	public RequestAsyncTask(Request... requests) {
		mRequests = requests;
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		List<Response> responses = new ArrayList<Response>();
		for (Request request : mRequests) {
			// Each answer comes from Request.run, not from the SDK's HTTP batch.
			responses.add(request.run());
		}
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> responses) {
		for (int i = 0; i < mRequests.length; i++) {
			if (mRequests[i].mCallback != null) {
				mRequests[i].mCallback.onCompleted(responses.get(i));
			}
		}
	}
}
