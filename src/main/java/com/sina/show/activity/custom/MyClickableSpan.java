/*
 * A clickable text span drawn in a chosen color. On click it shows the msg_guest toast to guests.
 * For other users it sends a message to an optional Handler: what 17 carrying the UserInfo from
 * the intent's "bean" extra when an intent is given and UtilSina allows clicking that user, or
 * what 21 when there is no intent.
 */
package com.sina.show.activity.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.sina.show.english.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSina;

import norvitec.info.UserInfo;

public class MyClickableSpan extends ClickableSpan{
	
	private Context context;
	private Activity activity;
	private Intent intent;
	private Handler handler;
	int color = 0xffffffff;
	private static String TAG = "MyClickableSpan";
	
	public MyClickableSpan(Context context, Activity activity, Intent intent){
		// These constructors leave handler null. A non-guest click then sends no message.
		this(-1, context, activity, intent, null);
	}
	
	public MyClickableSpan(Context context, Activity activity, Intent intent, Handler handler){
		this(-1, context, activity, intent, handler);
	}
	
	/**
	 * -1 selects the default rgb(0xff, 0x5c, 0x26); -1 is the same int as opaque white 0xffffffff,
	 * so passing white also yields the default.
	 */
	public MyClickableSpan(int color, Context context, Activity activity, Intent intent){
		if (color != -1) {
            this.color = color;
        } else {
            this.color = Color.rgb(0xff, 0x5c, 0x26);
        }
		this.context = context;
		this.activity = activity;
		this.intent = intent;
	}
	
	/**
	 * handler may be null, in which case clicks build a message but send nothing.
	 */
	public MyClickableSpan(int color, Context context, Activity activity, Intent intent, Handler handler){
		if (color != -1) {
            this.color = color;
        } else {
            this.color = Color.rgb(0xff, 0x5c, 0x26);
        }
		this.context = context;
		this.activity = activity;
		this.intent = intent;
		this.handler = handler;
	}
	
	@Override
	public void onClick(View widget) {
		UtilLog.log(TAG, "MyClickableSpan onClick");
		if(Constant.isGuest()){
			Toast.makeText(context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
		}else{
			if(intent!=null){
				// The intent is read only for its serialized "bean" extra and is never started.
				UserInfo bean = (UserInfo)intent.getSerializableExtra("bean");
				if (UtilSina.isUserCanClick(bean)) {
					Message message = new Message();
					message.what = 17;
					message.obj = bean;
					if (handler != null) {
						handler.sendMessage(message);
					}
				}
			}else{
				UtilLog.log(TAG, "zc 点击进房充值提示");
                Message msg = new Message();
                msg.what = 21;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
			}
			
		}
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		if (color == 0xffffffff) {
			ds.setColor(Color.WHITE);
			this.color = Color.rgb(0xff, 0x5c, 0x26);
		} else {
			ds.setColor(color);
		}
	}

}
