/*
 * Lets the user send roses to another user and shows the user's own rose balance. Each onResume
 * shows a progress dialog and asks TaskManager for the balance. The reply comes to mHandler, which
 * dismisses the dialog on every message before updating the balance view or showing an error. The
 * pay button checks the inputs and asks for confirmation; initJosnString then builds a JSON
 * request, RSA-encrypts it in 32-character chunks cut by cutOut32String, and sends the joined
 * ciphertext. A successful send queries the balance again, so the shown amount follows the server.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageSpaceSendRose;
import com.sina.show.info.InfoStageSpaceTakePositionQueryList;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilMD5;
import com.sina.show.util.UtilSina;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StageUserSpaceMyRose extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = StageUserSpaceActivity.class
			.getSimpleName();
	private Button mImgLeft;
	private Button mBtnRight;
	private LinearLayout mLlTitle = null;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;

	private Context _context;
	private Button mBtSendUserPay;
	private ProgressDialog _dialog;

	private String roseNum;
	private String sendUserId;

	private TextView mTvMyroseNum;

	private TextView mFirstUer;
	private EditText mEtSendNum;
	private EditText mEtRoseToUser;

	private TextView mEostResult;
	private View mToastView;
	/**
	 * Optional recipient id passed by the caller; when present it prefills the recipient field.
	 */
	private String space_user_id;
	/**
	 * Chunks filled by cutOut32String and read right after by initJosnString; rebuilt on every
	 * send.
	 */
	private List<String> strList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_user_space_my_rose_main);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		space_user_id = getIntent().getStringExtra("space_user_id");
	}

	@Override
	public void initComponent() {
		mLlTitle = (LinearLayout) findViewById(R.id.frame_title_lin);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setBackgroundResource(R.drawable.stage_space_pay_img);
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.my_rose);

		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
		
		mTvMyroseNum = (TextView) findViewById(R.id.tv_stage_space_my_rose_num);
		mFirstUer = (TextView) findViewById(R.id.tv_stage_space_my_rose_first);
		mFirstUer.setText(Constant.mRoseFirstContent);
		mEtSendNum = (EditText) findViewById(R.id.et_stage_space_my_rose_send_num);
		mEtRoseToUser = (EditText) findViewById(R.id.et_stage_space_my_rose_to_user);
		if(space_user_id != null && space_user_id!= ""){
			mEtRoseToUser.setText(space_user_id);
		}
		
		mBtSendUserPay = (Button)findViewById(R.id.bt_stage_space_my_rose_pay);
		mBtSendUserPay.setOnClickListener(this);
		// Single layout reused by every custom toast; showToast writes the message into
		// mEostResult before showing it.
		mToastView = getLayoutInflater().inflate(R.layout.stagespacemyrose_toast, null);
		mEostResult = (TextView)mToastView.findViewById(R.id.myrose_fail_reason);
	}

	@Override
	public void loadData() {
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any reply ends the pending request, so the progress dialog is closed before the
			// message code is handled.
			if((_dialog!=null)&&(_dialog.isShowing())){
				_dialog.dismiss();
			}	
			switch (msg.what) {
			case 619:
				Toast.makeText(_context, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			case 618:
				// Balance reply: on success the amount text is replaced and animated; otherwise
				// the server message is toasted.
				takePositionQueryList = (InfoStageSpaceTakePositionQueryList) msg.obj;
				if(takePositionQueryList.isResult()){
					mTvMyroseNum.setText(takePositionQueryList.getAmount());
					//数字变化动画
					Animation hyperspaceJumpAnimation =AnimationUtils.loadAnimation
							(_context,R.anim.my_rose_num);
					mTvMyroseNum.startAnimation(hyperspaceJumpAnimation);
				}else{
					Toast.makeText(_context, takePositionQueryList.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 623:
				showToast("赠送超时");
				break;
			case 622:
				InfoStageSpaceSendRose sendRose = (InfoStageSpaceSendRose) msg.obj;
				
				if (sendRose.isResult()) {
					 showToast("赠送成功");
					 // Reopens the progress dialog and queries the balance again so the shown
					 // amount reflects the roses just sent; the balance reply closes the dialog.
					 if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();
					 TaskManager.getStageUserSpaceTakePostionQueryList(mHandler);
				}else{
					String res = sendRose.getMsg();
					showToast(res);
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.frame_title_img_right:
			Intent intent = new Intent(_context,
			PiazzaValueCenterActivity.class);
			intent.putExtra("activityGroup",2);
			startActivity(intent);
			break;
		case R.id.bt_stage_space_my_rose_pay:
			// Spaces are stripped from the amount wherever they occur; the recipient id is taken
			// exactly as typed.
			roseNum = mEtSendNum.getText().toString().replace(" ","").trim();
			sendUserId = mEtRoseToUser.getText().toString();
			// The send is refused when the recipient equals the local user id compared as text, or
			// when either field is empty; only then does the confirmation dialog appear with the
			// amount filled into rankings_send_num.
			if(!sendUserId.equals(AppKernelManager.localUserInfo.getAiUserId()+"")){
				if((roseNum != null) && (!roseNum.equals("")) && (sendUserId != null) && !sendUserId.equals("")){
					String rankingNum = getResources().getString(R.string.rankings_send_num);
					takePositionDialog(_context,String.format(rankingNum, roseNum));
				}else{
					Toast.makeText(_context, "不能为空", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(_context, "不能送给自己", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	/**
	 * Cancelling does nothing; confirming shows the progress dialog and starts the send with the
	 * roseNum stored at the button click.
	 */
	public void takePositionDialog(Context context,String roseNumLog) {

		new AlertDialog.Builder(context).setMessage(roseNumLog).setNegativeButton(
				R.string.base_logout_cancle, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton(R.string.roommain_video_btn_gift_send, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (_dialog == null) {
					_dialog = new ProgressDialog(_context);
				}
				_dialog.setCancelable(true);
				_dialog.setMessage(getString(R.string.dialog_loding_data));
				_dialog.show();
				initJosnString(roseNum);
			}
		}).show();
	}
	private void showToast(String content){
		Toast toast = new Toast(_context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		mEostResult.setText(content);
		toast.setView(mToastView);
		toast.show();
	}
	//Json
	public void initJosnString(String roseNum){
		// The request carries the recipient id, the local user's URL-encoded nickname, id and
		// MD5-hashed password, a millisecond timestamp, product id 11 and the amount.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("t_user",Long.parseLong(sendUserId));//被赠送用户
			jsonObj.put("f_nick",URLEncoder.encode(AppKernelManager.localUserInfo.getApszNickName()));//赠送用户昵称 local
			jsonObj.put("f_user",AppKernelManager.localUserInfo.getAiUserId());//赠送用户 local
			jsonObj.put("random",System.currentTimeMillis());//时间戳
			jsonObj.put("pid",11);//产品ID
			jsonObj.put("amount",Integer.parseInt(roseNum));//数量
			jsonObj.put("pwd",UtilMD5.EncoderByMD5(AppKernelManager.localUserInfo.getPassword()));//密码
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (NumberFormatException e2) {
			e2.printStackTrace();
			if((_dialog!=null)&&(_dialog.isShowing())){
				_dialog.dismiss();
			}
			return;
		}
		
		// Each chunk is encrypted separately and the results are joined in order, so the server
		// receives one string of per-chunk ciphertexts.
		cutOut32String(jsonObj.toString());
		String encryptionString = "";
		for(int i = 0;i<strList.size();i++){
			encryptionString += UtilSina.rsaEncryption(strList.get(i));
			System.out.println("每段加密字符======================="+encryptionString);
		}
		TaskManager.getStageUserSpaceSendRose(mHandler,encryptionString);
		System.out.println("加密后字符======================="+encryptionString);
	}
	/**
	 * Cuts jsonString into consecutive 32-character pieces with a shorter last piece; e.g. 70
	 * characters give [0,32), [32,64) and [64,70), because end is clamped to the length once it
	 * reaches or passes it.
	 */
	private void cutOut32String(String jsonString) {
		int start = 0;// 每次提取字符串的开始位置
		int end = start + 32;// 每次提取字符串的结束位置
		StringBuffer str = new StringBuffer(jsonString);
		String temp;// 临时变量，保存从jsonString中取出32位的字符串
		strList = new ArrayList<String>();
		while (start < str.length()) {
			temp = str.substring(start, end);
			strList.add(temp);
			System.out.println("分隔字符串======================="+temp.length());
			start = end;
			end = end + 32;
			System.out.println("end======================="+end);
			if (end >= str.length()) {
				end = str.length();
			}
		}
	}
	private InfoStageSpaceTakePositionQueryList takePositionQueryList;
	private int ifTakeOrAdd(String cur){
		if(cur =="0"){
			return 0;
		}else{
			return 1;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is created once and reused; shown before the query, it stays up until
		// mHandler receives the balance reply or its timeout.
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		TaskManager.getStageUserSpaceTakePostionQueryList(mHandler);
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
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
	public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean dispatch = false;
		// BACK is consumed on both key down and key up so default handling never runs, but goBack
		// is called only on key down so the activity finishes once.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) // 按下的如果是BACK
		{
			if(event.getAction()==KeyEvent.ACTION_DOWN){
				goBack();
			}
			dispatch = true;
		}
		else{
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
    }

}
