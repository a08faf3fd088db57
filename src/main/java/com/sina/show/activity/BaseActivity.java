/*
 * Defines the abstract activity base for the app's screens, built on a sliding-menu activity.
 * onCreate registers the instance, measures the screen and sets up a static image cache, then
 * starts the controller service and registers receivers. The room-entry flow runs in a fixed
 * order: loginRoom() reads the push extras, loginRoom(InfoRoom) picks a path, and loginRoomDialog
 * starts RoomIpTask with a 5-second timeout message. The task's result then goes either to
 * LoginRoom (password prompt, then TaskManager.roomLogin) or back as a failure message. _handler
 * is the shared main-thread sink for these results, for the forced-logout alert and for the
 * timeout.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sina.show.activity.custom.MyApplication;
import com.sina.show.bin.AlertCallback;
import com.sina.show.callback.MpsCallBack;
import com.sina.show.controller.ControllerService;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.slidingmenu.lib.SlidingMenu;
import com.sina.show.slidingmenu.lib.app.SlidingFragmentActivity;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilActivity;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilNet;
import com.sina.show.util.UtilXML;
import com.sina.show.util.image.ImageCache;
import com.sina.show.util.image.ImageFetcher;
import com.sina.show.util.image.ImageResizer;
import com.sina.show.util.image.Utils;
import com.zalveren.jsframework.activity.Html5WebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class BaseActivity extends SlidingFragmentActivity implements BaseInterface, AlertCallback, MpsCallBack {
	private Context _base;

	private static final String TAG = BaseActivity.class.getSimpleName();

	public ControllerService _service;

	private Intent intent;

	public ProgressDialog _dialog;

	/**
	 * Message code on _handler; it is posted with a 5000 ms delay when an IP lookup starts and
	 * removed when RoomIpTask finishes, so it only runs if the lookup is still pending.
	 */
	private static final int MSG_GET_ROOM_IP_TIME_OUT = 0x01;

	private RoomIpTask mRoomIpTask;

	public static final String IMAGE_CACHE_DIR = "thumbs";

	/**
	 * Handler of the caller that started the latest room-IP lookup; failure (201) and timeout
	 * (202) messages go to it, and on success it is passed on to roomLogin.
	 */
	private Handler ipTaskHandler;

	/**
	 * Main-thread handler that turns room-login and user-state messages into toasts, navigation
	 * and dialogs; it is the handler passed to TaskManager in onResume and to loginRoomDialog by
	 * the private loginRoom path.
	 */
	private Handler _handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Login failure: arg1 picks the toast (1 network, 2 or 3 room error, 4 server text in
			// obj as HTML), then the shared progress dialog is dismissed in every case.
			case 201:
				switch (msg.arg1) {
				case 1:
					Toast.makeText(_base, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					break;
				case 2:
				case 3:
					Toast.makeText(_base, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(_base, Html.fromHtml((String)msg.obj), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				cancelDialog(_dialog);
				break;
			case 203:
				Intent intent = new Intent(_base, RoomMainActivity.class);
				// Only mic indexes 0 to 3 are passed on; for example, a push mic of 5 becomes 0,
				// while 2 is kept.
				if(mAnchorMic > 3){
					mAnchorMic = 0;
				}
				intent.putExtra("userMic", mAnchorMic);
				_base.startActivity(intent);
				cancelDialog(_dialog);
				break;
			case 204:
				cancelDialog(_dialog);
				break;
			// The lookup timed out: the task is cancelled so its result is not used, and the
			// caller gets 202 instead of a result.
			case MSG_GET_ROOM_IP_TIME_OUT:
				UtilLog.log(TAG, "zc _handler获取房间IP超时");
				if (mRoomIpTask != null) {
					mRoomIpTask.cancel(true);
				}
				if(ipTaskHandler != null)
					ipTaskHandler.sendEmptyMessage(202);
				break;
			case 4:
				// When this activity sits inside a parent activity, the forced-logout alert is
				// built on the parent's context; both branches show the same alert, which cannot
				// be cancelled and whose only button shows a progress dialog and runs the logout
				// task.
				if (((Activity) _base).getParent() != null) {
					AlertDialog myDialog = new AlertDialog.Builder(((Activity) _base).getParent()).setMessage("您的帐号在另一地点登录，您被迫下线!")
							.setCancelable(false)
							.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									ProgressDialog pd = new ProgressDialog(((Activity) _base).getParent());
									pd.setIndeterminate(true);
									pd.setMessage(getString(R.string.base_logout_prg));
									pd.show();
									TaskManager.userLogoutTask(true);
								}
							}).show();
				} else {
					AlertDialog myDialog = new AlertDialog.Builder(_base).setMessage("您的帐号在另一地点登录，您被迫下线!").setCancelable(false)
							.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									ProgressDialog pd = new ProgressDialog(_base);
									pd.setIndeterminate(true);
									pd.setMessage(getString(R.string.base_logout_prg));
									pd.show();
									TaskManager.userLogoutTask(true);
								}
							}).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set-up order matters: _base must be assigned first because later steps and the handlers use
	 * it as their Context.
	 */
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_base = this;
		UtilActivity.pushActivityToStack(this);
		// Hands this activity to UtilXML as the MpsCallBack, so alertMPS and the alert* callbacks
		// reach it.
		UtilXML.set_mpsCallback(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;

		// The screen size is also stored in the global Constant fields, so code outside this
		// activity can read it; each onCreate overwrites them.
		Constant.screenHeight = mScreenHeight;
		Constant.screenWidth = mScreenWidth;

		// Runs before onResume and onPause, which call mImageWorker unconditionally.
		initImagecache();
		intent = new Intent(_base, ControllerService.class);
		_base.startService(intent);

		// UtilManager must be set up before _utilPhone is read in the StrictMode check below.
		if (UtilManager.getInstance()._utilPhone == null) {
			UtilManager.getInstance().initManager(_base);
		}

		// 较高的系统版本限制主线程做耗时操作
		if (UtilManager.getInstance()._utilPhone.getSystemVersion() >= 14) {
			// Flags disk and network access on the main thread with log-only penalties, while
			// leaked SQLite objects kill the process.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
					.detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
					.penaltyDeath().build());
		}

		// The behind view must be set before getSlidingMenu() is called, so that the menu has
		// content.
		setBehindContentView(R.layout.left_menu_frame);

		mSlidingMenu = getSlidingMenu();
		// umeng消息统计初始化
		PushAgent.getInstance(this).onAppStart();
		// Registers the push login-room receiver for every activity instance; it stays registered
		// until unRegisteReceiver is called.
		registeReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mImageWorker is static and shared by all activities, so each resume re-enables loading
		// and each pause stops pending work.
		mImageWorker.setExitTasksEarly(false);
		cancelDialog(_dialog);
		isShowSlidingMenu(false);
		Constant.isNetConnect = UtilNet.isNetAvailable(_base);
		// umeng消息统计（页面路径）
		MobclickAgent.onResume(this);
		// Passes _handler to TaskManager every time the activity returns to the front, so the
		// handler given is always that of the most recently resumed activity.
		TaskManager.initUserStateChange(_handler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mImageWorker.setExitTasksEarly(true);
		// umeng消息统计（页面路径）
		MobclickAgent.onPause(this);
		cancelDialog(_dialog);
		UtilLog.log(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops a running IP lookup. A pending timeout message can still arrive later and send 202
		// to ipTaskHandler.
		if (mRoomIpTask != null) {
			mRoomIpTask.cancel(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilActivity.removeActivityFromStack(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sends the result of a social-login activity to the SSO handler registered for its
		// request code; if mController is unset or no handler matches, nothing happens.
		if (mController != null) {
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Lazily creates the shared progress dialog on _base; the private loginRoom path needs _dialog
	 * to be set before it starts loginRoomDialog.
	 */
	private ProgressDialog getDialog() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(_base);
		}
		return _dialog;
	}

	public void cancelDialog(Dialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 初始化图片缓存
	 */
	private void initImagecache() {
		// Builds the image worker only once per process because the field is static; later
		// activities reuse the same cache.
		if (mImageWorker == null) {
			UtilLog.log(TAG, "开始初始化图片缓存=================");
			mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
			mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);
			// Uses a third of the app's memory class, in bytes, for the memory cache; for example,
			// a class of 48 gives 1024*1024*48/3 = 16777216 bytes.
			cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(this) / 3;
			mImageWorker = new ImageFetcher(_base, mImageThumbSize);
			mImageWorker.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
			UtilLog.log(TAG, "结束初始化图片缓存=================" + mImageWorker);
		}
	}

	public void initUmengMsg() {

	}

	protected void initSlidingMenu(Bundle savedInstanceState) {
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setAboveOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(2);
		// The menu is four fifths of the screen width; for example, a width of 1080 gives 864
		// pixels.
		mSlidingMenu.setBehindWidth(4 * mScreenWidth / 5);
		mSlidingMenu.setOnOpenedListener(mSMOpendListener);
	}

	protected int mScreenWidth;
	protected int mScreenHeight;
	protected SlidingMenu mSlidingMenu;
	SlidingMenu.OnOpenedListener mSMOpendListener = new SlidingMenu.OnOpenedListener() {

		@Override
		public void onOpened() {
			menuOpened();
		}
	};

	public void menuOpened() {
		UtilLog.log(TAG, "是否为第一次打开左菜单：" + UtilManager.getInstance()._utilSharedP.getFristLeftMenu());
	}

	public void setLeftMenuListViewListener() {
	}

	public void isShowSlidingMenu(boolean isShow) {
		if (mSlidingMenu != null) {
			if (isShow) {
				mSlidingMenu.setTouchModeAbove(2);
			} else {
				mSlidingMenu.setTouchModeAbove(2);
			}
		}
	}

	public void leftMenuCalcel() {
		mSlidingMenu.toggle();
	}

	/**
	 * Static, so the null check in register() lets only the first activity that calls it register
	 * a connectivity receiver for the whole process.
	 */
	private static BaseBroadcast _baseBroadcast;

	public void register() {

		if (_baseBroadcast == null) {
			_baseBroadcast = new BaseBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(_baseBroadcast, filter);
		}
	}

	public void unRegister() {
		if (_baseBroadcast != null) {
			unregisterReceiver(_baseBroadcast);
		}
	}

	/**
	 * Refreshes Constant.isNetConnect on each connectivity broadcast, so loginRoom sees the
	 * current network state.
	 */
	private class BaseBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			UtilLog.log(TAG, action);
			if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
				UtilLog.log(TAG, "监听网络状态改变！");
				Constant.isNetConnect = UtilNet.isNetAvailable(_base);

			}

		}

	}

	/**
	 * 本地TASK服务器
	 */
	public static final int TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS = 0x2;
	public static final int TASK_TYPE_MAINTHREAD_CALLBACK_OMGPROCESS = 0x3;
	public static final int TASK_TYPE_MAINTHREAD_CALLBACK_ONSTATUSCHG = 0x4;

	/**
	 * Static main-thread dispatcher; codes 2 and 3 make the room or gift kernel run its queued
	 * work on this handler's thread, and other codes are ignored.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS:
				AppKernelManager.jRoomKernel.solveTask();// 请求房间服务
				break;
			case TASK_TYPE_MAINTHREAD_CALLBACK_OMGPROCESS:
				AppKernelManager.jOmgKernel.solveTask();// 请求GIFT服务
				break;
			}
		}

		;
	};

	/**
	 * Shared by every activity; it is created once by initImagecache and toggled in onResume and
	 * onPause.
	 */
	public static ImageResizer mImageWorker;

	public int mImageThumbSize;

	public int mImageThumbSpacing;

	// Umeng

	public UMSocialService mController;

	public static UMengAddTagTask addTagTask;
	public static UMengRemoveTagTask removeTagTask;

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	// 收到友盟推送的登录房间广播后登录房间
	public class BaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Runs loginRoom() only for the push login-room action; it reads the push extras from
			// MyApplication.
			if ("com.sina.show.broadcast.umeng.loginroom".equals(action)) {
				loginRoom();
			}
		}

	}

	public BaseReceiver _baseReceiver;

	public void registeReceiver() {

		try {
			// A receiver created earlier is reused; any exception from registration is swallowed,
			// so a failure leaves the receiver unregistered without notice.
			if (_baseReceiver == null)
				_baseReceiver = new BaseReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sina.show.broadcast.umeng.loginroom");
			registerReceiver(_baseReceiver, filter);
		} catch (Exception e) {

		}

	}

	/**
	 * Sets the field to null after unregistering, so a later registeReceiver builds a new receiver
	 * instead of reusing the old one.
	 */
	public void unRegisteReceiver() {
		if (_baseReceiver != null) {
			unregisterReceiver(_baseReceiver);
			_baseReceiver = null;
		}
	}

	public class UMengAddTagTask extends AsyncTask<Void, Void, String> {
		String tagString;
		String tags[];
		Handler handler;
		int flag;

		public UMengAddTagTask(Handler handler, String tag, int flag) {
			this.tagString = tag;
			// Tags arrive as one comma-separated string; for example, "a,b" becomes ["a", "b"],
			// and a null tag throws here, in the constructor.
			tags = tagString.split(",");
			this.handler = handler;
			this.flag = flag;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Runs off the main thread; on any exception the result is null, and null is still
				// reported to the caller.
				TagManager.Result result = PushAgent.getInstance(_base).getTagManager().add(tags);
				return result.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Replies with what 20000, arg1 set to the caller's flag and obj set to the result
			// string or null; the flag lets one handler tell requests apart.
			handler.sendMessage(handler.obtainMessage(20000, flag, 0, result));
			cancel(true);
		}
	}

	public class UMengRemoveTagTask extends AsyncTask<Void, Void, String> {
		String tagString;
		String tags[];
		Handler handler;
		int flag;

		public UMengRemoveTagTask(Handler handler, String tag, int flag) {
			this.tagString = tag;
			tags = tagString.split(",");
			this.handler = handler;
			this.flag = flag;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				TagManager.Result result = PushAgent.getInstance(_base).getTagManager().delete(tags);
				return result.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			handler.sendMessage(handler.obtainMessage(20000, flag, 0, result));
			cancel(true);
		}
	}

	/**
	 * Keeps the task in a static field and starts it at once; the reply comes to the given handler
	 * as what 20000.
	 */
	public void umengRemoveTag(Handler handler, String tag, int flag) {
		removeTagTask = new UMengRemoveTagTask(handler, tag, flag);
		removeTagTask.execute();
	}

	// 设置标签
	public void umengAddTag(Handler handler, String tag, int flag) {
	}

	/**
	 * 音频提醒
	 */
	@Override
	public void alertSound() {
	}

	/**
	 * 震动提醒
	 */
	@Override
	public void alertVibrator() {
		// The alert only applies while the local user is in a room; the vibration is posted
		// through the static handler so it runs on that handler's thread.
		if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(200);
				}
			});
		}
	}

	/**
	 * 流量提醒
	 */
	@Override
	public void alertMsg() {
		// Same room guard as alertVibrator; the toast is posted to the static handler's thread.
		if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(_base, R.string.msg_net_3g, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * 关闭视频
	 */
	@Override
	public void alertVideo() {
		if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
			// Closes video only when the user is in a room and this instance is the room screen.
			if (this instanceof RoomMainActivity) {
				((RoomMainActivity) this).closeVideo();
			}
		}
	}

	public void logoutHallDialog(Context context, final ProgressDialog pd) {

		new AlertDialog.Builder(context).setMessage(R.string.base_logout_msg)
				.setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Uses the caller's progress dialog as the logout spinner before the
						// logout task starts; the negative button does nothing beyond closing the
						// alert.
						pd.setIndeterminate(true);
						pd.setMessage(getString(R.string.base_logout_prg));
						pd.show();
						TaskManager.userLogoutTask(true);
					}
				}).show();

	}

	/**
	 * Final step of room entry: shows the non-cancelable progress dialog and passes {info,
	 * password}, in that order, to TaskManager.roomLogin with the caller's handler.
	 */
	protected void loginRoom(InfoRoom info, ProgressDialog dialog, Handler handler, String password) {
		dialog.setMessage(getString(R.string.dialog_loginroom_login));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		Object obj[] = new Object[] { info, password };
		TaskManager.roomLogin(handler, obj);
	}

	private void LoginRoom(final InfoRoom info, final ProgressDialog tDialog, final Handler handler) {

		// Lock value 1 means a password is needed; it is asked for in a dialog, and any other
		// value logs in with an empty password.
		if (info.getLock() == 1) {
			// The prompt is built on the parent activity when one exists, the same rule _handler
			// uses for the forced-logout alert.
			final Activity tActivity = this.getParent() != null ? this.getParent() : this;
			final EditText ev_pass = new EditText(tActivity);
			ev_pass.setSingleLine(true);

			new AlertDialog.Builder(tActivity).setMessage(R.string.livingroomlist_dialog_msg_password)
					.setView(ev_pass).setPositiveButton(R.string.livingroomlist_dialog_btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loginRoom(info, tDialog, handler, ev_pass.getText().toString());
						}
					}).setNegativeButton(R.string.livingroomlist_dialog_btn_cancle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling the password prompt only dismisses the progress dialog;
							// no failure message is sent.
							if(tDialog != null){
								tDialog.dismiss();
							}
						}
					}).show();
		} else {
			loginRoom(info, tDialog, handler, "");
		}

	}

	/**
	 * Mic index of the anchor to open; it starts at 1, is overwritten by push extras in
	 * loginRoom() and is bounded to 0–3 when message 203 opens the room.
	 */
	private Integer mAnchorMic = 1;

	/**
	 * 登录房间（先获取房间IP，超时5秒）
	 * 
	 * @param info
	 * @param tDialog
	 * @param handler
	 */
	public void loginRoomDialog(final InfoRoom info, final ProgressDialog tDialog, final Handler handler) {

		tDialog.setCancelable(false);
		tDialog.setCanceledOnTouchOutside(false);
		// Only one lookup runs at a time: a previous task and its pending timeout are dropped
		// before a new one starts.
		if(mRoomIpTask != null){
			mRoomIpTask.cancel(true);
			_handler.removeMessages(MSG_GET_ROOM_IP_TIME_OUT);
			mRoomIpTask = null;
			UtilLog.log(TAG, "lalalla+2.9.1以前这里没有超时处理");
		}
			mRoomIpTask = new RoomIpTask();
			// Must be set before the task runs, because both its result and the timeout report to
			// this handler.
			ipTaskHandler = handler;
			mRoomIpTask.init(info, tDialog, _handler);
			Message msg = new Message();
			msg.what = MSG_GET_ROOM_IP_TIME_OUT;
			// Posts the timeout before starting the task; if the lookup takes longer than 5
			// seconds, MSG_GET_ROOM_IP_TIME_OUT cancels it.
			_handler.sendMessageDelayed(msg, 5000);
			// Uses the thread-pool executor so the lookup runs in parallel with other AsyncTasks
			// and does not wait behind them; the room comes from init, not from the empty
			// parameter array.
			mRoomIpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InfoRoom[0]);
	}

	private void loginRoom(final InfoRoom info) {
		// Picks one of three paths: no network shows a toast; coming back to the same room reopens
		// it directly; anything else starts the IP lookup with _handler as the result handler.
		MyApplication.isNotify = false;
		if (!Constant.isNetConnect) {
			Toast.makeText(_base, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		} else if (Constant.isBackFromRoom && (AppKernelManager.localUserInfo.getInfoRoom() != null)
				&& AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId()) {
			// Re-entering the room the user just left skips the lookup and starts RoomMainActivity
			// with isSecondIn set to true, plus the anchor's mic index if the room has an anchor.
			Intent intent = new Intent(_base, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			if (info.getAnchorInfo() != null) {
				intent.putExtra("userMic", info.getAnchorInfo().getmMicIndex());
			}
			_base.startActivity(intent);
		} else {
			// _dialog must exist before loginRoomDialog, which configures it without a null check.
			getDialog();
			if (_base instanceof BaseActivity) {
				loginRoomDialog(info, _dialog, _handler);
			}
		}
	}

	/**
	 * 强制登录房间
	 */
	public void loginRoom() {
		// Push type 100 closes any open room screen and builds the anchor and room from extras
		// "ad", "an", "mic", "hd" and "hn"; a missing or non-numeric "mic" or "hd" throws
		// NumberFormatException.
		if (MyApplication.uMengPushType == 100) {
			if (RoomMainActivity._context != null) {
				((RoomMainActivity)RoomMainActivity._context).finish();
			}
			InfoAnchor anchor = new InfoAnchor();
			Map<String, String> extra = MyApplication.application.mUMessage.extra;
			// "ad" is optional, so the anchor id is set only when it is present.
			String ad = extra.get("ad");
			if (ad != null)
				anchor.setM_i64AnchorID(Long.valueOf(ad));
			anchor.setmNickName(extra.get("an"));
			mAnchorMic = Integer.valueOf(extra.get("mic"));
			anchor.setmMicIndex(mAnchorMic);
			InfoRoom info = new InfoRoom();
			info.setId(Long.valueOf(extra.get("hd")));
			info.setName(extra.get("hn"));
			info.setAnchorInfo(anchor);
			loginRoom(info);
		} else if (MyApplication.uMengPushType == 103 && !Constant.isGuest()) {
			// Type 103 is handled only for non-guest users and reads just the room id "hd" and
			// "mic"; any other push type does nothing.
			Map<String, String> extra = MyApplication.application.mUMessage.extra;
			InfoRoom info = new InfoRoom();
			info.setId(Long.valueOf(extra.get("hd")));
			mAnchorMic = Integer.valueOf(extra.get("mic"));
			loginRoom(info);
		}
	}

	/**
	 * Looks up the room's name, address, port and lock flag over HTTP on a background thread, then
	 * either continues to LoginRoom or reports failure to ipTaskHandler.
	 */
	class RoomIpTask extends AsyncTask<InfoRoom, Integer, Boolean> {

		private InfoRoom info;

		private Handler handler;
		private ProgressDialog tDialog;

		private RoomIpTask() {
		}

		private void init(InfoRoom info, ProgressDialog tDialog, Handler handler) {
			this.info = info;
			this.tDialog = tDialog;
			this.handler = handler;
			UtilLog.log(TAG, "lalalla+init RoomIpTask");
		}

		@Override
		protected Boolean doInBackground(InfoRoom... params) {
			UtilLog.log(TAG, "lalalla+doInBackground");
			int count = 0;
			boolean result = false;
			// Tries up to 10 requests and stops at the first that parses; a null response or a
			// failed parse uses up one attempt.
			while (count < 10) {
				UtilLog.log(TAG, "获取房间ip地址:端口");
				String xml = UtilHttp.queryStringForGet(String.format("http://roominfo.example/fcgi-bin/get_listinfo.fcgi?p_id=%d&ver=0.0.0.0&room_id=%d", 11,
						info.getId()));
				UtilLog.log(TAG, "房间信息获取：" + xml);
				if (xml != null) {
					String tArrs[] = UtilXML.parseRoomIP(xml);
					for(int i=0;tArrs != null && i<tArrs.length;i++){
						UtilLog.log(TAG, tArrs[i]);
					}
					// The parsed array is read by position as name, IP, port and lock; the last
					// two must be integers, or parseInt throws.
					if (tArrs != null) {
						info.setName(tArrs[0]);
						info.setIp(tArrs[1]);
						info.setPort(Integer.parseInt(tArrs[2]));
						info.setLock(Integer.parseInt(tArrs[3]));
						info.setPicUrl("http://images.example/upload/activities/" + info.getId() + ".jpg");
						result = true;
						break;
					}
				}
				count++;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			UtilLog.log(TAG, "lalalla+onPostExecute");
			UtilLog.log(TAG, "获取房间ip地址:结果    " + info.toString());
			// Either way the timeout is removed first, so a late MSG_GET_ROOM_IP_TIME_OUT cannot
			// also report to the caller.
			if (result) {
				handler.removeMessages(MSG_GET_ROOM_IP_TIME_OUT);
				UtilLog.log(TAG, "zc RoomIpTask成功，即将调用loginRoom方法");
				// On success the caller's handler, not the task's own, goes on to roomLogin.
				LoginRoom(info, tDialog, ipTaskHandler);
			} else {
				handler.removeMessages(MSG_GET_ROOM_IP_TIME_OUT);
				UtilLog.log(TAG, "zc RoomIpTask失败，即将发送MSG_ROOM_LOGIN_FAIL");
				// Reports failure as 201 with arg1 3, which _handler shows as the room error
				// toast; any queued 202 is removed first, so the caller does not get a timeout as
				// well.
				if(ipTaskHandler != null){
					ipTaskHandler.removeMessages(202);
					Message msg = new Message();
					msg.arg1 = 3;
					msg.what = 201;
					ipTaskHandler.sendMessage(msg);
				}
			}
			cancel(true);
		}
	}

	public void enterHGame() {
		Intent intent = new Intent();
		intent.setClass(_base, Html5WebView.class);
		intent.putExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// Uses the stored openid when it is present and not null; otherwise the openid in the game
		// URL is empty.
		if(Constant.fgameMap.containsKey("openid") && Constant.fgameMap.get("openid") != null){
			intent.putExtra("game_url", String.format("http://games.example/guest/login?platform=2&openid=%s", Constant.fgameMap.get("openid")));
			UtilLog.log(TAG, "游戏中心Url： a" + String.format("http://games.example/guest/login?platform=2&openid=%s", Constant.fgameMap.get("openid")));
		}else{
			intent.putExtra("game_url", String.format("http://games.example/guest/login?platform=2&openid=%s", ""));
			UtilLog.log(TAG, "游戏中心Url： b" + String.format("http://games.example/guest/login?platform=2&openid=%s", ""));
		}
		startActivity(intent);
	}
	
	public void enterHGame(int gameid) {
		Intent intent = new Intent();
		intent.setClass(_base, Html5WebView.class);
		intent.putExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if(Constant.fgameMap.containsKey("openid") && Constant.fgameMap.get("openid") != null){
			// Same as enterHGame() but appends the game id; for example, gameid 7 adds
			// "&gameid=7". The log line leaves out the game id.
			intent.putExtra("game_url", String.format("http://games.example/guest/login?platform=2&openid=%s", Constant.fgameMap.get("openid"))+"&gameid="+gameid);
			UtilLog.log(TAG, "游戏中心Url： a" + String.format("http://games.example/guest/login?platform=2&openid=%s", Constant.fgameMap.get("openid")));
		}else{
			intent.putExtra("game_url", String.format("http://games.example/guest/login?platform=2&openid=%s", "")+"&gameid="+gameid);
			UtilLog.log(TAG, "游戏中心Url： b" + String.format("http://games.example/guest/login?platform=2&openid=%s", ""));
		}
		startActivity(intent);
	}

	public void setViewBackgroud(View view, int picID) {
		// Constant.mIsBitmap picks the path: off reads the drawable resource as it is, on decodes
		// a bitmap at Constant.mImageSize.
		if (!Constant.mIsBitmap) {
			view.setBackgroundDrawable(UtilImage.readDrawable(_base, picID));
		} else {
			Bitmap bitmap = UtilImage.loadBitmapImage(picID, Constant.mImageSize, _base);
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	@Override
	public void alertMPS(byte u8MsgEncoding, String msg) {
		try {
			// Takes the text's GB2312 bytes, decodes them as UTF-8 and shows the result as a
			// toast; u8MsgEncoding is not used.
			Toast.makeText(_base, new String(msg.getBytes("gb2312"), "utf-8"), Toast.LENGTH_SHORT).show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
