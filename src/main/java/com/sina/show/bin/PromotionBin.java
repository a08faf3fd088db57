/*
 * Reports installs and new-user activity to a stats server as GET requests carrying an MD5
 * signature. The channel ids QID1 and QID2 are static and set by parsePromotionId, so every
 * instance shares them. isNew marks the user as new, timeStart and timeStop add up that user's
 * online milliseconds, validUser sends the total, and clear resets all three fields. firstInstall
 * and both validUserSync methods do their requests on new threads.
 */
package com.sina.show.bin;

import android.content.Context;
import android.os.Handler;

import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PromotionBin {
	public static final String meta_data = "UMENG_CHANNEL"; //渠道。
	/**
	 * Both stay null until parsePromotionId sees an underscore; validUser and firstInstall send
	 * nothing while either is null, but the validUserSync methods still send and write them as the
	 * text null.
	 */
	public static String QID1 = null;
	public static String QID2 = null;
	
	public static final String install_url_str = "install";	
	/**
	 * Seven slots, filled in firstInstall with the version, the install tag, QID1, QID2, the
	 * device id, the formatted date and the epoch milliseconds.
	 */
	public static final String install_url = "http://stats.example/interface/clientlog/e.gig?clientapp||0||%s||%s||%s||%s||%s||%s||%s";

	/**
	 * Nine slots: user id, mac, ip, whole seconds online, product code, qid1, qid2, version, and
	 * m, the lowercase MD5 signature.
	 */
	public static final String validUser_url = "http://stats.example/extend.php?userid=%s&mac=%s&ip=%s&ontime=%s&product=%s&qid1=%s&qid2=%s&version=%s&m=%s";

	/**
	 * Takes the same parameters as validUser_url; only validUserSyncNew uses it.
	 */
	public static final String validUser_url_phone="http://stats.example/mobileextend.php?userid=%s&mac=%s&ip=%s&ontime=%s&product=%s&qid1=%s&qid2=%s&version=%s&m=%s";

	/**
	 * Appended to the string that is hashed for m, never placed in the URL itself.
	 */
	public static final String validUser_url_code = "YOUR_SIGN_KEY";
	

	private static final String TAG=PromotionBin.class.getSimpleName();
	
	public boolean isNewUser = false;
	
	/**
	 * Milliseconds summed by timeStop across timing runs.
	 */
	public long onlineTime = 0;
	
	/**
	 * -1 means no timing run is open.
	 */
	public long startTime = -1;

	/**
	 * 新用户，在线时长
	 */
	public void validUser() {
		UtilLog.log( TAG,isNewUser+"===================");
		
		if (isNewUser) {
			// Needs at least one whole second: 999 ms gives 0 and nothing is sent, while 61500 ms
			// sends ontime=61.
			if(onlineTime!=0 && onlineTime/1000!=0){		
				if(QID1!=null && QID2!=null){
					String ip= UtilManager.getInstance()._utilPhone.getLocalMacAddress();
					String macAddress = UtilManager.getInstance()._utilPhone.getIMEI();
					UtilLog.log(TAG, "userid="+AppKernelManager.localUserInfo.getAiUserId()+"&ontime="+onlineTime/1000);
					// The hashed text lists the same fields in the same order as the URL, with the
					// sign key added at the end; the digest is lowercased before it fills m.
					String validstr = UtilManager.getInstance()._utilPhone.getMD5Str("userid="+AppKernelManager.localUserInfo.getAiUserId()
							+"&mac="+macAddress+"&ip="+ip+"&ontime="+onlineTime/1000+"&product=11"
							+"&qid1="+QID1+"&qid2="+QID2+"&version="+"3.3.802.0"
							+validUser_url_code);
					
					String usstr =String.format(validUser_url,new  StringBuilder( String.valueOf(AppKernelManager.localUserInfo.getAiUserId()) ).toString(),
								macAddress,
								ip,
								new  StringBuilder( String.valueOf(onlineTime/1000) ).toString(),
								"11",
								new  StringBuilder( String.valueOf(QID1) ).toString(),
								new  StringBuilder( String.valueOf(QID2) ).toString(),
								"3.3.802.0",
								 validstr.toLowerCase());
					
					UtilLog.log(TAG, usstr);
					// validUser starts no thread of its own, unlike the other report methods.
					UtilHttp.queryStringForGet(usstr);
				}
				
			}
		}
		
	}
	
	/**
	 * 新用户，打开APP上报
	 */
	public void validUserSync(final Handler handler) {
		UtilLog.log(TAG, "=========用户打开APP上报==========");
		new Thread() {
			public void run() {
				
				UtilLog.log(TAG, "zc 用户打开APP上报线程启动");
				
				// Nothing is sent when the cached network flag is false; validUserSyncNew makes no
				// such check.
				if (Constant.isNetConnect) {

					String ip = UtilManager.getInstance()._utilPhone.getLocalMacAddress();
					String macAddress = UtilManager.getInstance()._utilPhone.getIMEI();

					// The open-app report always sends a fixed ontime of 1.
					String ontime = "1";

					String validstr = UtilManager.getInstance()._utilPhone.getMD5Str("userid="
					+ AppKernelManager.localUserInfo.getAiUserId() + "&mac=" + macAddress + "&ip=" + ip
							+ "&ontime=" + ontime + "&product=11&qid1=" + QID1 + "&qid2=" + QID2
							+ "&version=" + "3.3.802.0" + validUser_url_code);

					String url = String.format(
							validUser_url,
							new StringBuilder(String.valueOf(AppKernelManager.localUserInfo.getAiUserId()))
									.toString(), macAddress, ip, new StringBuilder(String
									.valueOf(ontime)).toString(), "11", new StringBuilder(String
									.valueOf(QID1)).toString(), new StringBuilder(String
									.valueOf(QID2)).toString(), "3.3.802.0", validstr
									.toLowerCase());
					
					UtilLog.log(TAG, "zc 打开APP上报url:" + url);
					
					// The handler is passed on to UtilHttp; the method itself returns as soon as
					// the thread starts.
					UtilHttp.queryStringForGet(url,5000,5000,handler);

				}
			}
		}.start();
	}

	/**
	 * Sends the same open-app report as validUserSync, but to validUser_url_phone and without
	 * checking the network flag first.
	 */
	public void validUserSyncNew(final Handler handler) {
		UtilLog.log(TAG, "=========用户打开APP上报validUserSyncNew==========");
		new Thread() {
			public void run() {

				UtilLog.log(TAG, "zc 用户打开APP上报线程validUserSyncNew启动");

				String ip = UtilManager.getInstance()._utilPhone.getLocalMacAddress();
				String macAddress = UtilManager.getInstance()._utilPhone.getIMEI();

				String ontime = "1";

				String validstr = UtilManager.getInstance()._utilPhone
						.getMD5Str("userid=" + AppKernelManager.localUserInfo.getAiUserId()
								+ "&mac=" + macAddress + "&ip=" + ip + "&ontime=" + ontime
								+ "&product=11&qid1=" + QID1 + "&qid2=" + QID2 + "&version="
								+ "3.3.802.0" + validUser_url_code);

				String url = String
						.format(validUser_url_phone, new StringBuilder(String
								.valueOf(AppKernelManager.localUserInfo.getAiUserId()))
								.toString(), macAddress, ip, new StringBuilder(String.valueOf(ontime))
								.toString(), "11", new StringBuilder(String.valueOf(QID1)).toString(),
								new StringBuilder(String.valueOf(QID2)).toString(), "3.3.802.0",
								validstr.toLowerCase());

				UtilLog.log(TAG, "zc validUserSyncNew打开APP上报url:" + url);

				UtilHttp.queryStringForGet(url, 5000, 5000, handler);

			}
		}.start();
	}

	/**
	 * 首次安装上报
	 */
	public void firstInstall(Context context) {
		UtilLog.log(TAG, Constant.isNetConnect + "===================Constant.isNetConnect");
		if (Constant.isNetConnect) {

			UtilLog.log(TAG, UtilManager.getInstance()._utilSharedP.isFirstInstall()
					+ "===================");

			// Requires the network flag, both channel ids, and a stored first-install flag that is
			// still set.
			if (QID1 != null && QID2 != null && UtilManager.getInstance()._utilSharedP.isFirstInstall()) {

				UtilLog.log(TAG, "Thread===================");

				new Thread() {
					public void run() {
						UtilLog.log(TAG, "run===================");
						String macAddress = UtilManager.getInstance()._utilPhone.getIMEI();
						Date date = new Date();
						// The pattern holds a literal %20 between date and time, so the value goes
						// into the URL with no further encoding.
						String strDate = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss")
								.format(date);
						String timestampstrDate = date.getTime() + "";

						String url = String.format(install_url, new StringBuilder(String
								.valueOf("3.3.802.0")).toString(), install_url_str, QID1, QID2,
								macAddress, strDate, timestampstrDate);

						UtilLog.log(TAG, url);

						// Runs after formatting so every pipe in the template becomes %7C; the
						// regex needs the escaped pipe because a bare pipe means alternation.
						url = url.replaceAll("\\|", "%7C");

						String result = UtilHttp.queryStringForGet(url);
						UtilLog.log(TAG, "firstInstall" + result);
						// The flag is stored only when the reply is exactly "1", so any other
						// reply or a failed request leaves it unset and a later call reports the
						// install again.
						if (result != null && result.equals("1")) {//返回1：成功
							UtilManager.getInstance()._utilSharedP.setFirstInstall();
						}
					};
				}.start();
			}
		}
	}

	/**
	 * 重置新用户在线统计
	 */
	public void clear() {
		isNewUser = false;
		onlineTime = 0;
		startTime = -1;
	}

	/**
	 * startTime is reset first so a user who is not new never keeps an old start; a second call
	 * before timeStop restarts the run and drops the earlier interval.
	 */
	public void timeStart() {
		startTime = -1;
		
		if (isNewUser) {

			startTime = System.currentTimeMillis();
		}
	}

	public void timeStop() {

		
		// Adds only while a run is open and then closes it, so a repeated timeStop adds nothing; a
		// start at 10000 ms and a stop at 70000 ms add 60000.
		if (isNewUser && startTime!=-1) {
 
			onlineTime = onlineTime + (System.currentTimeMillis() - startTime);
			startTime = -1;
		}
	}
	
	/**
	 * 截取渠道Id
	 */
	public void parsePromotionId(String MetaData) {
		// Only the first two underscore-separated parts are kept, so "a_b_c" gives QID1 "a" and
		// QID2 "b"; without an underscore the previous values stay.
		if(MetaData!=null && MetaData.contains("_")){
			String[] v = MetaData.split("_");
			QID1 = v[0];
			QID2 = v[1];
		}
	}

	public void isNew(int result) {
		UtilLog.log(TAG, result + "");
		// Only a result of 1 sets the flag; other values leave it as it was, and only clear sets
		// it back to false.
		if (result == 1) {
			isNewUser = true;
		}
	}

}
