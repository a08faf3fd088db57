/*
 * Runs one-time app startup: sets up the Volley queue and the util and DAO managers, loads the
 * native libraries, then copies network state and saved settings into static Constant fields that
 * other code reads.
 */
package com.sina.show.bin;

import android.content.Context;

import com.sina.show.dao.DaoManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilNet;
import com.sina.show.util.VolleyUtil;

/**
 * 程序初始化
 * 
 */
public class InitBin {
	
	/**
	 * 初始化程序
	 * @param context
	 */
	public static void initApp(Context context){
		
		VolleyUtil.initInstance(context);
		
		UtilManager.getInstance().initManager(context);
		DaoManager.getInstance().initManager(context);
		
		// Read after the managers are initialised; the version read here also picks which native
		// library set is loaded below.
		Constant.androidVersion = UtilManager.getInstance()._utilPhone.getSystemVersion();
		Constant.packagePath = context.getFilesDir().getParent();

		try {
			System.loadLibrary("OMGKernel");
			System.loadLibrary("SdkKernel");
			System.loadLibrary("mcore");
			System.loadLibrary("crypto");
			System.loadLibrary("ssl");
			System.loadLibrary("RSAWrapper");
			
			System.loadLibrary("AVS_Android");

			System.loadLibrary("umeng_opustool");
			
			// A version above 8 loads the SL transport pair; 8 or lower loads al-android followed
			// by the plain transport pair.
			if (Constant.androidVersion > 8) {
				System.loadLibrary("AvsTransSL");
				System.loadLibrary("transSL");
			}else{
				System.loadLibrary("al-android");
				System.loadLibrary("AvsTrans");
				System.loadLibrary("trans");
			}
		    
		    System.loadLibrary("JKW");
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Constant.isNetConnect = UtilNet.isNetAvailable(context);

		// Saved preference values are copied once here, so these Constant fields do not follow
		// later preference changes on their own.
		Constant.isMsgAlert = UtilManager.getInstance()._utilSharedP.is3G_MSG();
		Constant.isVoiceAlert = UtilManager.getInstance()._utilSharedP.is3G_VOICE();
		Constant.isVideoAlert = UtilManager.getInstance()._utilSharedP.is3G_VIDEO();
		Constant.isRemindMsgNoRead = UtilManager.getInstance()._utilSharedP.isNoReadMsgWarn();
		Constant.isGifAnim = UtilManager.getInstance()._utilSharedP.getIsGifAnim();
		Constant.isGameShow = UtilManager.getInstance()._utilSharedP.getGameNew();
		Constant.isPhshAnchor = UtilManager.getInstance()._utilSharedP.getPushAnchor();
		Constant.isChineseT = UtilManager.getInstance()._utilPhone.isZh(); //语言设置
	
	}  
	
}
