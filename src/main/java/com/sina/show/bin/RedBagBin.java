/*
 * Runs three server calls on background threads, a status check, a grab by boon id and a card use,
 * and reports each to a Handler. Each thread reads the local user's id and password from
 * AppKernelManager, RSA-encrypts the password and posts it with source 11. A parsed reply is a
 * String array: its first element, parsed as an integer, becomes the message what, and the whole
 * array becomes obj. The grab and card threads fall back to MSG_NET_FAIL on any failure, but the
 * status check sends nothing when it fails.
 */
package com.sina.show.bin;

import android.os.Handler;
import android.os.Message;

import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;

import java.util.HashMap;

public class RedBagBin {
	
	/**
	 * 网络错误类型
	 */
	public final static int MSG_NET_FAIL =-208;//网络异常

	
	private static final String TAG = "RedBagBin";
	
	/**
	 * Fire and forget: nothing is returned, and the only output is a Handler message when the
	 * server answers with a reply that parses.
	 */
	public void checkRedBag(Handler handler) {
		//开始启动线程
		new Thread(new CheckRedBagThreadRSA(handler)).start();
	}
	public void doGetRedBag(Handler handler,int boon_id) {
		new Thread(new DoGetRedBagThreadRSA(handler, boon_id)).start();
	}
	public void useCard(String boon_id, String hall_id, String seg_id, Handler handler) {
		new Thread(new UseCardThreadRSA(boon_id, hall_id, seg_id, handler)).start();
	}

	
	private class CheckRedBagThreadRSA implements Runnable {
		Handler handler;
		private String url;
		private String user_id;
		private String password;
		private String md;
		private String pwd;
		public CheckRedBagThreadRSA(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			UtilLog.log(TAG, "zc 检测红包线程rsa运行");
			// flag turns false if reading user data throws, e.g. when localUserInfo is null, and
			// the request is then skipped.
			boolean flag =true;//读取用户信息是否成功
			if(Constant.isNetConnect) {
			try {
				user_id = AppKernelManager.localUserInfo.getAiUserId()+"";
				password = AppKernelManager.localUserInfo.getPassword();
				md = UtilManager.getInstance()._utilPhone.getMD5Str(user_id+"YOUR_REDBAG_KEY");
			} catch (Exception e) {
				UtilLog.log(TAG, "zc 检测红包时获取id和密码时异常：" +e.getMessage());
				flag = false;
			}
			if(flag){
				url = "http://redbag.example/app/hongbao_mobile/interface/status.php";
				pwd = UtilSina.rsaEncryption(password);
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("user_id", user_id);
				hm.put("pwd", pwd);
				hm.put("source", "11");
				
				String json = UtilHttp.queryStringForPost(url, hm);
				// A null reply, a null parse result, unreadable user data or no network all end
				// this thread without any message.
				if (json != null) {
					String[] info = UtilJSON.parseCheckRedBag(json);
					Message message = new Message();
					if(info!=null){
						message.obj = info;
						// The reply's first field becomes message.what, so the Handler tells
						// results apart by server codes, not by constants of this class; e.g. info
						// {"1", ...} arrives as what 1.
						message.what = Integer.parseInt(info[0]);
						handler.sendMessage(message);
						UtilLog.log(TAG, "zc 检测红包的handler已发出message,what为："+info[0]);
					}
				}else{
					UtilLog.log(TAG, "zc 检测红包的handler没有发出message");
				}
			}else{
				UtilLog.log(TAG, "检测红包不再继续,没有发出message");
			}
			}
		}
	}
	private class DoGetRedBagThreadRSA implements Runnable {
		Handler handler;
		private String url;
		private String boonId;
		private String hall_id;
		private String user_id;
		private String password;
		private String md;
		private String pwd;
		public DoGetRedBagThreadRSA(Handler handler,int boon_id) {
			this.handler = handler;
			this.boonId = boon_id+"";
		}

		@Override
		public void run() {
			UtilLog.log(TAG, "zc领取红包线程rsa运行");
			boolean flag =true;//读取用户信息是否成功
			if(Constant.isNetConnect) {
			try {
				// The current room id is read inside the try, so a missing user or room fails this
				// step and leads to MSG_NET_FAIL.
				hall_id = AppKernelManager.localUserInfo.getInfoRoom().getId()+"";
				user_id = AppKernelManager.localUserInfo.getAiUserId()+"";
				password = AppKernelManager.localUserInfo.getPassword();
				md = UtilManager.getInstance()._utilPhone.getMD5Str(user_id+"YOUR_REDBAG_KEY");
			} catch (Exception e) {
				UtilLog.log(TAG, "zc 领取红包时获取id和密码时异常：" +e.getMessage());
				flag = false;
			}
			if(flag){
			url = "http://redbag.example/app/hongbao_mobile/interface/contendHongbaoZdCell.php";
			pwd = UtilSina.rsaEncryption(password);
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("hall_id", hall_id);
			hm.put("boon_id", boonId);
			hm.put("user_id", user_id);
			hm.put("pwd", pwd);
			hm.put("source", "11");
			UtilLog.log(TAG, "zc 领取红包参数检测：hall_id:"+hall_id+",boon_id:"+boonId+",user_id"+user_id);
			String json = UtilHttp.queryStringForPost(url, hm);
			String[] info = UtilJSON.parseGetRedBag(json);
			Message message = new Message();
			if(info!=null){
				message.obj = info;
				message.what = Integer.parseInt(info[0]);
				handler.sendMessage(message);
				UtilLog.log(TAG, "zc 领取红包的handler已发出message,what为："+info[0]);
				// Returning here is the only way to skip the MSG_NET_FAIL at the end; every other
				// path, including no network, falls through to it.
				return;
			}else{
				UtilLog.log(TAG, "zc 领取红包，服务器没有返回");
			}
			}
			}else{
				UtilLog.log(TAG, "zc 领取红包，当前无网络");
			}
			if(handler!=null){
				handler.sendEmptyMessage(MSG_NET_FAIL);
				UtilLog.log(TAG, "zc 领取红包的handler已发出message,告知网络异常");
			}
		}
	}
	private class UseCardThreadRSA implements Runnable {
		Handler handler;
		private String url;
		private String boonId;
		private String hall_id;
		private String segId;
		private String user_id;
		private String password;
		private String md;
		private String pwd;
		/**
		 * hall_id and seg_id come from the caller here, unlike DoGetRedBagThreadRSA, which reads
		 * the current room itself.
		 */
		public UseCardThreadRSA(String boon_id,String hall_id,String seg_id, Handler handler) {
			this.handler = handler;
			this.boonId = boon_id;
			this.hall_id = hall_id;
			this.segId = seg_id;
			
		}

		@Override
		public void run() {
			UtilLog.log(TAG, "zc幸运卡线程rsa运行");
			boolean flag =true;//读取用户信息是否成功
			if(Constant.isNetConnect) {
			try {
				user_id = AppKernelManager.localUserInfo.getAiUserId()+"";
				password = AppKernelManager.localUserInfo.getPassword();
				md = UtilManager.getInstance()._utilPhone.getMD5Str(user_id+"YOUR_REDBAG_KEY");
			} catch (Exception e) {
				UtilLog.log(TAG, "zc 使用幸运卡时获取id和密码时异常：" +e.getMessage());
				flag = false;
			}
			if(flag){
				url = "http://redbag.example/app/hongbao_mobile/interface/lottery.php";
				pwd = UtilSina.rsaEncryption(password);
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("hall_id", hall_id);
				hm.put("boon_id", boonId);
				hm.put("user_id", user_id);
				hm.put("seg_id", segId);
				hm.put("pwd", pwd);
				hm.put("source", "11");
				String json = UtilHttp.queryStringForPost(url, hm);
				// A null reply skips parsing and falls through to MSG_NET_FAIL, as does a reply
				// the parser rejects.
				if (json != null) {
					String[] info = UtilJSON.parseUseCard(json);
					Message message = new Message();
					if(info!=null){
						message.obj = info;
						message.what = Integer.parseInt(info[0]);
						handler.sendMessage(message);
						UtilLog.log(TAG, "zc 幸运卡的handler已发出message,what为："+info[0]);
						return;
					}else{
						UtilLog.log(TAG, "zc 幸运卡解析服务返回失败");
					}
				}else{
					UtilLog.log(TAG, "zc 幸运卡服务器没返回或返回空");
				}
			}
			}else{
				UtilLog.log(TAG, "zc 幸运卡当前无网络");
			}
			// Reached after no network, unreadable user data, a null reply or one that does not
			// parse; the Handler sees all of these as MSG_NET_FAIL.
			if(handler!=null){
				handler.sendEmptyMessage(MSG_NET_FAIL);
				UtilLog.log(TAG, "zc 使用幸运卡的handler已发出message,告知网络异常");
			}
		}
	}
}
