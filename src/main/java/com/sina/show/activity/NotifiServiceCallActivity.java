/*
 * Closes itself as soon as it is created, so tapping the notification shows no screen of its own.
 */
package com.sina.show.activity;

import android.app.Activity;
import android.os.Bundle;

public class NotifiServiceCallActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
	
}
