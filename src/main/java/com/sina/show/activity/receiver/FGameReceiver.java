/*
 * Forwards every broadcast it receives to AuthorActivity, reusing the same intent so its action
 * and extras arrive unchanged.
 */
package com.sina.show.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.show.activity.AuthorActivity;
import com.sina.show.util.UtilLog;

public class FGameReceiver extends BroadcastReceiver {

	private String TAG="FGameReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		
		UtilLog.log(TAG,"FGameReceiver onReceive执行"+ intent.getAction());
		intent.setClass(context, AuthorActivity.class);
		// A receiver's context is not an activity, so starting an activity from it needs a new
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
