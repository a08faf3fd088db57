/*
 * Watches the phone's call state while the service runs and tracks whether a call is in progress.
 * onCreate gets the telephony manager and builds the listener. Binding and each start command both
 * register that listener for call-state changes, and onDestroy unregisters it. The listener's
 * isPhone flag carries state between callbacks so it can tell an answered incoming call from an
 * outgoing one.
 */
package com.sina.show.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilLog;

public class PhoneListenerService extends Service {
	private static final String TAG=PhoneListenerService.class.getSimpleName();
	private TelephonyManager tmgr; 
	private MyPhoneStateListener listener;

	/**
	 * True from the first ringing or off-hook event until the line goes idle again.
	 */
	private boolean isPhone=false;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Registers the same listener a start command would; returning null gives binders no
		// interface to call.
		tmgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tmgr = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
	    listener = new MyPhoneStateListener();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		tmgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// LISTEN_NONE drops the registration, so the listener gets no more callbacks once the
		// service is gone.
		tmgr.listen(listener, PhoneStateListener.LISTEN_NONE);
	}
	class MyPhoneStateListener extends PhoneStateListener {
		@Override
	    public void onCallStateChanged(int state, String incomingNumber) {
	        switch(state){
		        case TelephonyManager.CALL_STATE_IDLE:
		        	// Only the end of a tracked call resets the flag; an idle event with no call
		        	// in progress does nothing.
		        	if(isPhone){
		            isPhone=false;
		            UtilLog.log(TAG, "接听电话结束");
		            if(AppKernelManager.localUserInfo != null){
		            if(AppKernelManager.localUserInfo.getInfoRoom() != null){
			            	for(int i=0;i<AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();i++){
			            	}
    					}
		            }
		        	}
		        	break;
		        case TelephonyManager.CALL_STATE_OFFHOOK:
		        	// For an incoming call, ringing has already set isPhone, so off-hook here
		        	// means the call was answered; with isPhone false, off-hook came without
		        	// ringing and counts as an outgoing call. Example: RINGING, OFFHOOK, IDLE logs
		        	// ring, answer, end; OFFHOOK, IDLE logs dial, end.
		        	if(isPhone){
		        		 UtilLog.log(TAG, "电话接起来了");
		        	}else{
		        		isPhone=true;
		        		UtilLog.log(TAG, "拨打电话");
		        		if(AppKernelManager.localUserInfo != null){
		        			if(AppKernelManager.localUserInfo.getInfoRoom() != null){
					            	for(int i=0;i<AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();i++){
					            	}
		        			}
		        		}
		        	}
		            
		            break;
		        case TelephonyManager.CALL_STATE_RINGING:
		            UtilLog.log(TAG, "手机铃声响了，来电号码:");
		            isPhone=true;
		            if(AppKernelManager.localUserInfo != null){
		            	if(AppKernelManager.localUserInfo.getInfoRoom() != null){
			            	for(int i=0;i<AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();i++){
			            	}
		            	}
		            }
		            break;
	        }
	        super.onCallStateChanged(state, incomingNumber);
		}
	}
}
