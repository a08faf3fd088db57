/*
 * Builds a full-screen overlay with a fixed message and an exit button. Clicking exit dispatches
 * an event named HPLANTFORM_EXIT through the private dispatcher, so a host must register for that
 * name to react. The click does nothing else.
 */
package com.zalveren.jsframework.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveren.jsframework.events.Event;
import com.zalveren.jsframework.events.EventDispatcher;
import com.zalveren.jsframework.events.ExEvent;

/**
 * 网页加载失败时盖在网页上的提示页, 点"退出"派发 HPLANTFORM_EXIT.
 */
public class ErrorPageView extends LinearLayout {
	private EventDispatcher eventD = new EventDispatcher();

	public ErrorPageView(Context context) {
		super(context);
		// MATCH_PARENT in both directions, so it covers the whole area of a RelativeLayout parent.
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		// 挡住下面的网页
		setClickable(true);

		TextView msg = new TextView(context);
		msg.setText("网络连接失败，页面无法打开");
		msg.setTextColor(Color.DKGRAY);
		msg.setGravity(Gravity.CENTER);
		addView(msg);

		Button exit = new Button(context);
		exit.setText("退出");
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Listeners run synchronously on the UI thread, inside the click.
				eventD.dispatchEvent(new Event(ErrorPageView.this, "HPLANTFORM_EXIT"));
			}
		});
		addView(exit);
	}

	public void addEventListener(String eventName, ExEvent listener) {
		eventD.addEventListener(eventName, listener);
	}

	public void removeEventListener(String eventName, ExEvent listener) {
		eventD.removeEventListener(eventName, listener);
	}
}
