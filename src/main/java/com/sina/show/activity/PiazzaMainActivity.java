/*
 * Runs the square tab screen, with six entry tiles, an auto-advancing banner gallery with dot
 * indicators, and a room search box whose results replace the tiles and banner. Background tasks
 * started through TaskManager report back as messages to mHandler: banner lists (160, 161), search
 * results (182, 183) and room-login outcomes (201, 202, 203, 250). The banner advances through one
 * shared PlayGalleryThread runnable, which posts MSG_SWITCH and reposts itself every GALLERY_TIME
 * ms; new data, touches, selection changes and onPause cancel it, and onResume restarts it.
 * onCreate must call initVars, then initComponent, then loadData, because each step uses fields
 * set by the step before it.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdpGalleryPiazzaMain;
import com.sina.show.activity.adapter.AdpListLivingMain;
import com.sina.show.activity.custom.MyGallery;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 广场 Tab 主界面
 * */
public class PiazzaMainActivity extends PiazzaGroupItemActivity implements BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

	/**
	 * Tag passed to UtilLog for every lifecycle log line.
	 */
	private static final String TAG = PiazzaMainActivity.class.getSimpleName();

	/**
	 * The handler treats this what value as advance-the-banner; in the shown code only
	 * PlayGalleryThread sends it.
	 */
	private static final int MSG_SWITCH = 12;
	/**
	 * Milliseconds between banner advances, also used as the wait before auto-play resumes after a
	 * touch is released or a new item is selected.
	 */
	private static final int GALLERY_TIME = 5000;

	/**
	 * Set to this in initVars; it stays null until onCreate has run.
	 */
	private Context _context;
	/**
	 * Created lazily in onItemClick on the first room login and then reused; the handler dismisses
	 * it whenever any message arrives.
	 */
	private ProgressDialog _dialog;
	/** 标题左边按钮 */
	private Button mImgLeft;
	/** 标题右边按钮 */
	private Button mBtnRight;
	/** 标题大文字 */
	private TextView mTxtTitleBig;
	/** 标题小文字 */
	private TextView mTxtTitleSmall;
	/** 主界面布局 */
	private LinearLayout mLinMain;
	/** 最热房间区域 布局 */
	private LinearLayout mLinHotRoom;
	/** 最热用户区域 布局 */
	private LinearLayout mLinHotUser;
	/** 活动中心区域 布局 */
	private LinearLayout mLinActivityCenter;
	/** 充值中心区域 布局 */
	private LinearLayout mLinValueCenter;
	/** 扫码区域 布局 */
	private LinearLayout mLinScanCode;
	/** 排行榜区域 布局 */
	private LinearLayout mLinCharts;
	/** 最热房间区域 图片 */
	private ImageView mImgHotRoom;
	/** 最热用户区域 图片 */
	private ImageView mImgHotUser;
	/** 活动中心区域 图片 */
	private ImageView mImgActivityCenter;
	/** 充值中心区域 图片 */
	private ImageView mImgValueCenter;
	/** 扫码区域 图片 */
	private ImageView mImgScanCode;
	/** 排行榜区域 图片 */
	private ImageView mImgCharts;
	/** 活动中心文本提示 */
	private TextView mTxtActivityCenter;
	/** 搜索结果为空 文本提示 */
	private TextView mTxtNoData;
	/** 主界面列表适配器 */
	private AdpListLivingMain mAdpMain;
	/** 主界面列表数据 ArrList */
	private ArrayList<InfoRoom> mArrData;
	/** 主界面列表控件 */
	private ListView mLstMain;
	/** 搜索房间区域 输入文本 */
	private EditText mEdtRoom;
	/** 广场幻灯布局 */
	private RelativeLayout mLinGly;
	/** 广场幻灯适配器 */
	private AdpGalleryPiazzaMain mAdpGly;
	/** 广场幻灯控件 */
	private MyGallery mGly;
	/** 广场幻灯默认 图片控件 */
	private ImageView mImgDefault;
	/** 广场幻灯数据 ArrList 1 */
	private ArrayList<InfoActivity> mArrGly;
	/** 广场幻灯数据 ArrList 2 */
	private ArrayList<InfoActivity> mArrGly2;
	/** 定时播放广场幻灯线程 */
	private PlayGalleryThread mPlayThread;
	/** 广场幻灯圆点集合 */
	private ArrayList<ImageView> mArrImageView;
	/** 广场幻灯圆点布局 */
	private LinearLayout mLinPoints;
	/** 广场幻灯切换次数 */
	private int count;
	/** 标记由《活动中心》返回  */
	private boolean isBackFromActivityCenter;

	/**
	 * Used to hide the soft keyboard on a search Enter and on any tile click.
	 */
	private InputMethodManager imm;
	/**
	 * Gallery position of the dot last lit; the dot index is this modulo the dot count, so
	 * position 7 with 3 dots lights dot 1.
	 */
	private int mCurrentPosition;

	/**
	 * Every task result and the banner tick arrive here on the thread that created the handler, so
	 * the views can be touched directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any message, including the MSG_SWITCH tick, closes a progress dialog that is
			// showing.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 3:
				// 请检查网络
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			// New activity list: broadcast first, then rebuild the dots and adapter from msg.obj,
			// which must be an ArrayList of InfoActivity.
			case 161:
				Intent intent0 = new Intent();
				intent0.setAction("com.sina.show.broadcast.activitylist");
				sendBroadcast(intent0);
				// The tick is removed before it is posted again further down, so only one copy of
				// the runnable is queued; two copies would advance the banner twice per period.
				mHandler.removeCallbacks(mPlayThread);// 停止播放广场幻灯线程
				mArrGly = (ArrayList<InfoActivity>) msg.obj;
				mGly.mPointCount = mArrGly.size();
				createImageView(mArrGly);
				// The placeholder image added in initComponent gives way to the real gallery once
				// data exists.
				if (mImgDefault.isShown()) {
					mImgDefault.setVisibility(View.GONE);
				}
				if (!mGly.isShown()) {
					mGly.setVisibility(View.VISIBLE);
				}
				mAdpGly = new AdpGalleryPiazzaMain(_context, mArrGly);
				mGly.setAdapter(mAdpGly);
				mHandler.postDelayed(mPlayThread, GALLERY_TIME);// 开启广场幻灯定时器
				break;
			// Same rebuild as 161 but into mArrGly2 and without the broadcast; onItemClick falls
			// back to this list when mArrGly is empty.
			case 160:
				mArrGly2 = (ArrayList<InfoActivity>) msg.obj;
				mGly.mPointCount = mArrGly2.size();
				createImageView(mArrGly2);
				if (mImgDefault.isShown()) {
					mImgDefault.setVisibility(View.GONE);
				}
				if (!mGly.isShown()) {
					mGly.setVisibility(View.VISIBLE);
				}
				mAdpGly = new AdpGalleryPiazzaMain(_context, mArrGly2);
				mGly.setAdapter(mAdpGly);
				mHandler.postDelayed(mPlayThread, GALLERY_TIME);// 开启广场幻灯定时器
				break;
			// Room-login failure; arg1 picks the toast, and any arg1 other than 1 to 4 shows
			// nothing.
			case 201:
				switch (msg.arg1) {
				case 1:// 请检查网络
					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					break;
				case 2:// 该房间不存在
				case 3:// 该房间不存在
					Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					// For arg1 4, msg.obj must be a String and is rendered as HTML.
					Toast.makeText(_context, Html.fromHtml((String) msg.obj), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				break;
			// Connection failure: toast, then log out of the room, passing this handler.
			case 250:
				Toast.makeText(_context, R.string.roommain_msg_connectedfail, Toast.LENGTH_SHORT).show();
				TaskManager.roomLogout(this);
				break;
			// msg.obj must be a Boolean: true shows the reconnect-failed text, false the timeout
			// text.
			case 202:
				TaskManager.roomLogout(this);
				if (((Boolean) msg.obj)) {
					Toast.makeText(_context, R.string.roommain_msg_reconnectedfail, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(_context, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
				}
				break;
			// Login succeeded; the room screen is started from the parent activity, not from this
			// one.
			case 203:
				Intent intent = new Intent(_context, RoomMainActivity.class);
				getParent().startActivity(intent);
				break;
			// Search results: switch the screen to list mode and hide the tiles, banner and
			// empty-result text.
			case 182:
				if (mEdtRoom.getText().toString() == null || "".equals(mEdtRoom.getText().toString())) {
					mEdtRoom.setText("");
				}
				// The list is filled in place because the adapter was built on this same mArrData
				// object; assigning a new list would leave the adapter showing stale rows.
				mArrData.clear();
				mArrData.addAll((ArrayList<InfoRoom>) msg.obj);
				if (mLinMain.isShown()) {
					mLinMain.setVisibility(View.GONE);
				}
				if (mLinGly.isShown()) {
					mLinGly.setVisibility(View.GONE);
				}
				if (mTxtNoData.isShown()) {
					mTxtNoData.setVisibility(View.GONE);
				}
				if (!mLstMain.isShown()) {
					mLstMain.setVisibility(View.VISIBLE);
				}
				if (mAdpMain != null) {
					mAdpMain.notifyDataSetChanged();
				}
				break;
			// Empty search result: only the no-data text stays visible.
			case 183:
				mArrData.clear();
				if (mLinMain.isShown()) {
					mLinMain.setVisibility(View.GONE);
				}
				if (mLinGly.isShown()) {
					mLinGly.setVisibility(View.GONE);
				}
				if (!mTxtNoData.isShown()) {
					mTxtNoData.setVisibility(View.VISIBLE);
				}
				if (mLstMain.isShown()) {
					mLstMain.setVisibility(View.GONE);
				}
				break;
			// Moves the selection one step forward and sends a right-key event to the gallery;
			// onItemSelected then updates the dots.
			case MSG_SWITCH:
				mGly.setSelection(mGly.getSelectedItemPosition() + 1, true);
				count++;
				// 切换到下一张幻灯
				mGly.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;

			default:
				break;
			}
		}

	};

	/***
	 * 创建广场幻灯底部圆点
	 */
	private void createImageView(ArrayList<InfoActivity> data) {
		// Old dots are removed from both the layout and mArrImageView so the two stay the same
		// length as the data; null or empty data leaves no dots at all.
		mLinPoints.removeAllViews();
		mArrImageView.clear();
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				ImageView iv = new ImageView(_context);
				if (i == 0) {
					// Dot 0 starts lit, matching the initial selection set in initComponent.
					iv.setImageResource(R.drawable.piazza_main_img_point_select);// 第一个为选中状态
				} else {
					iv.setImageResource(R.drawable.piazza_main_img_point);// 其他为未选中状态
				}
				mLinPoints.addView(iv);
				mArrImageView.add(iv);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initComponent can find its views.
		super.onCreate(savedInstanceState);
		UtilLog.log(TAG, "piazzaMainActivity onCreate");
		setContentView(R.layout.piazza_main);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtilLog.log(TAG, "piazzaMainActivity onResume");
		// The guest check comes first, so a guest sees the tourist label even when user info is
		// present.
		if (Constant.isGuest()) {
			mTxtTitleSmall.setText(R.string.base_str_tourist);// 游客模式
		} else if (AppKernelManager.localUserInfo != null) {
			mTxtTitleSmall.setText("" + AppKernelManager.localUserInfo.getApszNickName());
		} else {
			mTxtTitleSmall.setText(R.string.livingmain_loding);// 获取用户信息...
		}
		
		// Auto-play restarts only if either banner list has items; onPause removed the runnable.
		if ((mArrGly != null && mArrGly.size() > 0) || (mArrGly2 != null && mArrGly2.size() > 0)) {
			mHandler.postDelayed(mPlayThread, GALLERY_TIME);// 开启广场幻灯定时器
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UtilLog.log(TAG, "piazzaMainActivity onPause");
		// The flag is cleared whenever the screen leaves the foreground.
		isBackFromActivityCenter = false;
		mHandler.removeCallbacks(mPlayThread);// 停止广场幻灯定时器
	}

	@Override
	protected void onStop() {
		super.onStop();
		UtilLog.log(TAG, "piazzaMainActivity onStop");
		isBackFromActivityCenter = false;
	}

	@Override
	public void handlerForResult(int requestCode, int resultCode, Intent data) {
		super.handlerForResult(requestCode, resultCode, data);
		UtilLog.log(TAG, "piazzaMainActivity handlerForResult");
		// Marks that a result came back, after the base class has handled it.
		isBackFromActivityCenter = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UtilLog.log(TAG, "piazzaMainActivity onNewIntent");
	}

	@Override
	public void initVars() {
		_context = this;
		count = 0;
		mCurrentPosition = 0;
		isBackFromActivityCenter = false;
		// The flag can also arrive preset through the "bool" extra of the starting intent.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			isBackFromActivityCenter = data.getBoolean("bool");
		}
		UtilLog.log(TAG, "piazzaMainActivity initVars, " + isBackFromActivityCenter);
		mArrData = new ArrayList<InfoRoom>();
		mArrGly = new ArrayList<InfoActivity>();
		mArrGly2 = new ArrayList<InfoActivity>();
		mArrImageView = new ArrayList<ImageView>();
		// One instance is kept for the whole activity because removeCallbacks matches by runnable
		// identity, so every post and remove must use this same object.
		mPlayThread = new PlayGalleryThread();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.piazzamain_title);

		mLinMain = (LinearLayout) findViewById(R.id.piazza_lin_main);
		mLinHotRoom = (LinearLayout) findViewById(R.id.piazza_lin_hotroom);
		mLinHotUser = (LinearLayout) findViewById(R.id.piazza_lin_hotuser);
		mLinActivityCenter = (LinearLayout) findViewById(R.id.piazza_lin_activitycenter);
		mTxtActivityCenter = (TextView) findViewById(R.id.piazza_activitycenter_txt_new);
		mLinValueCenter = (LinearLayout) findViewById(R.id.piazza_lin_valuecenter);
		mLinScanCode = (LinearLayout) findViewById(R.id.piazza_lin_scancode);
		mLinCharts = (LinearLayout) findViewById(R.id.piazza_lin_charts);
		// Each tile registers both its layout and its image; onClick maps the two ids of a tile to
		// the same case.
		mLinHotRoom.setOnClickListener(this);
		mLinHotUser.setOnClickListener(this);
		mLinActivityCenter.setOnClickListener(this);
		mLinValueCenter.setOnClickListener(this);
		mLinScanCode.setOnClickListener(this);
		mLinCharts.setOnClickListener(this);
		mImgHotRoom = (ImageView) findViewById(R.id.piazza_img_hotroom);
		mImgHotUser = (ImageView) findViewById(R.id.piazza_img_hotuser);
		mImgActivityCenter = (ImageView) findViewById(R.id.piazza_activitycenter_img);
		mImgValueCenter = (ImageView) findViewById(R.id.piazza_img_valuecenter);
		mImgScanCode = (ImageView) findViewById(R.id.piazza_img_scancode);
		mImgCharts = (ImageView) findViewById(R.id.piazza_img_charts);
		mImgHotRoom.setOnClickListener(this);
		mImgHotUser.setOnClickListener(this);
		mImgActivityCenter.setOnClickListener(this);
		mImgValueCenter.setOnClickListener(this);
		mImgScanCode.setOnClickListener(this);
		mImgCharts.setOnClickListener(this);
		// 主界面列表
		mLstMain = (ListView) findViewById(R.id.piazza_lst_main);
		// The adapter holds mArrData itself, which the 182 and 183 handler cases modify in place.
		mAdpMain = new AdpListLivingMain(_context, mArrData);
		mLstMain.setAdapter(mAdpMain);
		mLstMain.setOnItemClickListener(this);
		// 搜索结果为空 文本提示
		mTxtNoData = (TextView) findViewById(R.id.piazza_txt_nodata);
		// 搜索区域
		mEdtRoom = (EditText) findViewById(R.id.piazza_edt_search);
		mEdtRoom.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box, or leaving only whitespace, restores tiles and banner; typing
				// other text changes nothing until Enter is pressed.
				if (s.toString() == null || s.toString().trim().equals("")) {
					if (mTxtNoData.isShown()) {
						mTxtNoData.setVisibility(View.GONE);
					}
					if (mLstMain.isShown()) {
						mLstMain.setVisibility(View.GONE);
					}
					if (!mLinMain.isShown()) {
						mLinMain.setVisibility(View.VISIBLE);
					}
					if (!mLinGly.isShown()) {
						mLinGly.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		mEdtRoom.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter is consumed; blank input hides the keyboard without
				// searching, and other keys return false so the EditText still handles them.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					if (mEdtRoom.getText().toString() == null || "".equals(mEdtRoom.getText().toString().trim())) {
					} else {
						TaskManager.findRoomByNameTask(mHandler, mEdtRoom.getText().toString());
					}
					return true;
				}
				return false;
			}
		});
		// 标题小文字
		mTxtTitleSmall.setVisibility(View.VISIBLE);
		// 广场幻灯布局
		mLinGly = (RelativeLayout) findViewById(R.id.piazza_lin_gly);
		mLinPoints = (LinearLayout) findViewById(R.id.piazza_lin_points);
		mImgDefault = new ImageView(_context);
		// The banner height scales with screen width; a 720-pixel-wide screen gives 720 × 0.28125
		// = 202.5, truncated to 202.
		int height = (int) (UtilManager.getInstance()._utilPhone.getScreenWidth() * 0.28125F);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		mImgDefault.setScaleType(ImageView.ScaleType.FIT_XY);
		mImgDefault.setImageResource(R.drawable.piazza_main_gly_default);
		// The placeholder fills the banner area until a 160 or 161 message hides it.
		mLinGly.addView(mImgDefault, lp);
		// 广场幻灯 控件
		mGly = (MyGallery) findViewById(R.id.piazza_gly);
		mGly.setOnItemSelectedListener(this);
		mGly.setOnTouchListener(this);
		mGly.setOnItemClickListener(this);
		mGly.setSelection(mCurrentPosition);
	}

	@Override
	public void loadData() {
		// Clears the shared Constant.activityList and hides the new-activity hint before the task
		// refills data through mHandler.
		Constant.activityList.clear();
		count = 0;
		mTxtActivityCenter.setVisibility(View.GONE);
		TaskManager.activityListTask(mHandler);
	}

	@Override
	public void onClick(View v) {
		// Every click first dismisses the keyboard and drops focus from the search box.
		imm.hideSoftInputFromWindow(mEdtRoom.getWindowToken(), 0);
		mEdtRoom.clearFocus();
		Intent intent;
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.piazza_lin_charts:// 排行榜
		case R.id.piazza_img_charts:
			intent = new Intent(_context, PiazzaChartsActivity.class);
			startIntent(intent, 9, false);
			break;
		case R.id.piazza_lin_hotuser:// 最热用户
		case R.id.piazza_img_hotuser:
			// Guests are refused first, then users whose info has not loaded; the value center and
			// scan code tiles use the same gate.
			if (Constant.isGuest()) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
			} else if (AppKernelManager.localUserInfo == null) {
				Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(_context, PiazzaUserCenterWebActivity.class);
				getParent().startActivity(intent);
			}
			break;
		case R.id.piazza_lin_activitycenter:// 活动中心
		case R.id.piazza_activitycenter_img:// 活动中心图标
			intent = new Intent(_context, PiazzaActivityCenterActivity.class);
			startIntentForResult(intent, 4);
			break;
		case R.id.piazza_lin_valuecenter:// 充值中心
		case R.id.piazza_img_valuecenter:
			if (Constant.isGuest()) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
			} else if (AppKernelManager.localUserInfo == null) {
				Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
			} else {
				// Logs an analytics event before opening the value center.
				MobclickAgent.onEvent(_context, "onRoomMenuClick", "充值中心");
				intent = new Intent(_context, PiazzaValueCenterActivity.class);
				startIntent(intent, 5, false);
			}
			break;
		case R.id.piazza_lin_scancode:// 扫码
		case R.id.piazza_img_scancode:
			if (Constant.isGuest()) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
			} else if (AppKernelManager.localUserInfo == null) {
				Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(_context, PiazzaScanCodeActivity.class);
				startIntent(intent, 7, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 返回 按键<br>
	 * 无处理
	 * */
	@Override
	public void goBack() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		// The gallery position is taken modulo the list size, so position 5 with 3 items opens
		// item 2; mArrGly is used unless it is empty.
		case R.id.piazza_gly:// 轮播图片
			InfoActivity infoActivity;
			if (mArrGly.size() == 0) {
				infoActivity = mArrGly2.get(position % mArrGly2.size());
			} else {
				infoActivity = mArrGly.get(position % mArrGly.size());
			}
			String url = infoActivity.getUrl();
			// Links containing ".apk" (in any letter case) go to an external viewer in a new task,
			// and a failure to start one is caught and shown as a toast; other links open in the
			// in-app web page.
			if (url.toLowerCase().contains(".apk")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(_context, R.string.piazzaapplist_msg_urlerror, Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent intent = new Intent(_context, PiazzaActivityCenterWebActivity.class);
				intent.putExtra("url", url);
				getParent().startActivity(intent);
			}
			break;
		case R.id.piazza_lst_main:// 主界面列表
			// Room entry needs loaded user info; rejoining the room the user is already in, while
			// Constant.isBackFromRoom is set, reopens the room screen with isSecondIn instead of
			// logging in again.
			if (AppKernelManager.localUserInfo == null) {
				Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
			} else {
				InfoRoom info = mArrData.get(position);
				if (AppKernelManager.localUserInfo.getInfoRoom() != null && AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId()
						&& Constant.isBackFromRoom) {
					Intent intent = new Intent(_context, RoomMainActivity.class);
					intent.putExtra("isSecondIn", true);
					getParent().startActivity(intent);
				} else {
					// The dialog is owned by the parent activity and reused for later logins.
					if (_dialog == null) {
						_dialog = new ProgressDialog(getParent());
					}
					loginRoomDialog(info, _dialog, this.mHandler);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A finger down pauses auto-play and lifting it restarts the timer; returning false lets
		// the gallery still handle the touch itself.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeCallbacks(mPlayThread);// 停止广场幻灯定时器
			break;
		case MotionEvent.ACTION_UP:
			mHandler.postDelayed(mPlayThread, GALLERY_TIME);// 开启广场幻灯定时器
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, long id) {
		// The dot update waits 200 ms; it unlights the old dot, lights the new one, and restarts
		// the timer so a manual swipe gets a full period before the next advance.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.removeCallbacks(mPlayThread);// 停止广场幻灯定时器
				mArrImageView.get(mCurrentPosition % mArrImageView.size()).setImageResource(R.drawable.piazza_main_img_point);
				mCurrentPosition = position;
				mArrImageView.get(mCurrentPosition % mArrImageView.size()).setImageResource(R.drawable.piazza_main_img_point_select);
				mHandler.postDelayed(mPlayThread, GALLERY_TIME);// 开启广场幻灯定时器
			}
		}, 200);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * 广场播放线程，播放轮播条
	 * */
	private class PlayGalleryThread implements Runnable {

		/**
		 * Not a thread: it runs on the handler's looper, sends one MSG_SWITCH and reposts itself,
		 * so it loops until removeCallbacks is called with this same instance.
		 */
		@Override
		public void run() {
			mHandler.sendEmptyMessage(MSG_SWITCH);
			mHandler.postDelayed(mPlayThread, GALLERY_TIME);//广场幻灯定时器
		}

	}

}
