/*
 * Keeps a single instance that drives hall sign-in, registration, profile edits and sign-out, and
 * is registered as the reply callback of OBaseProcess and MpsProcess on the first login. A login
 * stores the callback, account and password, starts a 15-second timeout and calls the kernel.
 * Replies arrive as onLoginRet, onUserInfo and onUserValue, which save the user and forward to the
 * callback on the main thread; onUserValue ends the login. getUserValue reuses the same kernel
 * login, and isValueLogin diverts its replies to waiting handlers. The HTTP methods block the
 * calling thread and answer through Handler message codes.
 */
package com.sina.show.bin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.sina.show.callback.OBaseProcessCallback;
import com.sina.show.dao.DaoLocalUser;
import com.sina.show.dao.DaoManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoLocalUser;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.info.InfoUserJson;
import com.sina.show.info.InfoWechatToken;
import com.sina.show.info.InfoWeiboLogin;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.sroom.MpsProcess;
import com.sina.show.sroom.OBaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilActivity;
import com.sina.show.util.UtilFile;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilWeixin;
import com.sina.show.util.UtilXML;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvitec.info.UserValueInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大厅用户：账号/第三方/游客登录、注册、资料修改、注销。
 * 登录走大厅内核(JOBaseKernel.Login)，回应经 OBaseProcess 回到这里，再转给界面的 OnLoginCallBack(主线程)；
 * 第三方登录先用第三方 token 到账号服务换取秀场账号和密码，再按账号登录。
 */
public class UserHallBin implements OBaseProcessCallback {
	private static final String TAG = UserHallBin.class.getSimpleName();

	/**
	 * Created on first getInstance, which is synchronized so two threads cannot build two
	 * instances.
	 */
	private static UserHallBin _userHallBin;

	/** 登录超时 */
	private static final int TIMEOUT_LOGIN = 15000;

	private static final String URL_VCODE = "http://passport-service.example/vcode.php";
	private static final String URL_REGIST = "http://passport-service.example/regist.php";
	private static final String URL_PHONE_VCODE = "http://passport-service.example/ios_send_msg.php";
	private static final String URL_OPEN_LOGIN = "http://passport-service.example/open_login.php";
	private static final String URL_MODIFY = "http://passport-service.example/modify_userinfo.php";
	private static final String URL_FEEDBACK = "http://passport-service.example/feedback.php";
	/**
	 * Filled by updatePhoto with the user id and the URL-encoded key.
	 */
	private static final String URL_PHOTO = "http://uploads.example/upload/upload_photo.php?uid=%d&key=%s";
	/**
	 * Filled by queryUser with the id being looked up.
	 */
	private static final String URL_USERINFO = "http://stats.media.example:12001/cgi-bin/get_userinfo.fcgi?dest_id=%d";
	/**
	 * Filled by getWechatToken, in order, with the app id, the app credential and the
	 * authorization code.
	 */
	private static final String URL_WECHAT_TOKEN = "http://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";

	private BinManager _binManager;
	private Handler mMainHandler;
	private boolean isInitKernel;

	/** 正在进行的登录 */
	private OnLoginCallBack mLoginCallBack;
	/**
	 * Account and password of the last loginHall, read later by onLoginRet and saveUser.
	 */
	private String mAccount;
	private String mPassword;

	/** getUserValue 发出、大厅还没回应的登录数，和等余额的界面 */
	private int mValueLogins;
	/**
	 * Every handler in the list gets the same answer, then the list is cleared; the counter goes
	 * down by one per answered login.
	 */
	private final List<Handler> mValueHandlers = new ArrayList<Handler>();

	/**
	 * 登录结果回调，全部在主线程调用。
	 * 成功顺序：onLogSuc -> onUserInfo -> onUserValue
	 */
	public interface OnLoginCallBack {
		public void onNetFail();

		public void onLogSuc(byte mbyResult, long miUserId, String macReason, byte isNew);

		public void onLogTimeOut();

		public void onLogPasswordError(byte mbyResult, long miUserId, String macReason, byte isNew);

		public void onLoginFail();

		public void onUserInfo(long aiUserId, String apszNickName, int ausPhotoNumber, boolean mbSex,
				int mlTotalOnlineTime, int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay,
				byte mbyCountry, String macProvince, String macCity, String macUserIntro,
				String macUserEmotion, String macUserBloodType);

		public void onUserValue(long userid, int Valuesum, Object[] Valuelist, int count);
	}

	private UserHallBin() {
		// Main-looper handler for the login timeout and for posting callbacks.
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized UserHallBin getInstance() {
		if (_userHallBin == null) {
			_userHallBin = new UserHallBin();
		}
		return _userHallBin;
	}

	public void setBinManager(BinManager binManager) {
		_binManager = binManager;
	}

	/** 注册大厅回调并初始化大厅内核（一次） */
	private synchronized void initKernel() {
		// Runs once; the callbacks are set before the kernel is initialized so its first replies
		// reach this object.
		if (!isInitKernel) {
			isInitKernel = true;
			OBaseProcess.getInstance()._oBaseProcessCallback = this;
			MpsProcess.getInstance()._oBaseProcessCallback = this;
			AppKernelManager.initOMGJNISetting();
		}
	}

	private void runOnMain(Runnable r) {
		// Already on the main thread the runnable runs at once, otherwise it is posted, so
		// callbacks always run on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mMainHandler.post(r);
		}
	}

	private void netFail(final OnLoginCallBack callBack) {
		runOnMain(new Runnable() {
			public void run() {
				if (callBack != null) {
					callBack.onNetFail();
				}
			}
		});
	}

	/** 游客：id 为 0，进房时由 RoomLoginBin 换成游客 id */
	private void guest() {
		InfoLocalUser info = new InfoLocalUser();
		info.setApszNickName("游客");
		AppKernelManager.localUserInfo = info;
		Constant.setGuest(true);
		GameInfo.setLogin(false);
	}

	// ------------------------------------------------------------ 登录

	/**
	 * 账号(用户名或用户ID)登录；未登录时先进入游客状态，账号或密码为空时只做游客
	 */
	public void loginHall(OnLoginCallBack callBack, String user, String pwd) {
		initKernel();
		// The guest state fills localUserInfo, so it is never null while a login is pending.
		if (AppKernelManager.localUserInfo == null) {
			guest();
		}
		// With a missing account or password the user stays a guest and the callback is never
		// called.
		if (user == null || pwd == null || user.length() == 0 || pwd.length() == 0) {
			UtilLog.log(TAG, "游客登录");
			return;
		}
		if (!Constant.isNetConnect) {
			netFail(callBack);
			return;
		}
		UtilLog.log(TAG, "登录大厅：" + user);
		mLoginCallBack = callBack;
		mAccount = user;
		mPassword = pwd;
		// Removing first means a second login restarts the 15-second window instead of adding a
		// second timer.
		mMainHandler.removeCallbacks(mTimeoutRunnable);
		mMainHandler.postDelayed(mTimeoutRunnable, TIMEOUT_LOGIN);
		AppKernelManager.jOBaseKernel.Login(user, pwd);
	}

	/**
	 * Takes and clears the callback, so kernel replies that come after the timeout find no
	 * callback to call.
	 */
	private Runnable mTimeoutRunnable = new Runnable() {
		public void run() {
			OnLoginCallBack callBack = mLoginCallBack;
			mLoginCallBack = null;
			UtilLog.log(TAG, "登录超时");
			AppKernelManager.jOBaseKernel.LogOut();
			if (callBack != null) {
				callBack.onLogTimeOut();
			}
		}
	};

	public void loginHallWeibo(OnLoginCallBack callBack, String uid, String token) {
		loginHallOpen(callBack, "weibo", uid, token, null, null);
	}

	public void loginHallQQ(OnLoginCallBack callBack, String openid, String accessToken) {
		loginHallOpen(callBack, "qq", openid, accessToken, null, null);
	}

	public void loginHallWECHAT(OnLoginCallBack callBack, String openid, String accessToken) {
		loginHallOpen(callBack, "wechat", openid, accessToken, null, null);
	}

	public void loginHallTwitter(OnLoginCallBack callBack, String userId, String accessToken,
			String accessTokenSecret, String oauthVerifier) {
		loginHallOpen(callBack, "twitter", userId, accessToken, accessTokenSecret, oauthVerifier);
	}

	public void loginHallFacebook(OnLoginCallBack callBack, String userId, String accessToken) {
		loginHallOpen(callBack, "facebook", userId, accessToken, null, null);
	}

	/**
	 * 第三方 token 换秀场账号（code 100 时 user_id、user_pwd），再按账号登录大厅
	 */
	private void loginHallOpen(final OnLoginCallBack callBack, final String type, final String openid,
			final String token, final String secret, final String verifier) {
		if (!Constant.isNetConnect) {
			netFail(callBack);
			return;
		}
		// The exchange request blocks, so it runs on a new thread and posts its result to the main
		// thread.
		new Thread() {
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type", type);
				params.put("openid", openid);
				params.put("token", token);
				if (secret != null) {
					params.put("secret", secret);
					// A secret is sent only for the Twitter path, and the verifier only with it.
					params.put("verifier", verifier);
				}
				String json = UtilHttp.queryStringForPost(URL_OPEN_LOGIN, params);
				if (json == null) {
					netFail(callBack);
					return;
				}
				final InfoWeiboLogin info = UtilJSON.parseWeiboLogin(json);
				runOnMain(new Runnable() {
					public void run() {
						// Code 100 means the service returned an account; its numeric user id is
						// used as the account name in loginHall.
						if (info.getCode() == 100) {
							loginHall(callBack, String.valueOf(info.getUserId()), info.getUserPwd());
						} else {
							UtilLog.log(TAG, type + "登录失败，code：" + info.getCode());
							if (callBack != null) {
								callBack.onLoginFail();
							}
						}
					}
				});
			}
		}.start();
	}

	/** 微信授权 code 换 access_token、openid：8911 obj InfoWechatToken，8910 失败 */
	public void getWechatToken(Handler handler, String code) {
		// Blocks the calling thread on the network request.
		String json = UtilHttp.queryStringForGet(String.format(URL_WECHAT_TOKEN, UtilWeixin.APP_ID,
				UtilWeixin.APP_SECRET, code));
		InfoWechatToken token = null;
		if (json != null) {
			try {
				JSONObject o = new JSONObject(json);
				// A reply with an openid counts as success; a missing access_token throws
				// JSONException, is logged and ends as 8910.
				if (o.has(InfoWechatToken.var_openid)) {
					token = new InfoWechatToken(o.getString(InfoWechatToken.var_access_token),
							o.optString(InfoWechatToken.var_refresh_token), o.optString(InfoWechatToken.var_expires_in),
							o.optString(InfoWechatToken.var_scope), o.getString(InfoWechatToken.var_openid));
				}
			} catch (JSONException e) {
				UtilLog.log(TAG, "微信token解析失败：" + e);
			}
		}
		if (token != null) {
			handler.sendMessage(handler.obtainMessage(8911, token));
		} else {
			handler.sendEmptyMessage(8910);
		}
	}

	// ------------------------------------------------------------ 大厅内核回调

	@Override
	public void onLoginRet(final byte cRet, final long userid, final String nickName, final byte cState) {
		// Replies to logins started by getUserValue stop here and never reach the login callback.
		if (isValueLogin(cRet)) {
			return;
		}
		final OnLoginCallBack callBack = mLoginCallBack;
		// On success the local user is replaced by one holding only the id and the password; the
		// timeout stays posted until onUserValue.
		if (cRet == 0) {
			InfoLocalUser info = new InfoLocalUser();
			info.setAiUserId(userid);
			info.setPassword(mPassword);
			AppKernelManager.localUserInfo = info;
			Constant.setGuest(false);
		} else {
			// Any failure ends the login: the timeout is cancelled and the callback cleared.
			mMainHandler.removeCallbacks(mTimeoutRunnable);
			mLoginCallBack = null;
		}
		runOnMain(new Runnable() {
			public void run() {
				// The callback was read before clearing, so it is null only when no login is
				// pending or it already timed out.
				if (callBack == null) {
					return;
				}
				if (cRet == 0) {
					callBack.onLogSuc(cRet, userid, nickName, cState);
				} else if (cRet == 1) {
					callBack.onLogPasswordError(cRet, userid, nickName, cState);
				} else {
					callBack.onLoginFail();
				}
			}
		});
	}

	/** 本人资料已由 OBaseProcess 写入 localUserInfo：保存账号、资料，初始化房间内核的用户 */
	@Override
	public void onUserInfo() {
		// Passing 0 lets only the pending value-login count decide.
		if (isValueLogin((byte) 0)) {
			return;
		}
		final InfoLocalUser info = AppKernelManager.localUserInfo;
		final OnLoginCallBack callBack = mLoginCallBack;
		saveUser(info);
		GameInfo.setLogin(true);
		// The room kernel is set up only after the profile has been saved.
		AppKernelManager.initSDkJNISetting();
		runOnMain(new Runnable() {
			public void run() {
				if (callBack != null) {
					callBack.onUserInfo(info.getAiUserId(), info.getApszNickName(), info.getAusPhotoNumber(),
							info.isMbSex(), info.getMlTotalOnlineTime(), info.getMwBirthdayYear(),
							info.getMbyBirthdayMonth(), info.getMbyBirthdayDay(), info.getMbyCountry(),
							info.getMacProvince(), info.getMacCity(), info.getMacUserIntro(),
							info.getMacUserEmotion(), info.getMacUserBloodType());
				}
			}
		});
	}

	/** 登录账号存入 SharedPreferences、user 表（最多 5 个）和 infolocaluser 表 */
	private void saveUser(InfoLocalUser info) {
		if (mAccount != null) {
			UtilManager.getInstance()._utilSharedP.saveLoginInfo(mAccount, mPassword);
		}
		DaoLocalUser daoLocalUser = DaoManager.getInstance()._daoLocalUser;
		InfoLoginUserCache cache = daoLocalUser.getById(info.getAiUserId());
		// For an id not yet cached, delete() runs first when the table has data, then the new
		// entry is saved; a known id is updated in place.
		boolean isNew = cache == null;
		if (isNew) {
			cache = new InfoLoginUserCache();
			cache.setAiUserId(info.getAiUserId());
			cache.setEmail(mAccount);
		}
		cache.setApszNickName(info.getApszNickName());
		cache.setAusPhotoNumber(info.getAusPhotoNumber());
		cache.setPassword(info.getPassword());
		cache.setLoginTime(System.currentTimeMillis());
		if (isNew) {
			if (daoLocalUser.isHaveData()) {
				daoLocalUser.delete();
			}
			daoLocalUser.save(cache);
		} else {
			daoLocalUser.update(cache);
		}
		// The user table is cleared and holds just the current profile afterwards.
		DaoManager.getInstance()._daoUser.delete();
		DaoManager.getInstance()._daoUser.save(info);
	}

	@Override
	public void onUserInfo(long userID, String userName, int photoNum, boolean sex, int OnlineTime,
			int birthdayYear, byte birthdayMonth, byte birthdayDay, byte country, String province, String city,
			String sign, String job, String bloodType) {
		UtilLog.log(TAG, "其他用户资料：" + userID + " " + userName);
	}

	@Override
	public void onUserValue(final long UId, final int DValue, final Object[] DInfoList, final int Num) {
		InfoLocalUser info = AppKernelManager.localUserInfo;
		// The balance is applied only when the reply is about the local user; only the first list
		// entry is read as UserValueInfo.
		if (info != null && info.getAiUserId() == UId) {
			info.setValuesum(DValue);
			if (DInfoList != null && DInfoList.length > 0 && DInfoList[0] instanceof UserValueInfo) {
				info.setUserValueInfo((UserValueInfo) DInfoList[0]);
			}
		}
		// Locked with getUserValue, so a handler added concurrently is either answered now or
		// waits for the next reply.
		synchronized (this) {
			if (isValueLogin((byte) 0)) {
				mValueLogins--;
				for (Handler h : mValueHandlers) {
					h.sendMessage(h.obtainMessage(113, info == null ? null : info.getUserValueInfo()));
				}
				mValueHandlers.clear();
				return;
			}
		}
		// A normal login ends here: the timeout is cancelled and the callback cleared after
		// onLogSuc and onUserInfo.
		mMainHandler.removeCallbacks(mTimeoutRunnable);
		final OnLoginCallBack callBack = mLoginCallBack;
		mLoginCallBack = null;
		runOnMain(new Runnable() {
			public void run() {
				if (callBack != null) {
					callBack.onUserValue(UId, DValue, DInfoList, Num);
				}
			}
		});
	}

	/** 充值到账等通知：本人的增加值加到余额 */
	@Override
	public void onMpsNotify(byte alertType, String alertInfo) {
		InfoLocalUser info = AppKernelManager.localUserInfo;
		if (info != null) {
			// parseMPS turns the notice into an amount; zero or negative amounts leave the balance
			// unchanged.
			int value = UtilXML.parseMPS(alertType, alertInfo);
			if (value > 0) {
				info.setValuesum(info.getValuesum() + value);
			}
		}
	}

	@Override
	public void onChgUserInfo(byte operationInfo, byte Result, long DstID) {
		UtilLog.log(TAG, "资料修改通知：" + operationInfo + " " + Result + " " + DstID);
	}

	// ------------------------------------------------------------ 注销

	/** 退出房间和大厅；isExit 时关闭所有界面并结束程序，否则回到游客 */
	public void logoutHall(Boolean isExit) {
		logout();
		// isExit must not be null, since it is unboxed here.
		if (isExit) {
			runOnMain(new Runnable() {
				public void run() {
					UtilActivity.clearActivtyStack();
				}
			});
		} else {
			guest();
		}
	}

	public void logoutApp(Boolean isExit) {
		logoutHall(isExit);
	}

	/** 退出当前账号：110 obj 账号名（登录界面填入）；本地用户置空，下次启动为游客 */
	public void logoutUser(Handler handler) {
		logout();
		// The account name is kept and the password blanked, so the login screen shows the name
		// only.
		String name = UtilManager.getInstance()._utilSharedP.loadLoginInfo()[0];
		UtilManager.getInstance()._utilSharedP.saveLoginInfo(name, "");
		AppKernelManager.localUserInfo = null;
		Constant.setGuest(true);
		handler.sendMessage(handler.obtainMessage(110, name));
	}

	private void logout() {
		InfoLocalUser info = AppKernelManager.localUserInfo;
		// The room is left only when the local user is in one (non-zero id); _binManager must be
		// set by setBinManager before this runs.
		if (info != null && info.getInfoRoom() != null && info.getInfoRoom().getId() != 0) {
			_binManager._roomBin.logoutRoom();
		}
		// A guest has no hall session, so LogOut is not called.
		if (!Constant.isGuest()) {
			AppKernelManager.jOBaseKernel.LogOut();
		}
		mLoginCallBack = null;
		GameInfo.setLogin(false);
	}

	// ------------------------------------------------------------ 注册

	/** 图片验证码：114 obj Object[]{Bitmap, String cookie}，115 失败 */
	public void loadVcode(Handler handler) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(URL_VCODE).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// Reading a header sends the request.
			String cookie = conn.getHeaderField("Set-Cookie");
			Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
			if (bitmap != null) {
				// Only the first name=value pair is kept, e.g. "sid=abc; path=/" becomes
				// "sid=abc", which postRegist sends back as the Cookie.
				cookie = cookie == null ? "" : cookie.split(";")[0];
				handler.sendMessage(handler.obtainMessage(114, new Object[] { bitmap, cookie }));
				return;
			}
		} catch (IOException e) {
			UtilLog.log(TAG, "验证码获取失败：" + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached on any failure, including a stream that does not decode to an image.
		handler.sendEmptyMessage(115);
	}

	/** 带验证码会话 cookie 提交注册，返回应答 json，失败为 null */
	private String postRegist(String user, String pwd, String vcode, String cookie, String nick) {
		HttpURLConnection conn = null;
		try {
			String body = "username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(pwd, "UTF-8")
					+ "&vcode=" + URLEncoder.encode(vcode, "UTF-8");
			if (nick != null) {
				body += "&nick=" + URLEncoder.encode(nick, "UTF-8");
			}
			conn = (HttpURLConnection) new URL(URL_REGIST).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The cookie from loadVcode ties the typed code to the image the user saw.
			conn.setRequestProperty("Cookie", cookie);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 gives null, which callers report as 107.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			UtilLog.log(TAG, "注册失败：" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 注册：109 obj Map{code, message}（code 大于 10000 为新用户ID），108 arg1 提示文字（未取到验证码），107 网络失败
	 */
	public void loadPhoneRegister(Handler handler, String user, String pwd, String vcode, String cookie) {
		// An empty cookie means no code image was loaded, so the request is not sent; arg1 carries
		// the string resource id.
		if (cookie == null || cookie.length() == 0) {
			handler.sendMessage(handler.obtainMessage(108, R.string.livingregist_msg_vcode_null, 0));
			return;
		}
		String json = postRegist(user, pwd, vcode, cookie, null);
		// A reply without a code field counts as a network failure.
		Map<String, String> result = json == null ? null : UtilJSON.parseGetPhoneNum(json);
		if (result == null || result.get("code") == null) {
			handler.sendEmptyMessage(107);
		} else {
			handler.sendMessage(handler.obtainMessage(109, result));
		}
	}

	/** 旧注册：109 obj Long 新用户ID，108 arg1 提示文字，107 网络失败 */
	public void userRegist(Handler handler, String user, String pwd, String vcode, String cookie, String nick) {
		String json = postRegist(user, pwd, vcode, cookie == null ? "" : cookie, nick);
		Map<String, String> result = json == null ? null : UtilJSON.parseGetPhoneNum(json);
		if (result == null || result.get("code") == null) {
			handler.sendEmptyMessage(107);
			return;
		}
		long id = 0;
		try {
			// A code that is not a number leaves id 0, which is reported as a user-name error.
			id = Long.parseLong(result.get("code"));
		} catch (NumberFormatException e) {
		}
		// Example: code "123456" sends 109 with 123456; "-2" gives the code-error text; "0" gives
		// the user-name text.
		if (id > 10000) {
			handler.sendMessage(handler.obtainMessage(109, Long.valueOf(id)));
		} else {
			// -2: the verification code is wrong; other refusals: the user name
			handler.sendMessage(handler.obtainMessage(108, id == -2 ? R.string.livingregist_msg_vcodeerror : R.string.livingregist_msg_usernameerror, 0));
		}
	}

	/** 注册短信验证码：116 obj Map{code, message}，107 网络失败 */
	public void loadPhoneVcode(Handler handler, String phoneNum) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone_input", phoneNum);
		params.put("sign", "1");
		String json = UtilHttp.queryStringForPost(URL_PHONE_VCODE, params);
		if (json == null) {
			handler.sendEmptyMessage(107);
		} else {
			handler.sendMessage(handler.obtainMessage(116, UtilJSON.parseGetPhoneNum(json)));
		}
	}

	// ------------------------------------------------------------ 用户资料

	/**
	 * 修改资料，type 21 头像 22 昵称 23 性别 24 生日 String[]{年, 月(0起), 日} 25 地区 String[]{省, 市} 26 心情。
	 * 122 arg1 1 成功；头像：121 arg1 新头像号、120 arg1 错误(1 失败 2 无文件 3 过大 4 失败)；3 网络失败
	 */
	public void updateUserMsg(Handler handler, Integer type, Object value) {
		InfoLocalUser info = AppKernelManager.localUserInfo;
		if (info == null || !Constant.isNetConnect) {
			handler.sendEmptyMessage(3);
			return;
		}
		// Both the photo upload and the form post carry this key, made from the stored password.
		String key = UtilSina.rsaEncryption(info.getPassword());
		if (type == 21) {
			updatePhoto(handler, info, key);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", String.valueOf(info.getAiUserId()));
		params.put("key", key);
		params.put("type", String.valueOf(type));
		if (type == 24) {
			String[] birthday = (String[]) value;
			// The month arrives 0-based: {"1990", "0", "5"} is sent as "1990-1-5".
			params.put("value", birthday[0] + "-" + (Integer.parseInt(birthday[1]) + 1) + "-" + birthday[2]);
		} else if (type == 25) {
			String[] area = (String[]) value;
			params.put("province", area[0]);
			params.put("city", area[1]);
		} else {
			params.put("value", (String) value);
		}
		String json = UtilHttp.queryStringForPost(URL_MODIFY, params);
		if (json == null) {
			handler.sendEmptyMessage(3);
		} else {
			// Only code "1" counts as success; anything else sends 122 with arg1 0.
			boolean isOk = "1".equals(UtilJSON.parseGetPhoneNum(json).get("code"));
			handler.sendMessage(handler.obtainMessage(122, isOk ? 1 : 0, 0));
		}
	}

	/** 上传裁剪好的 /photo/temp.png，成功后存为 /photo/<uid>_<头像号>.png */
	private void updatePhoto(Handler handler, InfoLocalUser info, String key) {
		File file = new File(UtilFile.getFolderPath("/photo"), "temp.png");
		if (!file.exists()) {
			handler.sendMessage(handler.obtainMessage(120, 2, 0));
			return;
		}
		String json = null;
		try {
			// The key goes into the query string, so it is URL-encoded first.
			json = UtilHttp.queryStringForPostWithFile(String.format(URL_PHOTO, info.getAiUserId(),
					URLEncoder.encode(String.valueOf(key), "UTF-8")), file);
		} catch (IOException e) {
		}
		// An IOException leaves json null and is reported like a network failure.
		if (json == null) {
			handler.sendEmptyMessage(3);
			return;
		}
		try {
			JSONObject o = new JSONObject(json);
			// A result other than 1 sends the server's error number in arg1, or 1 when it gives
			// none.
			if (o.optInt("result") != 1) {
				handler.sendMessage(handler.obtainMessage(120, o.optInt("error", 1), 0));
				return;
			}
			int num = o.getInt("photo_num");
			// For user 123456 and photo number 7 the file becomes /photo/123456_7.png, matching
			// the new photo number.
			file.renameTo(new File(UtilFile.getFolderPath("/photo"), info.getAiUserId() + "_" + num + ".png"));
			info.setAusPhotoNumber(num);
			DaoLocalUser daoLocalUser = DaoManager.getInstance()._daoLocalUser;
			InfoLoginUserCache cache = daoLocalUser.getById(info.getAiUserId());
			if (cache != null) {
				cache.setAusPhotoNumber(num);
				daoLocalUser.update(cache);
			}
			// The new photo number is sent first, then the general success message.
			handler.sendMessage(handler.obtainMessage(121, num, 0));
			handler.sendMessage(handler.obtainMessage(122, 1, 0));
		} catch (JSONException e) {
			// Bad JSON or a missing photo_num is reported as error 4.
			handler.sendMessage(handler.obtainMessage(120, 4, 0));
		}
	}

	/**
	 * 本人余额和等级：大厅按本人账号再登录一次，以它回应的余额和等级(onUserValue)刷新本地用户，
	 * 113 obj UserValueInfo(无则 null)；3 失败
	 */
	public void getUserValue(Handler handler) {
		InfoLocalUser info = AppKernelManager.localUserInfo;
		if (info == null || Constant.isGuest() || !Constant.isNetConnect) {
			handler.sendEmptyMessage(3);
			return;
		}
		synchronized (this) {
			// The counter and handler are updated under the lock before Login is called, so the
			// reply cannot arrive uncounted.
			mValueLogins++;
			mValueHandlers.add(handler);
		}
		// Logs in again with the user's own id and password; the replies come back through
		// onLoginRet, onUserInfo and onUserValue, where isValueLogin diverts them.
		AppKernelManager.jOBaseKernel.Login(String.valueOf(info.getAiUserId()), info.getPassword());
	}

	/** 是 getUserValue 的登录的回应(不换本地用户、不再保存)；登录失败时等余额的界面收到 3 */
	private synchronized boolean isValueLogin(byte cRet) {
		// Only the counter decides: while it is above zero, every login reply is treated as one
		// for getUserValue. A failed reply is answered here with 3; a successful one waits for
		// onUserValue, which takes the count down.
		if (mValueLogins > 0 && cRet != 0) {
			mValueLogins--;
			for (Handler h : mValueHandlers) {
				h.sendEmptyMessage(3);
			}
			mValueHandlers.clear();
			return true;
		}
		return mValueLogins > 0;
	}

	/** 其他用户信息：119 obj InfoUserJson，3 失败 */
	public void getOtherUserInfo(Handler handler, Long userId) {
		InfoUserJson user = queryUser(userId);
		if (user == null) {
			handler.sendEmptyMessage(3);
		} else {
			handler.sendMessage(handler.obtainMessage(119, user));
		}
	}

	private InfoUserJson queryUser(long userId) {
		String json = UtilHttp.queryStringForGet(String.format(URL_USERINFO, userId));
		InfoUserJson user = json == null ? null : UtilJSON.parseCheckId(json);
		// Only ecode "0" is accepted; any other reply is handled like a failed request.
		return user != null && "0".equals(user.getEcode()) ? user : null;
	}

	/** 意见反馈：1 成功，3 失败 */
	public void commitFeedback(Handler handler, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		// With no local user, the feedback is sent as user "0".
		params.put("user_id", AppKernelManager.localUserInfo == null ? "0"
				: String.valueOf(AppKernelManager.localUserInfo.getAiUserId()));
		params.put("content", content);
		String json = UtilHttp.queryStringForPost(URL_FEEDBACK, params);
		// Any reply at all counts as success; only a failed request gives 3.
		handler.sendEmptyMessage(json == null ? 3 : 1);
	}
}
