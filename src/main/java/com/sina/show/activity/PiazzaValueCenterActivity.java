/*
 * Shows the user's balance and six fixed recharge tiers, and starts a recharge for the tier the
 * user picks. A tier click stores the matching uPoint and money amounts. A guest is then asked to
 * log in; anyone else gets a payment-method dialog. Two of the payment options send an order
 * request through TaskManager, and the reply comes back to mHandler, which either opens the plugin
 * activity with the order string or sends a WeChat PayReq built from the returned JSON. The other
 * two options open the web recharge screen instead. The screen also manages the room float bar for
 * a user who came back from a room, letting them return to that room or leave it.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.sina.show.activity.custom.CustomAnimDialog;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilString;
import com.sina.show.util.UtilWeixin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

import norvitec.info.UserInfo;

/**
 * 广场充值中心
 * 
 */
public class PiazzaValueCenterActivity extends PiazzaGroupItemActivity implements BaseInterface, View.OnClickListener, IWXAPIEventHandler {

	private final static String TAG = "PiazzaValueCenterActivity";
	/**
	 * Parallel arrays indexed by tier 0 to 5: the points at index i go with the money at the same
	 * index, so the third tier (index 2) pairs 100000 points with 50. onClick reads indexes 0 to 5
	 * directly, so both arrays must keep six entries.
	 */
	private final static int[] ARRAY_UPOINT = { 20000, 60000, 100000, 200000, 400000, 1000000 };
	private final static int[] ARRAY_MONEY = { 10, 30, 50, 100, 200, 500 };
	private Context _context;
	private LinearLayout mLin01, mLin02, mLin03, mLin04, mLin05, mLin06;
	private TextView mTxtTitleBig; // 标题
	private Button mImgLeft, mBtnRight; // 左、右按钮

	// 支付方式弹出框
	private View mPayDialogView;
	private CustomAnimDialog mPayDialogDialog;

	// 大厅浮层
	private LinearLayout mFloatLayout, mFloatLayoutLeft; // 总体layout
	private ImageView mFloatImg, mFloatClaose;
	private TextView mFLoatName, mFloatID;
	// 详情
	private TextView mTxtValue; // 数量
	/**
	 * Taken from the "id" extra (0 when absent) and passed on unchanged to the web recharge
	 * screen.
	 */
	private long mRoomId;

	/**
	 * Defaults to 1, or comes from the "activityGroup" extra; goInWeb and onKeyDown branch on it.
	 */
	private int mGroupType;
	private ProgressDialog _dialog;

	// 登录弹出框
	private TextView mLoginBtn;
	private TextView mCancelBtn;

	// 支付选择弹出框
	private TextView mCard;
	private TextView mWeiXin;
	private TextView mYinLian;
	private TextView mCancel;
	private TextView value_pay_bank_card_fast;
	private Window window;

	// 定额充值 数据
	private int uPoint = 0;
	private int money = 0;

	/**
	 * Every message, including unknown codes, first dismisses the progress dialog, so each request
	 * that shows _dialog relies on getting some reply here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelProgressDialog();
			switch (msg.what) {
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			case 113:
				// Reply to TaskManager.userGetValue, which loadData sends; it redraws the balance
				// from the refreshed localUserInfo.
				mTxtValue.setText(new StringBuilder(String.valueOf(AppKernelManager.localUserInfo.getValuesum())).toString());
				break;
			case 20001:
				// 20001 carries the order string from yiLianCharge and 20003 carries the JSON from
				// weiXinCharge; the matching failure codes 20002 and 20004 only show a toast.
				String upPay = (String) msg.obj;
				toYiLianPay(upPay);
				break;
			case 20002:
				Toast.makeText(_context, R.string.text_valuecenter_yilian_order_fail, Toast.LENGTH_SHORT).show();
				break;
			case 20003:
				JSONObject jsonObject = (JSONObject) msg.obj;
				toWeiXinPay(jsonObject);

				break;
			case 20004:
				Toast.makeText(_context, R.string.text_valuecenter_yilian_order_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

		private void cancelProgressDialog() {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss(); // 关闭dialog
			}
		}
	};

	/**
	 * Set to "ppPay" or Constant.PAYTYPE_ARRS[2] just before goInWeb, which puts it into the web
	 * intent.
	 */
	private String mPayType = "";
	private IWXAPI mWXAPI;// 微信支付的actApi

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initVars creates _dialog and the WeChat API, initComponent binds the
		// views, and isShowTitleLeft reads mFloatLayout and mBtnRight, so it must run after
		// initComponent.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.piazza_valuecenter);
		initVars();
		initComponent();
		loadData();
		// 判断右边
		isShowTitleLeft();
		// 如果不是从代理商充值跳转至此,清空代理商id
		String from=getIntent().getStringExtra("keyOfIntentExtraWhoCallMe");
		// The agent id survives only when the caller passed "callRechargeFromAgent"; any other
		// entry, including one with no extra, clears it.
		if(from!=null && from.equals("callRechargeFromAgent")){
			UtilLog.log(TAG, "ZC 充值跳转来自代理商模板");
		}else{
			AppKernelManager.setAgentId("");
			UtilLog.log(TAG, "ZC 已将充值代理商id置空");
		}
		
	}

	@Override
	public void initVars() {
		_context = this;
		mGroupType = 1;
		// Extras can be null when the activity is started without a bundle; mRoomId and mGroupType
		// then keep 0 and 1.
		Bundle data = this.getIntent().getExtras();
		if(data != null) {
			mRoomId = data.getLong("id", 0);
			mGroupType = data.getInt("activityGroup", 1);
		}
		// The progress dialog is created once and reused, but its message is reset here and again
		// before each order request.
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
			_dialog.setCancelable(true);
		}
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		initWeiXinPay();
	}

	// 微信支付的appid注册
	private void initWeiXinPay() {
		mWXAPI = UtilWeixin.getApi(_context);
		UtilWeixin.registWeixin(_context);
		mWXAPI.isWXAppInstalled();
	}

	@Override
	public void initComponent() {
		// Constant.mIsBitmap chooses how the background is loaded; the second branch decodes it as
		// a bitmap sized by Constant.mImageSize.
		if (!Constant.mIsBitmap) {
			findViewById(R.id.value_center_layout).setBackgroundDrawable(UtilImage.readDrawable(_context, R.drawable.app_bg));
		} else {
			findViewById(R.id.value_center_layout).setBackgroundDrawable(
					new BitmapDrawable(UtilImage.loadBitmapImage(R.drawable.app_bg, Constant.mImageSize, _context)));
		}
		// 当前标题
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		// 标题头左按钮
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		// 标题头右按钮
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		// isShowTitleLeft casts this background to AnimationDrawable, so the resource must stay an
		// animation drawable or that cast fails.
		mBtnRight.setBackgroundResource(R.drawable.room_onlivint_bg);
		mBtnRight.setOnClickListener(this);
		mTxtTitleBig.setText(R.string.piazzavaluecenter_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		// 追踪主播浮层
		mFloatLayout = (LinearLayout) findViewById(R.id.frame_bottom_lin_bottom);
		mFloatLayoutLeft = (LinearLayout) findViewById(R.id.frame_bottom_lin_main);
		mFloatImg = (ImageView) findViewById(R.id.frame_bottom_img_room);
		mFLoatName = (TextView) findViewById(R.id.frame_bottom_txt_roomname);
		mFloatID = (TextView) findViewById(R.id.frame_bottom_txt_roomid);
		mFloatClaose = (ImageView) findViewById(R.id.frame_bottom_img_close);
		mFloatLayoutLeft.setOnClickListener(this);
		mFloatClaose.setOnClickListener(this);

		TextView mUInfo = (TextView) findViewById(R.id.piazza_valuecenter_info);
		mUInfo.setText(Html.fromHtml(getResources().getString(R.string.piazzavaluecenter_txt_notice)));
		mTxtValue = (TextView) findViewById(R.id.piazza_valuecenter_txt_value);
		// The cached balance is shown at once; message 113 replaces it when loadData's request
		// returns.
		if (AppKernelManager.localUserInfo != null) {
			mTxtValue.setText(new StringBuilder(String.valueOf(AppKernelManager.localUserInfo.getValuesum())).toString());
		}
		mLin01 = (LinearLayout) findViewById(R.id.piazza_valuecenter_lin_01);
		mLin02 = (LinearLayout) findViewById(R.id.piazza_valuecenter_lin_02);
		mLin03 = (LinearLayout) findViewById(R.id.piazza_valuecenter_lin_03);
		mLin04 = (LinearLayout) findViewById(R.id.piazza_valuecenter_lin_04);
		mLin05 = (LinearLayout) findViewById(R.id.piazza_valuecenter_lin_05);
		mLin06 = (LinearLayout) findViewById(R.id.piazza_valuecenter_lin_06);
		mLin01.setOnClickListener(this);
		mLin02.setOnClickListener(this);
		mLin03.setOnClickListener(this);
		mLin04.setOnClickListener(this);
		mLin05.setOnClickListener(this);
		mLin06.setOnClickListener(this);

		// 支付弹出框
		mPayDialogView = LayoutInflater.from(_context).inflate(R.layout.valuecenter_dialog, null);
		value_pay_bank_card_fast = (TextView) mPayDialogView.findViewById(R.id.value_pay_bank_card_fast);
		mCard = (TextView) mPayDialogView.findViewById(R.id.value_pay_card);
		mWeiXin = (TextView) mPayDialogView.findViewById(R.id.value_pay_wexin);
		mYinLian = (TextView) mPayDialogView.findViewById(R.id.value_pay_yilian);
		mCancel = (TextView) mPayDialogView.findViewById(R.id.value_pay_cancel);

		value_pay_bank_card_fast.setOnClickListener(this);
		mCard.setOnClickListener(this);
		mWeiXin.setOnClickListener(this);
		mYinLian.setOnClickListener(this);
		mCancel.setOnClickListener(this);

	}

	@Override
	public void loadData() {
		TaskManager.userGetValue(mHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// One switch handles the title buttons, the float bar, the six tiers and the options of
		// the payment dialog.
		switch (v.getId()) {
		// 返回按钮
		case R.id.frame_title_img_left:
			goBack();
			break;
		// 显示或关闭浮层
		case R.id.frame_title_img_right:
			if (mFloatLayout.isShown()) {
				showOrCloseFloat(false);
			} else {
				showOrCloseFloat(true);
			}
			break;
		// 主界面
		case R.id.frame_bottom_lin_main:
			mFloatLayout.setVisibility(View.GONE);
			// Reopens the room in "second entry" mode and adds the anchor's mic index when anchor
			// info exists.
			Intent intent_01 = new Intent(_context, RoomMainActivity.class);
			intent_01.putExtra("isSecondIn", true);
			// 再次进入，
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				intent_01.putExtra("userMic", AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo().getmMicIndex());
			}
			_context.startActivity(intent_01);
			break;
		// 退出
		case R.id.frame_bottom_img_close:
			// exitRoom may ask first or log out in the background; the float bar and right button
			// are hidden right away in either case.
			exitRoom();
			showOrCloseFloat(false);
			mBtnRight.setVisibility(View.GONE);
			break;
		// Sends the user id and money as strings, e.g. {"<user id>", "50"} for the third tier; the
		// reply arrives as 20001 or 20002.
		case R.id.value_pay_yilian: {
			cancelPayDialog();
			_dialog.setMessage(getString(R.string.text_valuecenter_yilian_order));
			_dialog.show();
			// 查询易联订单
			String[] strs_01 = new String[] { AppKernelManager.localUserInfo.getAiUserId() + "", money + "" };
			TaskManager.yiLianCharge(mHandler, strs_01);
			break;
		}
		case R.id.value_pay_cancel:
			cancelPayDialog();
			break;
		// 充值选项
		case R.id.piazza_valuecenter_lin_01:
			// The amounts are stored even for a guest, so they are still set if the user logs in
			// and opens the payment dialog later.
			uPoint = ARRAY_UPOINT[0];
			money = ARRAY_MONEY[0];
			if (Constant.isGuest()) {

				showLoginDialog();
			} else {
				showPayDialog();
			}
			break;
		case R.id.piazza_valuecenter_lin_02:
			uPoint = ARRAY_UPOINT[1];
			money = ARRAY_MONEY[1];
			if (Constant.isGuest()) {
				showLoginDialog();
			} else {
				showPayDialog();
			}
			break;
		case R.id.piazza_valuecenter_lin_03:
			uPoint = ARRAY_UPOINT[2];
			money = ARRAY_MONEY[2];
			if (Constant.isGuest()) {
				showLoginDialog();
			} else {
				showPayDialog();
			}
			break;
		case R.id.piazza_valuecenter_lin_04:
			uPoint = ARRAY_UPOINT[3];
			money = ARRAY_MONEY[3];
			if (Constant.isGuest()) {
				showLoginDialog();
			} else {
				showPayDialog();
			}
			break;
		case R.id.piazza_valuecenter_lin_05:
			uPoint = ARRAY_UPOINT[4];
			money = ARRAY_MONEY[4];
			if (Constant.isGuest()) {
				showLoginDialog();
			} else {
				showPayDialog();
			}
			break;
		case R.id.piazza_valuecenter_lin_06:
			uPoint = ARRAY_UPOINT[5];
			money = ARRAY_MONEY[5];
			if (Constant.isGuest()) {
				showLoginDialog();
			} else {
				showPayDialog();
			}
			break;
		// Same request shape as the other order path; the reply arrives as 20003 with the order
		// JSON, or as 20004.
		case R.id.value_pay_wexin: {
			cancelPayDialog();
			_dialog.setMessage(getString(R.string.text_valuecenter_yilian_order));
			_dialog.show();
			// 查询微信订单
			String[] strs = new String[] { AppKernelManager.localUserInfo.getAiUserId() + "", money + "" };
			TaskManager.weiXinCharge(mHandler, strs);
			break;
		}
		// mPayType must be set before goInWeb, which copies it into the intent.
		case R.id.value_pay_bank_card_fast:
			mPayType = "ppPay";
			cancelPayDialog();
			goInWeb(uPoint, money);
			break;
		case R.id.value_pay_card:// 卡充值
			mPayType = Constant.PAYTYPE_ARRS[2];
			cancelPayDialog();
			goInWeb(uPoint, money);
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing unless the payment dialog was created by showPayDialog and is currently
	 * showing.
	 */
	private void cancelPayDialog() {
		if (mPayDialogDialog != null && mPayDialogDialog.isShowing()) {
			mPayDialogDialog.dismiss();
			mPayDialogDialog.cancel();
		}
	}

	// 网页 支付充值
	private void goInWeb(int uPoint, int money) {
		Intent intent = new Intent(_context, PiazzaValueCenterWebActivity.class);
		// The points go out divided by 100 as text: 100000 becomes "1000". Every tier is a
		// multiple of 100, so the integer division loses nothing.
		intent.putExtra("upoint", new StringBuilder(String.valueOf(uPoint / 100)).toString());
		intent.putExtra("money", new StringBuilder(String.valueOf(money)).toString());
		intent.putExtra("", mPayType);
		intent.putExtra("id", mRoomId);
		// _context is this activity (set in initVars), so both branches start the same intent.
		if (mGroupType == 1) {
			_context.startActivity(intent);
		} else {
			PiazzaValueCenterActivity.this.startActivity(intent);

		}
	}

	/**
	 * 跳转登陆
	 */
	private void showLoginDialog() {
		// A new dialog is built on each call. mCancelBtn is bound to the login_dialog_login view
		// and opens the login screen; mLoginBtn is bound to login_dialog_cancel and only closes
		// the dialog. Each handler recolours both buttons before dismissing.
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View view = LayoutInflater.from(_context).inflate(R.layout.login_dialog, null);
		dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		mCancelBtn = (TextView) view.findViewById(R.id.login_dialog_login);
		mLoginBtn = (TextView) view.findViewById(R.id.login_dialog_cancel);

		// 跳转登录界面
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_context.startActivity(new Intent(_context, LivingLoginActivity.class));
				mCancelBtn.setTextColor(_context.getResources().getColor(R.color.text_color_blue));
				mLoginBtn.setTextColor(_context.getResources().getColor(R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		// 取消
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mLoginBtn.setTextColor(_context.getResources().getColor(R.color.text_color_blue));
				mCancelBtn.setTextColor(_context.getResources().getColor(R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.show();
	}

	// 播放支付动画
	private void showPayDialog() {
		// 判断显示卡支付
		if (money == 50 || money == 100) { // 只有50或100显示卡支付
			mCard.setVisibility(View.VISIBLE);
		} else {
			mCard.setVisibility(View.GONE);
		}
		// The dialog object is created lazily once, then shown with the shared view each time.
		if (mPayDialogDialog == null) {
			mPayDialogDialog = new CustomAnimDialog(_context);
		}
		mPayDialogDialog.show();
		mPayDialogDialog.showDialog(mPayDialogView, 0, 0);
	}

	/**
	 * 跳转易联支付
	 */
	private void toYiLianPay(String upPay) {
		// The order string from message 20001 is handed to the plugin activity under the key
		// "upPay.Req".
		Intent intent = new Intent();
		intent.setClass(this, PayecoPluginLoadingActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("upPay.Req", upPay);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	/**
	 * 跳转微信支付
	 */
	private void toWeiXinPay(JSONObject jsonObject) {
		// Each field is read from the server JSON (partnerid, prepayid, noncestr, timestamp,
		// package, sign) through String.valueOf and trimmed. A missing key makes get throw
		// JSONException, so no request is sent and only the failure toast shows.
		PayReq req = new PayReq();
		try {
			req.appId = "YOUR_WEIXIN_APP_ID";
			req.partnerId = String.valueOf(jsonObject.get("partnerid")).trim();
			req.prepayId = String.valueOf(jsonObject.get("prepayid")).trim();
			req.nonceStr = String.valueOf(jsonObject.get("noncestr")).trim();
			req.timeStamp = String.valueOf(jsonObject.get("timestamp")).trim();
			req.packageValue = String.valueOf(jsonObject.get("package")).trim();
			req.sign = String.valueOf(jsonObject.get("sign")).trim();
			mWXAPI.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(_context, R.string.text_valuecenter_yilian_order_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void goBack() {
		// clear nulls _dialog before leaving, so later handler messages find no dialog and skip
		// the dismiss.
		this.clear();
		goBackToMain();
	}

	@Override
	public void clear() {
		_dialog = null;
	}

	/**
	 * 显示或关闭大厅浮层
	 */
	private void showOrCloseFloat(boolean isShow) {
		// Anchor info wins when present; otherwise the room info is used, so at most one of bean
		// and anchor is set. When neither exists, the layout is already visible and the method
		// returns before re-registering the handler.
		if (isShow) {
			InfoRoom bean = null;
			InfoAnchor anchor = null;
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				anchor = AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo();
			} else {
				bean = AppKernelManager.localUserInfo.getInfoRoom();
			}
			mFloatLayout.setVisibility(View.VISIBLE);
			if (bean != null) {
				mFLoatName.setText(bean.getName());
				mFloatID.setText(new StringBuilder(String.valueOf(bean.getId())).toString());
				mFloatImg.setImageBitmap(null);
				String url = bean.getPicUrl();
				if (!UtilString.isEmpty(url)) {
					// The URL is stored as the view's tag so an async callback draws only if the
					// view still expects that same URL.
					mFloatImg.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/room");
					if (bmp == null) {
						final ImageView iv = mFloatImg;
						// The lock flag is captured for the callback, where any nonzero value adds
						// the lock overlay; the cached-bitmap branch adds it only when the value
						// is 1.
						final int isLock = bean.getLock();
						UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								if (iv.getTag().equals(imageUrl) && bmp != null) {
									if (isLock == 0) {
										iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
									} else {
										iv.setImageBitmap(UtilImage.toRoundBitmap(UtilImage.generatorContactCountIcon(_context, bmp)));
									}
								}
							}
						}, _context);
					} else {
						if (bean.getLock() == 1) { // 是否锁定 1：锁定 0：未锁定
							bmp = UtilImage.generatorContactCountIcon(_context, bmp);
						}
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
			} else {
				if (anchor == null) {
					return;
				}
				mFLoatName.setText(anchor.getmNickName());
				mFloatID.setText(new StringBuilder(String.valueOf(anchor.getM_i64AnchorID())).toString());
				mFloatImg.setImageBitmap(null);
				String url = anchor.getmPhotoUrl();
				if (!UtilString.isEmpty(url)) {
					mFloatImg.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
					if (bmp == null) {
						final ImageView iv = mFloatImg;
						UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								if (iv.getTag().equals(imageUrl) && bmp != null) {
									iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
								}
							}
						}, _context);
					} else {
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
			}
			// Points the room's reconnect handling at this activity's handler while the float bar
			// is shown.
			TaskManager.roomInitHandlerReconnected(mHandler);
		} else {
			mFloatLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops with a toast when there is no user or no network. Returning to the same room it was in
	 * reopens RoomMainActivity directly; otherwise it hands the room, dialog and handler to
	 * BaseActivity.loginRoomDialog.
	 */
	private void loginRoom(InfoRoom info) {
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		if (Constant.isBackFromRoom && AppKernelManager.localUserInfo.getInfoRoom() != null && AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId()) {
			cancelDialog(_dialog);
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			_context.startActivity(intent);
		} else {
			if (_dialog == null) {
				_dialog = new ProgressDialog(_context);
			}
			if (_context instanceof BaseActivity) {
				((BaseActivity) _context).loginRoomDialog(info, _dialog, mHandler);
			}
		}
	}

	/**
	 * The back key cannot cancel the progress dialog, but a touch outside it can. The logout runs
	 * on a new thread, and its reply goes to mHandler, which dismisses the dialog.
	 */
	private void clickClose() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(true);
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();

		new Thread() {
			public void run() {
				TaskManager.roomLogout(mHandler);
			};
		}.start();
	}

	/**
	 * 判断是否支持退出房间
	 */
	private void exitRoom() {
		// Without a room to return to, it only hides the bar. Otherwise it asks for confirmation
		// only when the user is in the room's user map, not hidden, not a guest, the reminder flag
		// is on and unread messages exist; in every other case it logs out directly.
		if (!Constant.isBackFromRoom) {
			mFloatLayout.setVisibility(View.GONE);
			mBtnRight.setVisibility(View.GONE);
		} else {
			if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(AppKernelManager.localUserInfo.getAiUserId() + "") != null
					&& !((UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(AppKernelManager.localUserInfo.getAiUserId() + "")).isHide() && Constant.isRemindMsgNoRead && !Constant.isGuest()
					&& AppKernelManager.localUserInfo.getInfoRoom().getmNoReadCount() != 0) {
				new AlertDialog.Builder(_context).setTitle(R.string.app_name).setMessage(getString(R.string.roommain_msg_noreadmsg))
						.setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								clickClose();
							}
						}).show();
			} else {
				clickClose();
			}
		}
	}

	/**
	 * 判断标题右按钮是否显示
	 */
	private void isShowTitleLeft() {
		// Three cases: back from a room with the float hidden starts the icon animation; not back
		// from a room stops it and hides the button; back from a room with the float showing
		// leaves the button as it is.
		if (Constant.isBackFromRoom && !mFloatLayout.isShown()) {// 显示图标
			mBtnRight.setVisibility(View.VISIBLE);
			AnimationDrawable drable = (AnimationDrawable) mBtnRight.getBackground();
			drable.start();
		} else if (!Constant.isBackFromRoom) {
			AnimationDrawable drable = (AnimationDrawable) mBtnRight.getBackground();
			drable.stop();
			mBtnRight.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key event other than the back key-down goes to the superclass; both mGroupType
		// branches make the same call.
		boolean b = true;
		// Only the key-down of back is handled here. It leaves the screen (goBack) and returns true.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {// 返回
			goBack();
		} else {
			if (mGroupType == 1) {
				b = super.onKeyDown(keyCode, event);
			} else {
				b = super.onKeyDown(keyCode, event);
			}
		}
		return b;
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

}
