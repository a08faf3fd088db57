/*
 * Shows gif_layout2, keeps the default display and fills the public displaysMetrics field. It then
 * wires a button whose click opens Html5WebView with a "screen_orientation" extra of -1 and a
 * "game_url" extra. It also registers an inner receiver for "HPLANTFORM.LOGIN_FAILD", which
 * answers by broadcasting "HPLANTFORM.LOGIN_CALLBACK" with a code extra.
 */
package com.zalveren.jsframework;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.me.gif.R;
import com.zalveren.jsframework.activity.Html5WebView;

import util.DisplayUtil;

public class MainActivity extends Activity {
	private EditText chatInput;
	private EditText codeInput;
	private Display stageDisplay;
	public DisplayMetrics displaysMetrics = new DisplayMetrics();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gif_layout2);
		stageDisplay = getWindowManager().getDefaultDisplay();
		// getMetrics writes into the object it is given, so displaysMetrics holds the screen
		// values only once onCreate has reached this point.
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		DisplayUtil.dip2px(50.0F, displaysMetrics.scaledDensity);
        Button btn = (Button) findViewById(com.sina.show.english.R.color.subscribe_item_text_color_normal_night);
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent i1 = new Intent();  
				 i1.setClass(MainActivity.this, Html5WebView.class);
				 i1.putExtra("screen_orientation",-1);
				 String url="http://203.0.113.10/guest/login?platform=1&openid=10000000&verify=YOUR_VERIFY_TOKEN&platformverify=YOUR_PLATFORM_VERIFY_TOKEN";
				 i1.putExtra("game_url",url);
				 // Inside the anonymous listener "this" is the OnClickListener, so the launch goes
				 // through MainActivity.this.
				 MainActivity.this.startActivity(i1);
			}
		});
        
		IntentFilter hplantFilter = new IntentFilter();
		hplantFilter.addAction("HPLANTFORM.LOGIN_FAILD");
		// A non-static inner class, so onReceive can call sendBroadcast on this activity.
		HPlantformBroadcastReceiver hpBroadcastReceiver= new HPlantformBroadcastReceiver();
		registerReceiver(hpBroadcastReceiver,hplantFilter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.sina.show.english.R.array.cheer, menu);
		return true;
	}
	
	private class HPlantformBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registered in onCreate holds only this action, so the check passes for
			// every delivery through that registration.
			if (intent.getAction().equals("HPLANTFORM.LOGIN_FAILD")) {
				Intent m=new Intent("HPLANTFORM.LOGIN_CALLBACK");
				m.putExtra("HPLANTFORM.LOGIN_CALLBACK_CODE", "3fdsfd");
				MainActivity.this.sendBroadcast(m);
			}
		}

	}

}
