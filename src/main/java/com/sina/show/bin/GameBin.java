/*
 * Runs the network requests for a miner game whose turns flip cards, for an egg game, and for an
 * authorized login, each on a new thread, and reports every outcome by posting a message to the
 * Handler the caller passes in. Every request signs the user id with an MD5 of the id followed by
 * a fixed key, and the RSA variants also send the account password, RSA-encrypted and URL-encoded,
 * as pws. Miner requests make one attempt and post what=1, 2 or 3 on success or 0 on any failure.
 * Egg and login requests loop on instance flags, which the public start methods set and which the
 * stop methods or the loops themselves clear. Because each kind of request has one flag shared
 * between the caller and its worker, two workers of the same kind started together both read and
 * clear the same flag.
 */
package com.sina.show.bin;

import android.os.Handler;
import android.os.Message;

import com.sina.show.activity.view.ResultOpenCard;
import com.sina.show.info.InfoEgg;
import com.sina.show.info.InfoEggPay;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class GameBin {

	public Handler _handler;
	private static final String TAG = "GameBin";
	
	/**
	 * These what values are posted by the egg and login workers; the miner workers use the plain
	 * numbers 0 to 3 instead.
	 */
	public static final int MSG_EGG_GET = 400;
	public static final int MSG_EGG_GET_FAIL = 401;
	public static final int MSG_EGG_CHECK = 402;
	public static final int MSG_EGG_CHECK_FAIL = 403;
	public static final int MSG_EGG_PAY = 404;
	public static final int MSG_EGG_PAY_FAIL = 405;
	public static final int MSG_EGG_CHECK_FAIL_NOMONEY = 406;
	/**
	 * This has the same value, 406, as MSG_EGG_CHECK_FAIL_NOMONEY, so a Handler that receives 406
	 * cannot tell from what alone whether it came from an egg check or a login.
	 */
	public static final int MSG_FGAME_AUTHOR_LOGIN_SUC = 406;
	public static final int MSG_FGAME_AUTHOR_LOGIN_FAIL = 407;
	
	/**
	 * Each start method sets its flag true before starting the worker, and the worker clears it
	 * once it gets a body or gives up.
	 */
	private boolean isRunningEggGet = false;
	private boolean isRunningEggCheck = false;
	private boolean isRunningPayCheck = false;
	private boolean isLogin = false;
	
	/**
	 * Fetches the miner status once; the Handler gets what=1 with the parsed map, or 0 when
	 * offline, when there is no response, or when parsing fails.
	 */
	public void minerGetState(Handler handler)
	{
		Thread thread=new Thread(new MinerStateThread(handler));
		thread.start();
	}
	
	//黄金矿工获取游戏开始信息，使用RSA加密接口
	public void minerGetStart(Handler handler)
	{
		// The worker is constructed here, so the user id, level, signature and encrypted password
		// are read on the calling thread before the new thread starts; the Handler later gets
		// what=2 with the parsed start data, or 0.
		Thread thread=new Thread(new MinerStartThreadRAS(handler));
		thread.start();
	}
	
	//打开卡片
	public void minerOpenCard(Handler handler,int cardLocation)
	{
		Thread thread;
		// cardLocation is sent as given; the result arrives as what=3 carrying a ResultOpenCard,
		// or as 0 on any failure.
		thread = new Thread(new MinerOpenCardThreadRAS(handler, cardLocation));
		thread.start();
	}
	
	public void eggPay(Handler handler)
	{
		// The flag is set before the thread starts, so the worker's first loop check already sees
		// true.
		isRunningPayCheck = true;
		
		Thread thread=new Thread(new EggPayThreadRAS(handler));
		thread.start();
	}
	
	public void stopEggPay()
	{
		// This only stops further retries: a request already in flight still completes, and a
		// non-null result is still posted.
		isRunningPayCheck = false;
	}
	
	public void eggCheck(Handler handler)
	{
		// As with eggPay, the flag must be true before start, or the worker's loop would not run
		// even once.
		isRunningEggCheck = true;
		
		Thread thread=new Thread(new EggCheckThreadRSA(handler));
		thread.start();
	}
	
	public void stopEggCheck()
	{
		// The worker sees this only at its next loop check, between requests.
		isRunningEggCheck = false;
	}
	
	public void eggGet(Handler handler)
	{
		// EggGetThread runs the GET form of the request, and its loop runs while this flag stays
		// true.
		isRunningEggGet = true;

		Thread thread=new Thread(new EggGetThread(handler));
		thread.start();
	}
	
	public void stopEggGet()
	{
		isRunningEggGet = false;
	}
	
	/**
	 * Posts MSG_FGAME_AUTHOR_LOGIN_SUC with the parsed String array or
	 * MSG_FGAME_AUTHOR_LOGIN_FAIL; the password is passed in as plain text and encrypted inside
	 * the worker.
	 */
	public void authorLogin(Handler handler,long uid,String password,String mac){
		isLogin = true;
		
		Thread thread=new Thread(new FGameAuthorLogin(handler, uid, password, mac));
		thread.start();
	}
	
	//授权登录
	private class FGameAuthorLogin implements Runnable{
		Handler handler;
		long uid;
		String password;
		String mac;
		
		public FGameAuthorLogin(Handler handler, long uid, String password, String mac){
			this.handler = handler;
			this.uid = uid;
			this.password = password;
			this.mac = mac;
		}
		
		@Override
		public void run() {
			
			HashMap<String, String> map = new HashMap<String, String>();
			// The password goes out as clientKey after RSA encryption; unlike the miner and egg
			// requests, it is not URL-encoded here.
			String url = "http://auth.example/site/autoLogin";
			map.put("userId", String.valueOf(uid));
			map.put("clientKey", UtilSina.rsaEncryption(password));
			map.put("mac", mac);
			UtilLog.log(TAG, "领取奖励任务接口参数：userId　＝　"+uid+"mac　＝　"+mac);
			int failcount = 0;
			// The request is made once, before the loop, so the loop only acts on this one result.
			// A non-null body ends the loop on its first pass. A null body raises the counter
			// through 1, 2 and 3 with no new request, then posts the failure on the fourth pass.
			String json = UtilHttp.queryStringForPost(url, map);
			UtilLog.log(TAG,  "授权登录接口返回：" + json);
			while(isLogin){
				if(null != json){
					isLogin = false;
					String[] tasks = UtilJSON.parseAuthorLogin(json);
					// A null from parseAuthorLogin is reported with the same failure message as no
					// response.
					if(null != tasks){
						// Only this worker checks the Handler for null; the other workers call it
						// directly.
						if(null != handler){
							handler.sendMessage(handler.obtainMessage(MSG_FGAME_AUTHOR_LOGIN_SUC, tasks));
						}
					}else{
						if(null != handler){
							handler.sendEmptyMessage(MSG_FGAME_AUTHOR_LOGIN_FAIL);
						}
					}
				}else{
					if(failcount == 3){
						isLogin = false;
						if(null != handler){
							handler.sendEmptyMessage(MSG_FGAME_AUTHOR_LOGIN_FAIL);
						}
					}else{
						failcount ++;
					}
				}
			}
		}
	}
	
	//矿工状态获取线程
	private class MinerStateThread implements Runnable
	{
		
		private Handler handler;
		public MinerStateThread(Handler handler)
		{
			this.handler=handler;
		}
		
		@Override
		public void run() {
			UtilLog.log(TAG, "MinerStateThread启动");
			// The connection is checked once, at the start; when offline, 0 is posted and no
			// request is made.
			if (Constant.isNetConnect) {
				UtilLog.log(TAG, "MinerStateThread启动,有网络");
				// md is the MD5 of the user id joined to the literal MINER_SIGN_KEY; for example,
				// user id 123 gives the MD5 of "123MINER_SIGN_KEY".
				String url = "http://games.example/goldminers/status.php?" +
						"user_id=" +AppKernelManager.localUserInfo.getAiUserId()+
						"&md="+UtilManager.getInstance()._utilPhone.getMD5Str(
								AppKernelManager.localUserInfo.getAiUserId()+"MINER_SIGN_KEY");
				
				String json=UtilHttp.queryStringForGet(url);
				UtilLog.log(TAG, "MinerStateThread以获取到json: " + json);
				if (json!=null) {
					HashMap<String, Object> result = UtilJSON.parseGameStatus(json);
					if (result!=null) {
						Message msg=new Message();
						// what=1 marks a status result; 0 is the one failure code shared by all
						// the miner workers.
						msg.what=1;
						msg.obj=result;
						handler.sendMessage(msg);
					}else {
						handler.sendEmptyMessage(0);
					}
				}else {
					handler.sendEmptyMessage(0);
				}
			}else {
				UtilLog.log(TAG, "MinerStateThread启动,无网络");
				handler.sendEmptyMessage(0);
			}
		}
		
	}
	
	//黄金矿工获取游戏开始信息
	private class MinerStartThread implements Runnable
	{

		private Handler handler;
		public MinerStartThread(Handler handler)
		{
			this.handler=handler;
		}
		
		@Override
		public void run() {
			System.out.println("MinerStartThread启动");
			if (Constant.isNetConnect) {
				// In this GET form, every parameter goes in the query string and no password is
				// sent; the level is read from GameInfo when run executes, not when the worker is
				// created.
				String url="http://games.example/goldminers/start.php?"+
						"user_id="+AppKernelManager.localUserInfo.getAiUserId()+
						"&level="+GameInfo.getLevel()+
						"&md="+UtilManager.getInstance()._utilPhone.getMD5Str
						(AppKernelManager.localUserInfo.getAiUserId()+"MINER_SIGN_KEY");
				System.out.println("GameBin :检验开始游戏url： "  + url);
				String json = UtilHttp.queryStringForGet(url);
				System.out.println("GameBin 获取开始游戏json: " + json);
				if (json!=null) {
					// parseStartGame yields a String array; a null from it is reported as 0, the
					// same as no response.
					String[] result=UtilJSON.parseStartGame(json);
					if (result!=null) {
						Message msg=new Message();
						msg.what=2;
						msg.obj=result;
						handler.sendMessage(msg);
					}else {
						handler.sendEmptyMessage(0);
					}
				}else {
					handler.sendEmptyMessage(0);
				}
			}else {
				System.out.println("GameBin :网络不通");
				handler.sendEmptyMessage(0);
			}
		}
		
	}
	
	//黄金矿工获取游戏开始信息RSA
	private class MinerStartThreadRAS implements Runnable
	{

		private Handler handler;
		private String user_id;
		private String level;
		private String md;
		private String url;
		private String password;
		private String pws;
		/**
		 * Every request value is computed here, on the thread that calls minerGetStart, so run
		 * only reads fields; a level change after construction is not seen by this request.
		 */
		public MinerStartThreadRAS(Handler handler)
		{
			this.handler=handler;
			user_id = AppKernelManager.localUserInfo.getAiUserId()+"";
			level = GameInfo.getLevel();
			md = UtilManager.getInstance()._utilPhone.getMD5Str
			(AppKernelManager.localUserInfo.getAiUserId()+"MINER_SIGN_KEY");
			password = AppKernelManager.localUserInfo.getPassword();
			url = "http://games.example/goldminers/start.php";
			//使用RSA加密
			pws = UtilSina.rsaEncryption(password);
			// The encrypted password is URL-encoded before it goes into the map; if encoding
			// threw, pws would keep the raw ciphertext, though UTF-8 is a charset every Java
			// platform must support.
			try {
				pws = URLEncoder.encode(pws, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void run() {
			UtilLog.log(TAG, "MinerStartThreadRAS启动");
			if (Constant.isNetConnect) {
				HashMap<String, String> map=new HashMap<String, String>();
				
				map.put("user_id", user_id);
				UtilLog.log(TAG, "user_id:"+user_id);
				
				map.put("level", level);
				UtilLog.log(TAG, "level:"+level);
				
				map.put("md", md);
				UtilLog.log(TAG, "md:"+md);
				
				map.put("pws", pws);
				
				// A POST body replaces the GET query string; the response is parsed exactly as in
				// the GET form and posted as what=2.
				String json = UtilHttp.queryStringForPost(url, map);

				UtilLog.log(TAG, "MinerStartThreadRAS获取json:"+json);
				if (json!=null) {
					String[] result=UtilJSON.parseStartGame(json);
					if (result!=null) {
						Message msg=new Message();
						msg.what=2;
						msg.obj=result;
						handler.sendMessage(msg);
					}else {
						handler.sendEmptyMessage(0);
					}
				}else {
					handler.sendEmptyMessage(0);
				}
			}else {
				UtilLog.log(TAG, " :网络不通");
				handler.sendEmptyMessage(0);
			}
		}
		
	}
	
	//翻牌线程
	private class MinerOpenCardThread implements Runnable
	{
		private Handler handler;
		private int cardLocation;
		public MinerOpenCardThread(Handler handler, int cardLocation)
		{
			this.handler=handler;
			this.cardLocation=cardLocation;
		}

		@Override
		public void run() 
		{
			// In this GET form, card_location goes into the query along with the signed user id;
			// success posts what=3 with a ResultOpenCard.
			if (Constant.isNetConnect) {
				String url="http://games.example/goldminers/gaming.php?"+
						"user_id="+AppKernelManager.localUserInfo.getAiUserId()+
						"&card_location="+cardLocation+
						"&md="+UtilManager.getInstance()._utilPhone.getMD5Str
						(AppKernelManager.localUserInfo.getAiUserId()+"MINER_SIGN_KEY");

				String json=UtilHttp.queryStringForGet(url);

				if (json!=null) {
					ResultOpenCard result=UtilJSON.parseOpenCard(json);
					if (result!=null) {
						Message msg=new Message();
						msg.what=3;
						msg.obj=result;
						handler.sendMessage(msg);
					}else {
						handler.sendEmptyMessage(0);
					}
				}else {
					handler.sendEmptyMessage(0);
				}
			}else {
				handler.sendEmptyMessage(0);
			}
		}
		
	}
	
	//翻牌线程RAS
		private class MinerOpenCardThreadRAS implements Runnable
		{
			private Handler handler;
			private String user_id;
			private String cardLocation;
			private String md;
			private String url;
			private String password;
			private String pws;
			/**
			 * The card position is turned into a String here, for example 5 becomes "5", because
			 * every value in the POST map is a String.
			 */
			public MinerOpenCardThreadRAS(Handler handler, int cardLocation)
			{
				this.handler=handler;
				this.cardLocation=cardLocation+"";
				user_id = AppKernelManager.localUserInfo.getAiUserId()+"";
				password = AppKernelManager.localUserInfo.getPassword();
				url = "http://games.example/goldminers/gaming.php";
				md = UtilManager.getInstance()._utilPhone.getMD5Str(
						AppKernelManager.localUserInfo.getAiUserId()+"MINER_SIGN_KEY");
				//使用RSA加密
				pws = UtilSina.rsaEncryption(password);
				try {
					pws = URLEncoder.encode(pws, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void run() 
			{UtilLog.log(TAG,"翻牌线程启动");
				// The body carries the same fields as the start request, except that card_location
				// takes the place of level.
				if (Constant.isNetConnect) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("user_id", user_id);
					hashMap.put("card_location", cardLocation);
					hashMap.put("md", md);
					hashMap.put("pws", pws);
					
					String json=UtilHttp.queryStringForPost(url, hashMap);
					
					UtilLog.log("GameBin", "MinerOpenCardThreadRAS获取json:"+json);
					if (json!=null) {
						ResultOpenCard result=UtilJSON.parseOpenCard(json);
						if (result!=null) {
							Message msg=new Message();
							msg.what=3;
							msg.obj=result;
							handler.sendMessage(msg);
						}else {
							handler.sendEmptyMessage(0);
						}
					}else {
						handler.sendEmptyMessage(0);
					}
				}else {
					UtilLog.log(TAG, " MinerOpenCardThreadRAS:网络不通");
					handler.sendEmptyMessage(0);
				}
			}
			
		}
	
	
	private class EggCheckThread implements Runnable
	{
		private Handler handler;
		
		public EggCheckThread(Handler handler)
		{
			this.handler = handler;
		}
		
		public void run() {
			// Unlike the miner workers, this posts nothing at all when offline, so the Handler
			// receives no reply in that case.
			if (Constant.isNetConnect) {
				
				int failcount = 0;
				// The url is rebuilt on every pass, so joining or leaving a room between retries
				// changes whether roomid is sent.
				while (isRunningEggCheck) {
					String url;
					// roomid is added only when the user is in a room; pid is always 11.
					if (AppKernelManager.localUserInfo.getInfoRoom()!=null) {
						url = "http://games.example/eggmobile/egg_check.php?" + "user_id=" + AppKernelManager.localUserInfo.getAiUserId() + "&roomid=" +
								AppKernelManager.localUserInfo.getInfoRoom().getId() + "&md=" + UtilManager.getInstance()._utilPhone.getMD5Str
								(AppKernelManager.localUserInfo.getAiUserId()+"EGG_SIGN_KEY" ) + "&pid=11";
					}else {
						url = "http://games.example/eggmobile/egg_check.php?" + "user_id=" + AppKernelManager.localUserInfo.getAiUserId() +
								"&md=" + UtilManager.getInstance()._utilPhone.getMD5Str
								(AppKernelManager.localUserInfo.getAiUserId()+"EGG_SIGN_KEY")+ "&pid=11";
					}
					
					try {
						String json = UtilHttp.queryStringForGet(url);

						if (json != null) {
							// The flag is cleared before parsing, so any non-null body ends the
							// loop, whether or not it parses; only a null body is retried.
							isRunningEggCheck = false;
							InfoEgg tInfo = UtilJSON.parseEgg(json);
							// Success needs result "success" and a stat of 0 or more. Otherwise,
							// stat -2 maps to MSG_EGG_CHECK_FAIL_NOMONEY, and anything else, such
							// as -1 or an unparsable body, maps to MSG_EGG_CHECK_FAIL.
							if (tInfo != null && tInfo.getResult() != null && tInfo.getResult().equals("success") && tInfo.getStat()>=0) {
								Message msg = new Message();
								msg.what = MSG_EGG_CHECK;
								msg.obj = tInfo;
								handler.sendMessage(msg);
							} else {
								if (tInfo != null && tInfo.getStat()==-2){
									handler.sendEmptyMessage(MSG_EGG_CHECK_FAIL_NOMONEY);
								}else {
									handler.sendEmptyMessage(MSG_EGG_CHECK_FAIL);
								}
							}
						}else {
							// Retries run back to back with no pause. Null bodies at counts 0, 1
							// and 2 raise the count, and the fourth null, seen at count 3, posts
							// the failure, so at most four requests are made.
							if (failcount == 3) {
								isRunningEggCheck=false;
								handler.sendEmptyMessage(MSG_EGG_CHECK_FAIL);
							}else {
								failcount++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}
		}
	}
	
	/**
	 * This is the POST form that eggCheck starts; it adds pws and otherwise decides results
	 * exactly like the GET form.
	 */
	private class EggCheckThreadRSA implements Runnable
	{
		private Handler handler;
		
		public EggCheckThreadRSA(Handler handler)
		{
			this.handler = handler;
		}
		
		public void run() {
			if (Constant.isNetConnect) {
				
				int failcount = 0;
				while (isRunningEggCheck) {
					String url="http://games.example/eggmobile/egg_check.php";
					HashMap<String, String> map = new HashMap<String, String>();
					if (AppKernelManager.localUserInfo.getInfoRoom()!=null) {
						map.put("user_id", AppKernelManager.localUserInfo.getAiUserId()+"");
						map.put("roomid", AppKernelManager.localUserInfo.getInfoRoom().getId()+"");
						map.put("md", UtilManager.getInstance()._utilPhone.getMD5Str(
								AppKernelManager.localUserInfo.getAiUserId()+"EGG_SIGN_KEY" ));
						map.put("pid", "11");
						// The password is read and encrypted again on every retry, not once up
						// front.
						String pws = UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword());
						try {
							pws = URLEncoder.encode(pws, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						map.put("pws", pws);
					}else {
						map.put("user_id", AppKernelManager.localUserInfo.getAiUserId()+"");
						map.put("md", UtilManager.getInstance()._utilPhone.getMD5Str(
								AppKernelManager.localUserInfo.getAiUserId()+"EGG_SIGN_KEY" ));
						map.put("pid", "11");
						String pws = UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword());
						try {
							pws = URLEncoder.encode(pws, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						map.put("pws", pws);
					}
					
					try {
						// Only the parameter names are logged, not their values.
						UtilLog.log(TAG, "砸金蛋参数"+ map.keySet().toString());
						String json = UtilHttp.queryStringForPost(url, map);
						UtilLog.log(TAG, "砸金蛋结果："+json);
						if (json != null) {
							isRunningEggCheck = false;
							InfoEgg tInfo = UtilJSON.parseEgg(json);
							if (tInfo != null && tInfo.getResult() != null && tInfo.getResult().equals("success") && tInfo.getStat()>=0) {
								Message msg = new Message();
								msg.what = MSG_EGG_CHECK;
								msg.obj = tInfo;
								handler.sendMessage(msg);
							} else {
								if (tInfo != null && tInfo.getStat()==-2){
									handler.sendEmptyMessage(MSG_EGG_CHECK_FAIL_NOMONEY);
								}else {
									handler.sendEmptyMessage(MSG_EGG_CHECK_FAIL);
								}
							}
						}else {
							if (failcount == 3) {
								isRunningEggCheck=false;
								handler.sendEmptyMessage(MSG_EGG_CHECK_FAIL);
							}else {
								failcount++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}
		}
	}
	
	/**
	 * Fetches egg progress with a GET and posts MSG_EGG_GET with the InfoEgg or MSG_EGG_GET_FAIL;
	 * there is no separate no-money result here.
	 */
	private class EggGetThread implements Runnable
	{
		private Handler handler;
		public EggGetThread(Handler handler)
		{
			this.handler=handler;
		}
		
		@SuppressWarnings("static-access")
		public void run() {
			if (Constant.isNetConnect) {
				int failcount = 0;
				while ( isRunningEggGet) {
					String url;	
					
					if (AppKernelManager.localUserInfo.getInfoRoom()!=null) {
						url = "http://games.example/eggmobile/get_useregg.php?" + "user_id=" + AppKernelManager.localUserInfo.getAiUserId() + "&roomid=" +
								AppKernelManager.localUserInfo.getInfoRoom().getId() + "&md=" + UtilManager.getInstance()._utilPhone.getMD5Str
								(AppKernelManager.localUserInfo.getAiUserId()+"EGG_SIGN_KEY" ) + "&pid=11";
					}else {
						url = "http://games.example/eggmobile/get_useregg.php?" + "user_id=" + AppKernelManager.localUserInfo.getAiUserId() +
								"&md=" + UtilManager.getInstance()._utilPhone.getMD5Str
								(AppKernelManager.localUserInfo.getAiUserId()+"EGG_SIGN_KEY")+ "&pid=11";
					}
					
					try {
						UtilLog.log(TAG, "砸金蛋进度"+url);
						String json = UtilHttp.queryStringForGet(url);
						UtilLog.log(TAG, "砸金蛋进度 返回结果"+json);
						if (json != null) {
							isRunningEggGet = false;
							InfoEgg tInfo = UtilJSON.parseEgg(json);
							
							if (tInfo.getResult() != null && tInfo.getResult().equals("success") && tInfo.getStat()>=0) {
								Message msg = new Message();
								msg.what = MSG_EGG_GET;
								msg.obj = tInfo;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(MSG_EGG_GET_FAIL);
							}
						}else {
							// This uses the same four-attempt limit as the egg check: the failure
							// is posted on the fourth null body.
							if (failcount == 3) {
								isRunningEggGet=false;
								handler.sendEmptyMessage(MSG_EGG_GET_FAIL);
							}else {
								failcount++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	/**
	 * In this GET form, the pay response is parsed with parseEggPay into an InfoEggPay, and either
	 * MSG_EGG_PAY or MSG_EGG_PAY_FAIL is posted.
	 */
	private class EggPayThread implements Runnable
	{
		private Handler handler;
		public EggPayThread(Handler handler)
		{
			this.handler = handler;
		}
		
		@SuppressWarnings("static-access")
		public void run() {
			if (Constant.isNetConnect) {
				
				int failcount = 0;
				
				while (isRunningPayCheck) {
					String url;
					
					if (AppKernelManager.localUserInfo.getInfoRoom()!=null) {
						url = "http://games.example/eggmobile/get_paycash.php?" + "user_id=" + AppKernelManager.localUserInfo.getAiUserId() + "&roomid=" +
								AppKernelManager.localUserInfo.getInfoRoom().getId() + "&md=" + UtilManager.getInstance()._utilPhone.getMD5Str
								(AppKernelManager.localUserInfo.getAiUserId()+"EGG_SIGN_KEY" ) + "&pid=11";
					}else {
						url = "http://games.example/eggmobile/get_paycash.php?" + "user_id=" + AppKernelManager.localUserInfo.getAiUserId() +
								"&md=" + UtilManager.getInstance()._utilPhone.getMD5Str
								(AppKernelManager.localUserInfo.getAiUserId()+"EGG_SIGN_KEY" )+ "&pid=11";
					}
					
					try {
						String json = UtilHttp.queryStringForGet(url);

						if (json != null) {
							isRunningPayCheck = false;

							InfoEggPay tInfo = UtilJSON.parseEggPay(json);
							
							if (tInfo.getResult() != null &&  tInfo.getResult().equals("success") && tInfo.getStat()>=0) {	
								Message msg = new Message();
								msg.what = MSG_EGG_PAY;
								msg.obj = tInfo;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(MSG_EGG_PAY_FAIL);
							}
						}else {
							if (failcount == 3) {
								isRunningPayCheck=false;
								handler.sendEmptyMessage(MSG_EGG_PAY_FAIL);
							}else {
								failcount++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	/**
	 * This is the POST form that eggPay starts; it builds the same parameters as EggCheckThreadRSA
	 * but sends them to the pay endpoint.
	 */
	private class EggPayThreadRAS implements Runnable
	{
		private Handler handler;
		
		public EggPayThreadRAS(Handler handler)
		{
			this.handler = handler;
		}
		
		@SuppressWarnings("static-access")
		public void run() {
			if (Constant.isNetConnect) {
				
				int failcount = 0;
				
				while (isRunningPayCheck) {
					String url="http://games.example/eggmobile/get_paycash.php";
					HashMap<String, String> map = new HashMap<String, String>();
					// The two branches differ only in roomid; the password is encrypted again on
					// each pass.
					if (AppKernelManager.localUserInfo.getInfoRoom()!=null) {
						map.put("user_id", AppKernelManager.localUserInfo.getAiUserId()+"");
						map.put("roomid", AppKernelManager.localUserInfo.getInfoRoom().getId()+"");
						map.put("md", UtilManager.getInstance()._utilPhone.getMD5Str(
								AppKernelManager.localUserInfo.getAiUserId()+"EGG_SIGN_KEY" ));
						map.put("pid", "11");
						String pws = UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword());
						try {
							pws = URLEncoder.encode(pws, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						map.put("pws", pws);
					}else {
						map.put("user_id", AppKernelManager.localUserInfo.getAiUserId()+"");
						map.put("md", UtilManager.getInstance()._utilPhone.getMD5Str(
								AppKernelManager.localUserInfo.getAiUserId()+"EGG_SIGN_KEY" ));
						map.put("pid", "11");
						String pws = UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword());
						try {
							pws = URLEncoder.encode(pws, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						map.put("pws", pws);
					}

					try {
						UtilLog.log(TAG, "砸金蛋收货奖励"+url);
						String json = UtilHttp.queryStringForPost(url, map);
						UtilLog.log(TAG, "砸金蛋收货奖励 返回值"+json);
						if (json != null) {
							// The flag is cleared on any non-null body, so a rejected payment is
							// reported once and not retried.
							isRunningPayCheck = false;

							InfoEggPay tInfo = UtilJSON.parseEggPay(json);

							if (tInfo.getResult() != null &&  tInfo.getResult().equals("success") && tInfo.getStat()>=0) {	
								Message msg = new Message();
								msg.what = MSG_EGG_PAY;
								msg.obj = tInfo;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(MSG_EGG_PAY_FAIL);
							}
						}else {
							// After three null bodies, the fourth posts MSG_EGG_PAY_FAIL;
							// stopEggPay can end the loop sooner, but only between attempts.
							if (failcount == 3) {
								isRunningPayCheck=false;
								handler.sendEmptyMessage(MSG_EGG_PAY_FAIL);
							}else {
								failcount++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
