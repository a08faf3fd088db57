/*
 * Loads a room's fund and wage figures for the local user, shows them and lets the user claim
 * today's wage. onCreate binds the views, builds a popup dialog and then sends the room id and
 * user id to TaskManager together with mHandler. Results come back to mHandler as messages 174 to
 * 177, which fill the fields, update the claim button or show a toast. The progress dialog is
 * shared by the load and claim requests and is dismissed on every reply.
 */
package com.sina.show.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoWage;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

public class RoomWageActivity extends BaseActivity implements
		BaseInterface, View.OnClickListener {
	
	private static final String TAG = RoomWageActivity.class.getSimpleName();
	private ProgressDialog _dialog;
	private Context _context;

	private Button mImgLeft, mBtnRight, mBtn;
	private TextView mTxtTitleBig, mTxtTitleSmall;

	private Button mBtnOk;
	private Dialog mAlert;
	private TextView mTxtU;

	private TextView mTxtGjxAll, mTxtGjxUse, mTxtGjxToday, mTxtWageGet, mTxtTimeToday, mTxtTimeYestoday;

	private InfoWage mInfoWage;

	/**
	 * The progress dialog is dismissed before the switch, so success and failure replies both
	 * clear it. Case 176 relies on mInfoWage from an earlier 174 reply, because getWageSuc reads
	 * today_may_receive from it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}

			switch (msg.what) {
			case 174: // wage info loaded
				mInfoWage = (InfoWage) msg.obj;
				notifyView();
				break;
			case 175: // wage info load failed
				Toast.makeText(_context, R.string.roomwage_msg_loadfail,
						Toast.LENGTH_SHORT).show();
				break;
			case 177: // wage claim failed, obj holds the message
				Toast.makeText(_context, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 176: // wage claimed
				getWageSuc(msg.obj);
				break;
			}
		}
	};

	/**
	 * The button has three states. If is_wage is 0 it shows the grey, unclickable "no" text.
	 * Otherwise, if is_receive is 0 it shows the orange, clickable "get" text, and if not, the
	 * grey, unclickable "already" text. For example, is_wage=1 and is_receive=0 gives a button
	 * that can be claimed.
	 */
	private void notifyView() {
		mTxtGjxAll.setText("" + mInfoWage.total_room_fund);
		mTxtGjxUse.setText("" + mInfoWage.can_receive_fund);
		mTxtGjxToday.setText("" + mInfoWage.today_new_fund);
		mTxtWageGet.setText("" + mInfoWage.today_may_receive);
		mTxtTimeToday.setText("" + mInfoWage.today_online);
		mTxtTimeYestoday.setText("" + mInfoWage.yesterday_online);

		// The button is made clickable first, and two of the three branches below disable it
		// again.
		mBtn.setVisibility(View.VISIBLE);
		mBtn.setClickable(true);
		if (mInfoWage.is_wage == 0) {
			mBtn.setText(R.string.roomwage_btn_no);
			mBtn.setTextColor(Color.rgb(102, 102, 102));
			mBtn.setClickable(false);
			mBtn.setBackgroundResource(R.drawable.living_login_btn_regist);
		} else {
			if (mInfoWage.is_receive == 0) {
				mBtn.setText(R.string.roomwage_btn_get);
				mBtn.setTextColor(Color.rgb(255, 92, 38));
				mBtn.setBackgroundResource(R.drawable.room_main_edit_bg);
			} else {
				mBtn.setText(R.string.roomwage_btn_alreday);
				mBtn.setTextColor(Color.rgb(102, 102, 102));
				mBtn.setClickable(false);
				mBtn.setBackgroundResource(R.drawable.living_login_btn_regist);
			}
		}
	}

	/**
	 * The credited amount shown in the popup comes from mInfoWage, not from the reply. The msg
	 * argument is used only as toast text when there is no popup, so in that case it must be a
	 * String.
	 */
	private void getWageSuc(Object msg) {
		mTxtU.setText("+" + mInfoWage.today_may_receive + getString(R.string.gameegg_str_upoint));
		mBtn.setText(R.string.roomwage_btn_alreday);
		mBtn.setClickable(false);
		mBtn.setBackgroundResource(R.drawable.living_login_btn_regist);
		if (mAlert != null) {
			mAlert.show();
		} else {
			Toast.makeText(_context, (String) msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.room_wage);

		// The order matters: initVars sets _context, which initComponent uses for the Dialog and
		// the inflate call. The views must be bound before loadData, whose reply goes to
		// notifyView.
		initVars();
		initComponent();
		loadData();
	}

	// 初始化全局变量
	@Override
	public void initVars() {
		_context = this;
	}

	// 初始化控件
	@Override
	public void initComponent() {

		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.roomwage_title);

		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mTxtGjxAll = (TextView) findViewById(R.id.room_wage_txt_gjx_all);
		mTxtGjxUse = (TextView) findViewById(R.id.room_wage_txt_gjx_use);
		mTxtGjxToday = (TextView) findViewById(R.id.room_wage_txt_gjx_today);
		mTxtWageGet = (TextView) findViewById(R.id.room_wage_txt_wage_today);
		mTxtTimeToday = (TextView) findViewById(R.id.room_wage_txt_time_today);
		mTxtTimeYestoday = (TextView) findViewById(R.id.room_wage_txt_time_yestoday);

		mBtn = (Button) findViewById(R.id.room_wage_btn);
		mBtn.setOnClickListener(this);

		mAlert = new Dialog(_context, R.style.MyDialog);
		LinearLayout layout = (LinearLayout) LinearLayout.inflate(_context,
				R.layout.room_wage_dialog, null);
		mTxtU = (TextView) layout.findViewById(R.id.room_wage_dialog_txt_u);
		mBtnOk = (Button) layout.findViewById(R.id.room_wage_dialog_btn);
		mBtnOk.setOnClickListener(this);
		mAlert.setContentView(layout);

	}

	// 加载数据
	@Override
	public void loadData() {
		// When offline, nothing is requested and no dialog is shown, so the fields keep their
		// layout defaults.
		if (Constant.isNetConnect) { //有网加载数据
			if (_dialog == null) {
				_dialog = new ProgressDialog(this);
			}
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();

			// The request payload is room id first, then user id, the same order that the claim in
			// onClick sends.
			Object[] obj = new Object[2];
			obj[0] = AppKernelManager.localUserInfo.getInfoRoom().getId();
			obj[1] = AppKernelManager.localUserInfo.getAiUserId();
			TaskManager.roomWageMsg(mHandler, obj);
		}
	}

	@Override
	public void onClick(View v) {
		Object obj;

		switch (v.getId()) {

		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.room_wage_btn:

			// A new dialog is created only if loadData made none, for example after an offline
			// start or after clear(). Its owner is the parent activity.
			if (_dialog == null) {
				_dialog = new ProgressDialog(RoomWageActivity.this.getParent());
			}
			_dialog.setMessage(getString(R.string.dialog_wage_get));
			_dialog.show();

			obj = new Object[2];
			((Object[]) obj)[0] = AppKernelManager.localUserInfo.getInfoRoom()
					.getId();
			((Object[]) obj)[1] = AppKernelManager.localUserInfo.getAiUserId();
			TaskManager.roomWageGet(mHandler, (Object[]) obj);
			break;
		case R.id.room_wage_dialog_btn:
			if (mAlert != null && mAlert.isShowing()) {
				mAlert.dismiss();
			}
			break;
		}

	}

	// 回退处理
	@Override
	public void goBack() {
		// clear() only drops the reference to the progress dialog; it does not dismiss it.
		clear();
		finish();
	}

	// 清理
	@Override
	public void clear() {
		_dialog = null;
	}

	// 退出事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back key press is handled here. Every other key is passed to getParent(), so this
		// activity is expected to run inside a parent activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			goBack();
			return true;
		}

		return this.getParent().onKeyDown(keyCode, event);

	}

}
