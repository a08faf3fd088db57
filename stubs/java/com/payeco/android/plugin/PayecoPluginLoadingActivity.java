// Stand-in for the Payeco pay plugin's screen (com.payeco.android.plugin.PayecoPluginLoadingActivity): answers
// every order unpaid, by the end-of-pay broadcast carrying the answer XML in "upPay.Rsp"; only a test's own
// call to setPaid(true) makes it answer paid.
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayecoPluginLoadingActivity extends Activity {

	/** The end-of-pay action this merchant's plugin is set up with, unless the request names one ("Broadcast"). */
	private static final String PAYEND_ACTION = "sinashow";

	private static boolean sPaid;

	/** For tests only: orders are answered as paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String request = getIntent().getStringExtra("upPay.Req");
		String action = getIntent().getStringExtra("Broadcast");
		StringBuilder rsp = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><upPay>");
		for (String tag : new String[] { "merchantId", "merchantOrderId", "merchantOrderAmt", "merchantOrderTime" }) {
			Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(request == null ? "" : request);
			if (m.find()) {
				rsp.append('<').append(tag).append('>').append(m.group(1)).append("</").append(tag).append('>');
			}
		}
		// No payment screen is shown. The answer is broadcast at once, unpaid unless
		// setPaid(true), and the activity finishes.
		rsp.append(sPaid ? "<respCode>0000</respCode><respDesc>paid</respDesc>"
				: "<respCode>W101</respCode><respDesc>unpaid</respDesc>");
		rsp.append("</upPay>");
		Intent result = new Intent(action != null ? action : PAYEND_ACTION);
		result.setPackage(getPackageName());
		result.putExtra("upPay.Rsp", rsp.toString());
		sendBroadcast(result);
		finish();
	}
}
