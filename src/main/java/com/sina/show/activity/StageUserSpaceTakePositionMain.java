/*
 * Lets the user bid roses for a ranking position. onResume asks TaskManager for the current
 * standing, which arrives on mHandler as message 618. That reply fills the top bid, balance and
 * own bid, and labels the button grab or add depending on whether the user has bid yet. The bid
 * button reads the two wheels and asks for confirmation, then builds a JSON request, RSA-encrypts
 * it in 32-character slices and sends it. The answer arrives as message 620, and a success
 * triggers a fresh 618 query.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.custom.wheelview.ArrayWheelAdapter;
import com.sina.show.activity.custom.wheelview.NumericWheelAdapter;
import com.sina.show.activity.custom.wheelview.WheelView;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageSpaceTakeOrAdd;
import com.sina.show.info.InfoStageSpaceTakePositionQueryList;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilMD5;
import com.sina.show.util.UtilSina;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StageUserSpaceTakePositionMain extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = StageUserSpaceActivity.class
			.getSimpleName();

	private Context _context;
	private LinearLayout mLlTitle;

	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private TextView mTvFirstBadding;
	private TextView mTvMyBadding;
	private TextView mTvMyBalance;
	private Button mBtTakePosition;

	private WheelView mWheelLeft;
	private WheelView mWheelRight;

	/**
	 * Last standing from the server; it is null until the first 618 reply and is checked before a
	 * bid is sent.
	 */
	private InfoStageSpaceTakePositionQueryList takePositionQueryList;

	/**
	 * Bid as a digit string built from both wheels; initJosnString reads it again when the bid is
	 * confirmed.
	 */
	private String rosesNum;

	/**
	 * The 32-character slices of the JSON request, rebuilt by each cutOut32String call.
	 */
	private List<String> strList;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 618:// 抢位查询结果
				takePositionQueryList = (InfoStageSpaceTakePositionQueryList) msg.obj;
				// An own bid of "0" means no bid yet, so the button offers grabbing; otherwise it
				// offers raising the bid.
				if (takePositionQueryList.isResult()) {
					mTvFirstBadding.setText(takePositionQueryList.getTop1());
					mTvMyBalance.setText(takePositionQueryList.getAmount());
					mTvMyBadding.setText(takePositionQueryList.getCur());
					if (takePositionQueryList.getCur().equals("0")) {
						mBtTakePosition.setText(getString(R.string.grab));
					} else {
						mBtTakePosition.setText(getString(R.string.add_to));
					}

				} else {
					Toast.makeText(_context, takePositionQueryList.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 620:// 抢位或加价结果

				InfoStageSpaceTakeOrAdd mTakeOrAdd = (InfoStageSpaceTakeOrAdd) msg.obj;
				// On success the standing is queried again, so the labels and button reflect the
				// new bid.
				if (mTakeOrAdd.isResult()) {
					Toast.makeText(_context, "抢位成功", Toast.LENGTH_SHORT).show();

					TaskManager
							.getStageUserSpaceTakePostionQueryList(mHandler);

				} else {
					String res = mTakeOrAdd.getMsg();
					Toast.makeText(_context, "抢位失败" + res, Toast.LENGTH_SHORT)
							.show();
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_take_position_main);

		initVars();
		initComponent();
		loadData();

	}

	@Override
	public void initVars() {
		_context = this;
	}

	@Override
	public void initComponent() {
		mLlTitle = (LinearLayout) findViewById(R.id.frame_title_lin);

		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(Button.VISIBLE);
		mImgLeft.setOnClickListener(this);

		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mBtnRight.setVisibility(Button.VISIBLE);
		mBtnRight.setOnClickListener(this);
		mBtnRight
				.setBackgroundResource(R.drawable.stage_space_pay_img);

		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.grab);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);

		mTvFirstBadding = (TextView) findViewById(R.id.tv_take_postiton_first_bidding);
		mTvMyBadding = (TextView) findViewById(R.id.tv_take_postiton_my_bidding);
		mTvMyBalance = (TextView) findViewById(R.id.tv_take_postiton_my_balance);
		mBtTakePosition = (Button) findViewById(R.id.bt_take_postiton_take_position_button);
		mBtTakePosition.setOnClickListener(this);

		mWheelLeft = (WheelView) findViewById(R.id.wheelv_take_pos_money_left);
		mWheelRight = (WheelView) findViewById(R.id.wheelv_take_pos_money_right);

		// The left wheel is built with bounds 1 and 99. The right wheel appends zero to four
		// zeros, so the largest bid, "99" plus "0000", is 990000, well within int range for
		// parseInt.
		mWheelLeft.setAdapter(new NumericWheelAdapter(1, 99));
		mWheelLeft.TEXT_SIZE = 28;
		mWheelLeft.setCurrentItem(1);
		mWheelRight.setAdapter(new ArrayWheelAdapter<String>(new String[] { "",
				"0", "00", "000", "0000" }));
		mWheelRight.setLabel(getString(R.string.number_roses).toString());
		mWheelRight.TEXT_SIZE = 28;

	}

	@Override
	public void loadData() {

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;

		case R.id.frame_title_img_right:
			Intent intent = new Intent(_context,
					PiazzaValueCenterActivity.class);
			intent.putExtra("activityGroup", 2);
			startActivity(intent);

			break;

		case R.id.bt_take_postiton_take_position_button:
			// String concatenation, not arithmetic: "12" and "000" give "12000", and the empty
			// first entry of the right wheel adds nothing.
			rosesNum = "" + mWheelLeft.getAdapter().getItem(mWheelLeft.getCurrentItem())
					+ mWheelRight.getAdapter().getItem(mWheelRight.getCurrentItem());
			String rankingNum = getResources().getString(
					R.string.rankings_bid_num);
			takePositionDialog(_context, String.format(rankingNum, rosesNum));
			break;

		default:
			break;
		}
	}

	public void takePositionDialog(Context context, String roseNum) {
		new AlertDialog.Builder(context).setMessage(roseNum)
				.setNegativeButton(R.string.base_logout_cancle,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton(R.string.rankings_bid,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Without a loaded standing, ifTakeOrAdd has no current bid to
								// read, so confirming does nothing.
								if (takePositionQueryList == null) {
									return;
								}
								// Shows the chosen bid at once, before the server answers.
								mTvMyBadding.setText(rosesNum);
								
								
								initJosnString();
								
								
								
							}

						}).show();

	}
	
	/**
	 * Assembles the bid request and sends it encrypted. amount is the parsed rosesNum, pwd the MD5
	 * of the stored password, and type 0 for a first grab or 1 for a raise. The user id, a fixed
	 * pid and the current time under random complete the request. A JSONException only prints a
	 * trace, leaving the remaining fields out.
	 */
	public void  initJosnString(){
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("amount", Integer.parseInt(rosesNum));
			jsonObj.put("pwd", UtilMD5.EncoderByMD5(AppKernelManager.localUserInfo.getPassword()));
			jsonObj.put("type", ifTakeOrAdd());
			jsonObj.put("user_id", AppKernelManager.localUserInfo.getAiUserId());
			jsonObj.put("pid", 11);
			jsonObj.put("random",System.currentTimeMillis()); // 随机数

		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		// 按32字符分段后逐段RSA加密
		cutOut32String(jsonObj.toString());
		
		String encryptionString = "";

		// Each slice is encrypted separately, and the results are joined in order into one string
		// for TaskManager.
		for (int i = 0; i < strList.size(); i++) {
			encryptionString += UtilSina.rsaEncryption(strList.get(i));
		}
		
		TaskManager.getStageUserSpaceTakePostionOrAdd(mHandler,
				encryptionString);
		
	}

	/**
	 * Splits the text into consecutive 32-character slices, the last one shorter. For example, a
	 * 70-character string gives [0,32), [32,64) and [64,70), because end is clamped to the length
	 * once it would pass it.
	 */
	private void cutOut32String(String josString) {
		StringBuffer strTest = new StringBuffer(josString);
		strList = new ArrayList<String>();

		int start = 0;
		int end = start + 32;

		while (start < strTest.length()) {
			String tempStr = strTest.substring(start, end);
			strList.add(tempStr);
			start = end;
			end += 32;
			if (end >= strTest.length()) {
				end = strTest.length();
			}
		}

	}

	/**
	 * Returns 0 when the user has no bid yet (cur is "0") and 1 to raise an existing bid;
	 * takePositionQueryList must be non-null.
	 */
	private int ifTakeOrAdd() {
		return takePositionQueryList.getCur().equals("0") ? 0 : 1;
	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {
		clear();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queried on every resume, so returning from the screen opened by the right button
		// refreshes the balance shown.
		TaskManager.getStageUserSpaceTakePostionQueryList(mHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both key-down and key-up so nothing else handles it. Finishing
		// happens only on key-down, so once per press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
