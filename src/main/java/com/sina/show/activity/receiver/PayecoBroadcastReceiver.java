/*
 * Handles the payment plugin's result broadcast. For the matching action it reads the response
 * string from the extras, parses it into an InfoPay and shows that object's description as a short
 * toast.
 */
package com.sina.show.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.show.info.InfoPay;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilXML;

public class PayecoBroadcastReceiver extends BroadcastReceiver {

	public static final String PAYECO_PLUGIN_PAYEND_ACTION = "sinashow";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		UtilLog.log("payYiLian","获取支付结果：");
		// Broadcasts with any other action are ignored.
		if (PAYECO_PLUGIN_PAYEND_ACTION.equals(action)){
			Bundle bundle = intent.getExtras();
			String result = bundle.getString("upPay.Rsp");
			UtilLog.log("payYiLian","获取支付结果："+result);
			InfoPay pay = UtilXML.parseYiLianPay(result);
			
			// A null parse result shows nothing.
			if(pay != null){
				Toast.makeText(context, pay.getRespDesc(), Toast.LENGTH_SHORT).show();
			}
		}

	}
}
