/*
 * Runs a membership shop screen: the user picks a tier and billing period with radio groups, then
 * buys for themselves or for a friend through a shared payment-method dialog. Each tier or period
 * choice writes a set of price fields: paymonths, totalmoney, ym and upspeed. Each payment button
 * signs those fields and then takes one of two routes. It either opens a web page with a query
 * string or starts a background order whose reply reaches mHandler. The handler then launches the
 * Payeco plugin, hands an order to WeChat, or shows the result of a friend lookup. initVars must
 * run before initComponent, because the listeners and dialogs rely on _context and on the account
 * values it loads.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.sina.show.activity.custom.CustomAnimDialog;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.IsHaveUser;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilMD5;
import com.sina.show.util.UtilString;
import com.sina.show.util.UtilWeixin;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员商城
 */
public class MemberMallActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Sets the layout, then runs the base-activity setup steps in order: fields first, views
	 * second, data last.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.acitivity_member_mall);

		// Runs first so that _context, the progress dialog and the WeChat API exist before any
		// view or listener uses them.
		initVars();
		initComponent();
		loadData();
	}

	/**
	 * Points at this activity and is used as the Context for dialogs, toasts and intents.
	 */
	private Context _context;
	/**
	 * Progress dialog shown only on the Payeco order path; mHandler hides it on every reply, and
	 * clear() drops it.
	 */
	private ProgressDialog _dialog;

	/**
	 * Loads the local account's service type and level, which NoKaiTong checks before a
	 * self-purchase.
	 */
	@Override
	public void initVars() {
		_context = this;
		if (AppKernelManager.localUserInfo.getUserValueInfo() != null) {
			mbyServiceType = AppKernelManager.localUserInfo.getUserValueInfo()
					.getMbyServiceType();
			mbyUserLevel = AppKernelManager.localUserInfo.getUserValueInfo()
					.getMbyUserLevel();
		} else {
			// With no value info, -1 matches neither 1 nor 2, so NoKaiTong never blocks a
			// purchase.
			mbyServiceType = -1;
			mbyUserLevel = -1;
		}
		uid = AppKernelManager.localUserInfo.getAiUserId();
		// Created once and reused, so calling this again only refreshes the message.
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
			_dialog.setCancelable(true);
		}
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		// Fetches the WeChat API object that toWeiXinPay later sends PayReq through.
		mWXAPI = UtilWeixin.getApi(_context);
		UtilWeixin.registWeixin(_context);
		mWXAPI.isWXAppInstalled();
	}

	private TextView mZhiFuBao;
	private TextView mWanYin;
	private TextView value_pay_card;
	private TextView value_pay_bank_card_fast;
	private TextView mWeiXin;
	private TextView mYinLian;
	private TextView mCancel;

	/**
	 * Created on first use in showPayDialog and then reused, so every later purchase shows the
	 * same dialog and the same inflated view.
	 */
	private CustomAnimDialog mPayDialogDialog;
	/**
	 * Inflated only once here, so the payment buttons keep this activity as their click listener
	 * for every showing.
	 */
	private View mPayDialogView;
	private TextView mLoginBtn;
	private TextView mCancelBtn;
	private TextView mFriendTrue;
	private TextView mFriendCancel;
	/**
	 * Last friend-lookup result; showHaveUserDialog reads it, so it must be set before that dialog
	 * opens.
	 */
	private IsHaveUser isHaveUser;

	/**
	 * Binds the payment-dialog buttons and the page widgets, then wires three radio groups that
	 * rewrite the shared price fields.
	 */
	@Override
	public void initComponent() {
		mPayDialogView = LayoutInflater.from(_context).inflate(
				R.layout.valuecenter_dialog, null);
		mZhiFuBao = (TextView) mPayDialogView
				.findViewById(R.id.value_pay_zhifubao);
		mWanYin = (TextView) mPayDialogView.findViewById(R.id.value_pay_wangyin);
		mWeiXin = (TextView) mPayDialogView.findViewById(R.id.value_pay_wexin);
		value_pay_card = (TextView) mPayDialogView
				.findViewById(R.id.value_pay_card);
		// The card option is hidden and gets no click listener, so only five payment choices reach
		// onClick.
		value_pay_card.setVisibility(View.GONE);
		mYinLian = (TextView) mPayDialogView.findViewById(R.id.value_pay_yilian);
		value_pay_bank_card_fast = (TextView) mPayDialogView
				.findViewById(R.id.value_pay_bank_card_fast);
		mCancel = (TextView) mPayDialogView.findViewById(R.id.value_pay_cancel);
		mZhiFuBao.setOnClickListener(this);
		mWanYin.setOnClickListener(this);
		mWeiXin.setOnClickListener(this);
		mYinLian.setOnClickListener(this);
		value_pay_bank_card_fast.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		rg_group1 = (RadioGroup) findViewById(R.id.rg_group1);
		rg_group1.setBackgroundResource(R.drawable.bg_member_mall);
		rb_hongxiu = (RadioButton) findViewById(R.id.rb_hongxiu);
		rb_zixiu = (RadioButton) findViewById(R.id.rb_zixiu);
		rb_guizu = (RadioButton) findViewById(R.id.rb_guizu);

		rg_group2 = (RadioGroup) findViewById(R.id.rg_group2);
		rb_hongxiu1 = (RadioButton) findViewById(R.id.rb_hongxiu1);
		rb_hongxiu2 = (RadioButton) findViewById(R.id.rb_hongxiu2);
		rb_hongxiu3 = (RadioButton) findViewById(R.id.rb_hongxiu3);
		rb_hongxiu4 = (RadioButton) findViewById(R.id.rb_hongxiu4);

		rg_group3 = (RadioGroup) findViewById(R.id.rg_group3);
		rb_zixiu1 = (RadioButton) findViewById(R.id.rb_zixiu1);

		ll_hongxiu = (LinearLayout) findViewById(R.id.ll_hongxiu);
		ll_zixiu = (LinearLayout) findViewById(R.id.ll_zixiu);

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		iv_guizu = (ImageView) findViewById(R.id.iv_guizu);
		iv_guizu.setBackgroundResource(R.drawable.guizu_tequan);
		iv_intro_xiuxing = (ImageView)findViewById(R.id.iv_intro_xiuxing);
		iv_intro_xiuxing.setBackgroundResource(R.drawable.xiuxing_tequan);
		
		tv_kaitong = (TextView) findViewById(R.id.tv_kaitong);
		tv_send_friend = (TextView) findViewById(R.id.tv_send_friend);
		tv_kaitong.setOnClickListener(this);
		tv_send_friend.setOnClickListener(this);

		// 默认红秀会员
		rg_group1.check(R.id.rb_hongxiu);
		// The default check above happens before this listener is attached, so it does not fire;
		// the field initializers (1 month, 10, ym 1, speed 5) already match that default.
		rg_group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// 选中红秀
				case R.id.rb_hongxiu: {
					ll_bottom.setVisibility(View.VISIBLE);
					ll_hongxiu.setVisibility(View.VISIBLE);
					ll_zixiu.setVisibility(View.GONE);
					iv_guizu.setVisibility(View.GONE);
					// Checking rb_hongxiu1 may fire the rg_group2 listener, and the values set
					// after it repeat the same monthly plan, so the end state matches either way.
					viptype = 1;
					rg_group2.check(R.id.rb_hongxiu1);
					paymonths = 1;
					totalmoney = 10;
					ym = 1;
					upspeed = 5;
				}
					break;
				// 选中紫秀
				case R.id.rb_zixiu: {
					ll_bottom.setVisibility(View.VISIBLE);
					ll_hongxiu.setVisibility(View.GONE);
					ll_zixiu.setVisibility(View.VISIBLE);
					iv_guizu.setVisibility(View.GONE);
					viptype = 2;
					rg_group3.check(R.id.rb_zixiu1);
					paymonths = 12;
					totalmoney = 200;
					ym = 2;
					upspeed = 15;
				}
					break;
				// 选中贵族
				case R.id.rb_guizu: {
					// The noble tier changes only which views are visible; viptype and the price
					// fields keep whatever the previous tier set.
					ll_bottom.setVisibility(View.GONE);
					iv_guizu.setVisibility(View.VISIBLE);
				}
					break;

				}

			}
		});

		// Also checked before its listener is attached, so the initial selection changes no
		// fields.
		rg_group2.check(R.id.rb_hongxiu1);
		rg_group2
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each period sets a fixed price and flags; for example, the 3-month
						// option gives paymonths 3, totalmoney 30, ym 1 and upspeed 5.
						switch (checkedId) {
						// 选中月
						case R.id.rb_hongxiu1: {
							paymonths = 1;
							totalmoney = 10;
							ym = 1;
							upspeed = 5;
						}
							break;
						// 选中季度
						case R.id.rb_hongxiu2: {
							paymonths = 3;
							totalmoney = 30;
							ym = 1;
							upspeed = 5;
						}
							break;
						case R.id.rb_hongxiu3: {
							paymonths = 6;
							totalmoney = 60;
							ym = 1;
							upspeed = 10;
						}
							break;
						// Only the 12-month plan switches ym to 2 and upspeed to 15, and it costs
						// 100 rather than 12 × 10.
						case R.id.rb_hongxiu4: {
							paymonths = 12;
							totalmoney = 100;
							ym = 2;
							upspeed = 15;
						}
							break;
						}
					}
				});
		// The only button in this group sets the same values the rb_zixiu branch above sets: 12
		// months for 200.
		rg_group3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_zixiu1: {
					paymonths = 12;
					totalmoney = 200;
					ym = 2;
					upspeed = 15;
				}
					break;
				}
			}
		});
	}

	/**
	 * Empty: all prices are fixed in the listeners, and nothing is fetched when the screen opens.
	 */
	@Override
	public void loadData() {
	}

	// 业务类型
	private int mbyServiceType;
	private int mbyUserLevel;

	private String TAG = "MemberMallActivity";

	/**
	 * Only drops the progress dialog; cancelProgressDialog checks for null, so a late reply after
	 * this does not crash.
	 */
	@Override
	public void clear() {
		_dialog = null;
	}

	@Override
	public void goBack() {
		clear();
		this.finish();
	}

	/**
	 * Set by the button that opened the flow, then read by every payment branch for the signature
	 * and the request.
	 */
	private String buytype = "";// myself:自己买,friend:代替朋友买
	private String paytype = "";
	/**
	 * These defaults must match the rb_hongxiu1 values in the rg_group2 listener, because no
	 * listener runs for the initial selection.
	 */
	private int paymonths = 1;
	private int viptype = 1;
	private int totalmoney = 10;
	private int ym = 1;
	private int upspeed = 5;
	/**
	 * Copied from the local account in initVars; it goes into both the signature and the request.
	 */
	private long uid = 0;
	private String payform = "android";
	private int cp_id = 11;
	/**
	 * Set to the friend's user id only in showHaveUserDialog; the web URLs add it only when
	 * buytype is friend.
	 */
	private long starlist = 0;
	/**
	 * Recomputed in every payment branch as an MD5 over
	 * buytype|paytype|key|totalmoney|uid|payform; the other plan fields are not covered by it.
	 */
	private String sign = "";

	/**
	 * Routes page buttons into the login, friend or payment dialogs, and routes payment-dialog
	 * buttons into a background order or a web page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: {
			goBack();
		}
			break;
		case R.id.tv_kaitong: {
			// A self-purchase first passes the NoKaiTong check; the friend button below skips that
			// check.
			if (NoKaiTong() != true) {
				buytype = "myself";
				if (Constant.isGuest()) {
					showLoginDialog();
				} else {
					showPayDialog();
				}
			}
		}
			break;
		case R.id.tv_send_friend: {
			buytype = "friend";
			if (Constant.isGuest()) {
				showLoginDialog();
			} else {
				showFriendDialog();
			}
		}
			break;

		case R.id.value_pay_yilian: {
			cancelPayDialog();
			// This is the only branch that shows the progress dialog; mHandler hides it when the
			// order reply arrives.
			_dialog.setMessage(getString(R.string.text_valuecenter_yilian_order));
			_dialog.show();
			paytype = "payeco";
			// For example, buying for yourself with totalmoney 10 and payform android signs
			// "myself|payeco|<key>|10|<uid>|android".
			sign = UtilMD5
					.EncoderByMD5(new StringBuffer().append(buytype)
							.append("|").append(paytype).append("|")
							.append("YOUR_SIGN_KEY").append("|")
							.append(totalmoney).append("|").append(uid)
							.append("|").append(payform).toString());
			// Positional order matters to TaskManager: type, pay type, tier, months, money, ym,
			// speed, uid, form, cp_id, starlist, sign.
			String[] params = { "" + buytype, "" + paytype, "" + viptype,
					"" + paymonths, "" + totalmoney, "" + ym, "" + upspeed,
					"" + uid, "" + payform, "" + cp_id, "" + starlist, "" + sign };
			for (int i = 0; i < params.length; i++) {
				UtilLog.log(TAG, "" + params[i] + ",");
			}
			// Runs in the background; mHandler receives 20001 with a String order to pass to the
			// Payeco plugin, or 20002 on failure.
			TaskManager.MallyiLianCharge(mHandler, params);
		}
			break;
		case R.id.value_pay_zhifubao: {
			paytype = "zfbapp";
			cancelPayDialog();
			sign = UtilMD5
					.EncoderByMD5(new StringBuffer().append(buytype)
							.append("|").append(paytype).append("|")
							.append("YOUR_SIGN_KEY").append("|")
							.append(totalmoney).append("|").append(uid)
							.append("|").append(payform).toString());
			// Alipay, online banking and fast bank card all build this same query string and
			// differ only in paytype.
			String url = "buytype=" + buytype + "&paytype=" + paytype
					+ "&viptype=" + viptype + "&paymonths=" + paymonths
					+ "&totalmoney=" + totalmoney + "&ym=" + ym + "&upspeed="
					+ upspeed + "&uid=" + uid + "&payform=" + payform
					+ "&cp_id=" + cp_id + "&sign=" + sign;
			// starlist is appended only for friend purchases, so a self-purchase URL never carries
			// a friend id.
			if (buytype.equals("friend")) {
				url = url + "&starlist=" + starlist;
			}
			goInWeb(url);
		}
			break;
		case R.id.value_pay_cancel: {
			cancelPayDialog();
		}
			break;
		// Sends the same task as Payeco but with paytype wechat; no progress dialog is shown, and
		// the reply is expected as 20003 with a JSONObject.
		case R.id.value_pay_wexin: {
			cancelPayDialog();
			paytype = "wechat";
			sign = UtilMD5
					.EncoderByMD5(new StringBuffer().append(buytype)
							.append("|").append(paytype).append("|")
							.append("YOUR_SIGN_KEY").append("|")
							.append(totalmoney).append("|").append(uid)
							.append("|").append(payform).toString());
			String[] params = { "" + buytype, "" + paytype, "" + viptype,
					"" + paymonths, "" + totalmoney, "" + ym, "" + upspeed,
					"" + uid, "" + payform, "" + cp_id, "" + starlist, "" + sign };
			for (int i = 0; i < params.length; i++) {
				UtilLog.log(TAG, "" + params[i] + ",");
			}
			TaskManager.MallyiLianCharge(mHandler, params);
		}
			break;
		case R.id.value_pay_bank_card_fast: {
			paytype = "ppPay";
			cancelPayDialog();
			sign = UtilMD5
					.EncoderByMD5(new StringBuffer().append(buytype)
							.append("|").append(paytype).append("|")
							.append("YOUR_SIGN_KEY").append("|")
							.append(totalmoney).append("|").append(uid)
							.append("|").append(payform).toString());
			String url = "buytype=" + buytype + "&paytype=" + paytype
					+ "&viptype=" + viptype + "&paymonths=" + paymonths
					+ "&totalmoney=" + totalmoney + "&ym=" + ym + "&upspeed="
					+ upspeed + "&uid=" + uid + "&payform=" + payform
					+ "&cp_id=" + cp_id + "&sign=" + sign;
			if (buytype.equals("friend")) {
				url = url + "&starlist=" + starlist;
			}
			goInWeb(url);
		}

			break;
		case R.id.value_pay_wangyin: {
			paytype = "bankapp";
			cancelPayDialog();
			sign = UtilMD5
					.EncoderByMD5(new StringBuffer().append(buytype)
							.append("|").append(paytype).append("|")
							.append("YOUR_SIGN_KEY").append("|")
							.append(totalmoney).append("|").append(uid)
							.append("|").append(payform).toString());
			String url = "buytype=" + buytype + "&paytype=" + paytype
					+ "&viptype=" + viptype + "&paymonths=" + paymonths
					+ "&totalmoney=" + totalmoney + "&ym=" + ym + "&upspeed="
					+ upspeed + "&uid=" + uid + "&payform=" + payform
					+ "&cp_id=" + cp_id + "&sign=" + sign;
			if (buytype.equals("friend")) {
				url = url + "&starlist=" + starlist;
			}
			goInWeb(url);
		}
			break;
		}
	}

	/**
	 * Asks for a friend's account number and starts a user lookup; mHandler gets 192 with the
	 * result or 193 on failure.
	 */
	private void showFriendDialog() {
		final EditText et_id = new EditText(_context);

		new AlertDialog.Builder(_context).setView(et_id)
				.setMessage("请输入您朋友的账号")
				.setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String id_friend = et_id.getText().toString();
						// The digits-only check turns empty or non-numeric input into a toast
						// instead of a lookup.
						if (!id_friend.equals("")&& id_friend.matches("[0-9]+")) {
							TaskManager.isHaveUser(mHandler,
									Long.parseLong(id_friend));
						}else{
							Toast.makeText(_context, "请正确输入朋友的账号",Toast.LENGTH_SHORT).show();
						}
					}
				}).show();
	}

	/**
	 * Returns true, after showing a toast, when a self-purchase must stop. Service type 2 always
	 * blocks; service type 1 blocks only the tier-1 plan at levels 128 to 136, so level 130 buying
	 * viptype 1 is stopped.
	 */
	private boolean NoKaiTong() {
		if (mbyServiceType == 2) {
			Toast.makeText(_context, "已经是贵族了", Toast.LENGTH_SHORT).show();
			return true;
		} else if (mbyServiceType == 1 && viptype == 1 && mbyUserLevel >= 128
				&& mbyUserLevel < 137) {
			Toast.makeText(_context, "已经是紫秀了，不能购买红秀", Toast.LENGTH_SHORT)
					.show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Passes the prepared query string to the web payment activity under the Constant key; that
	 * activity handles the rest of the flow.
	 */
	private void goInWeb(String str) {
		Intent intent = new Intent(_context,
				MalllWangYinAndZhiFuBaoWebActivity.class);
		intent.putExtra(Constant.MallWangYinAndZhiFuBaoStr, str);
		_context.startActivity(intent);
	}

	/**
	 * Checks that the dialog is showing first, so it is a no-op when the dialog was never created
	 * or is already closed.
	 */
	private void cancelPayDialog() {
		if (mPayDialogDialog != null && mPayDialogDialog.isShowing()) {
			mPayDialogDialog.dismiss();
			mPayDialogDialog.cancel();
		}
	}

	/**
	 * The dialog is shown before the shared view is passed to showDialog, with offsets 0, 0.
	 */
	private void showPayDialog() {
		if (mPayDialogDialog == null) {
			mPayDialogDialog = new CustomAnimDialog(_context);
		}
		mPayDialogDialog.show();
		mPayDialogDialog.showDialog(mPayDialogView, 0, 0);
	}

	/**
	 * Builds a new dialog on each call; mCancelBtn is bound to the login view and opens the login
	 * screen, while mLoginBtn only closes the dialog.
	 */
	private void showLoginDialog() {
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View view = LayoutInflater.from(_context).inflate(
				R.layout.login_dialog, null);
		dialog.addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mCancelBtn = (TextView) view.findViewById(R.id.login_dialog_login);
		mLoginBtn = (TextView) view.findViewById(R.id.login_dialog_cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_context.startActivity(new Intent(_context,
						LivingLoginActivity.class));
				mCancelBtn.setTextColor(_context.getResources().getColor(
						R.color.text_color_blue));
				mLoginBtn.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mLoginBtn.setTextColor(_context.getResources().getColor(
						R.color.text_color_blue));
				mCancelBtn.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Every message hides the progress dialog first, so a failure reply also clears the Payeco
	 * loading state.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelProgressDialog();
			switch (msg.what) {
			// 易联下单成功
			case 20001: {
				// The cast needs the 20001 payload to be a String; it is passed unchanged to the
				// Payeco plugin.
				String upPay = (String) msg.obj;
				toYiLianPay(upPay);

			}
				break;
			case 20002: {
				Toast.makeText(_context,
						R.string.text_valuecenter_yilian_order_fail,
						Toast.LENGTH_SHORT).show();
			}
				break;
			// 微信下单成功
			case 20003: {
				// The 20003 payload must be a JSONObject holding the WeChat pay fields read in
				// toWeiXinPay.
				JSONObject jsonObject = (JSONObject) msg.obj;
				toWeiXinPay(jsonObject);
			}
				break;
			case 20004: {
				Toast.makeText(_context,
						R.string.text_valuecenter_yilian_order_fail,
						Toast.LENGTH_SHORT).show();
			}
				break;
			case 192: {
				isHaveUser = (IsHaveUser) msg.obj;
				// A user id of 0 in the lookup result means no such account; any other id opens
				// the friend confirmation dialog.
				if (isHaveUser.getUser_id() == 0) {
					showNoHaveUserDialog();
				} else {
					showHaveUserDialog();
				}
			}
				break;
			case 193: {
				Toast.makeText(_context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
			}
				break;
			// This is the last case, so the missing break has no effect; any other code only hides
			// the progress dialog.
			case 3: {
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
			}
			}
		}

		// A member of the anonymous Handler that reads the activity's _dialog and skips it once
		// clear() has set it to null.
		private void cancelProgressDialog() {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
		}
	};

	private IWXAPI mWXAPI;

	/**
	 * Starts the Payeco plugin screen with the order string in the bundle under the key upPay.Req.
	 */
	private void toYiLianPay(String upPay) {
		UtilLog.log(TAG, " 跳转到易联支付____________________");
		Intent intent = new Intent();
		intent.setClass(this, PayecoPluginLoadingActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("upPay.Req", upPay);
		intent.putExtras(mBundle);
		this.startActivity(intent);
	}

	/**
	 * Copies six fields of the order reply into a PayReq and sends it through the WeChat API. Each
	 * value is trimmed, and a missing key throws JSONException.
	 */
	private void toWeiXinPay(JSONObject jsonObject) {
		PayReq req = new PayReq();
		try {
			req.appId = "YOUR_WECHAT_APP_ID";
			req.partnerId = String.valueOf(jsonObject.get("partnerid")).trim();
			req.prepayId = String.valueOf(jsonObject.get("prepayid")).trim();
			req.nonceStr = String.valueOf(jsonObject.get("noncestr")).trim();
			req.timeStamp = String.valueOf(jsonObject.get("timestamp")).trim();
			req.packageValue = String.valueOf(jsonObject.get("package")).trim();
			req.sign = String.valueOf(jsonObject.get("sign")).trim();
			mWXAPI.sendReq(req);

		} catch (JSONException e) {
			// Any missing field aborts the request, so WeChat is never given a partly filled
			// PayReq.
			e.printStackTrace();
			Toast.makeText(_context, R.string.text_valuecenter_yilian_order_fail,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Bound in initComponent; the tier listener switches these groups and layouts between visible
	 * and gone.
	 */
	private RadioGroup rg_group1;
	private RadioButton rb_hongxiu;
	private RadioButton rb_zixiu;
	private RadioButton rb_guizu;
	private RadioGroup rg_group2;
	private RadioButton rb_hongxiu1;
	private RadioButton rb_hongxiu2;
	private RadioButton rb_hongxiu3;
	private RadioButton rb_hongxiu4;
	private RadioGroup rg_group3;
	private RadioButton rb_zixiu1;
	private LinearLayout ll_bottom;
	private ImageView iv_guizu;

	private TextView tv_kaitong;
	private TextView tv_send_friend;
	private ImageView iv_back;
	private LinearLayout ll_hongxiu;
	private LinearLayout ll_zixiu;

	private ImageView iv_intro_xiuxing;

	/**
	 * Shown when the lookup returned user id 0; it only has a dismiss button, so the user has to
	 * start the friend flow again.
	 */
	private void showNoHaveUserDialog() {
		new AlertDialog.Builder(_context)
				.setMessage("您输入的账号有误，请核对后输入")
				.setNegativeButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Shows the looked-up friend's name, id and avatar; confirming opens the same payment dialog
	 * used for self-purchases.
	 */
	protected void showHaveUserDialog() {
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View view = LayoutInflater.from(_context).inflate(
				R.layout.member_mall_send_friend_dialog_item, null);
		TextView tv_friend_name = (TextView) view.findViewById(R.id.tv_friend_name);
		TextView tv_friend_id = (TextView) view.findViewById(R.id.tv_friend_id);
		ImageView iv_friend_pic = (ImageView) view
				.findViewById(R.id.iv_friend_pic);

		tv_friend_name.setText(isHaveUser.getNick_nm());
		tv_friend_id.setText("ID:" + isHaveUser.getUser_id());
		// This is the only place starlist is set, so a friend purchase always uses the id
		// confirmed here.
		starlist = isHaveUser.getUser_id();
		setImagePhoto(isHaveUser, iv_friend_pic);
		dialog.addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mFriendCancel = (TextView) view.findViewById(R.id.login_dialog_cancel);
		mFriendCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		mFriendTrue = (TextView) view.findViewById(R.id.login_dialog_login);
		mFriendTrue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialog.cancel();
				showPayDialog();
			}
		});
		dialog.show();

		WindowManager windowManager = MemberMallActivity.this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Integer division happens first, so a 1080-pixel display gives 1080 / 3 * 2 = 720, and a
		// 1000-pixel display gives 333 * 2 = 666.
		lp.width = display.getWidth() / 3 * 2;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Picks a local drawable or a remote image from the photo number, and uses a cached bitmap
	 * before falling back to an async download.
	 */
	private void setImagePhoto(IsHaveUser isHaveUser, ImageView iv_avatar) {
		UtilLog.log(TAG, "是否执行了设置用户头像--------------");
		int num = isHaveUser.getPhoto_num();
		int i = this.getResources().getIdentifier("icon" + num, "drawable",
				this.getPackageName());
		// getIdentifier returns 0 when no drawable named "icon" plus the number exists, so only
		// numbers without a bundled icon take the remote path.
		if (i > 0) {
			iv_avatar.setImageResource(R.drawable.none_pic_user);
		} else {
			String url;
			// Numbers below 32000 use a shared face image named by the number; larger ones use a
			// per-user upload named userId_num, such as 123_32001.png.
			if (num < 32000) {
				url = "http://images.example/uc/client/3.0/face/80/" + num + ".png";
			} else {
				url = "http://game.example/upload/uploadimg/" + isHaveUser.getUser_id() + "_"
						+ num + ".png";
			}

			if (!UtilString.isEmpty(url)) {
				iv_avatar.setTag(url);
				// The cache key is the file name after the last slash, such as 5.png, stored under
				// /photo.
				Bitmap bmp = UtilImage.getBitmap(
						url.substring(url.lastIndexOf("/") + 1), "/photo");

				// On a cache miss the image is fetched asynchronously, and the tag set above links
				// the result to this view.
				if (bmp == null) {
					/* 赋值给内部类使用的变量 */
					final ImageView iv = iv_avatar;
					UtilImage.getBitmap(url, "/photo",
							new UtilImage.ImageCallback() {
								// The tag check drops a late image if the view has since been
								// given another address, and a null bitmap leaves the current
								// image.
								public void imageLoaded(Bitmap bmp, String imageUrl) {
									// 只在标签仍是该地址时设置图片
									if (((String) iv.getTag()).equals(imageUrl)) {
										if (bmp != null) {
											bmp = UtilImage.toRoundBitmap(bmp);
											iv.setImageBitmap(bmp);
										}
									}
								}
							}, _context);
				} else {
					// Cached bitmaps get the same round crop as downloaded ones, so both paths
					// look alike.
					iv_avatar.setImageBitmap(UtilImage.toRoundBitmap(bmp));
				}
			}
		}

	}

}
