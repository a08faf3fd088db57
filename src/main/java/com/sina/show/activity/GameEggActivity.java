/*
 * Runs a game screen where the player spends points to strike an egg that moves between levels,
 * can cash out the current level for a reward, and can share the result. Server calls go through
 * TaskManager with mHandler, and the message codes it receives drive the UI on the main thread. A
 * strike disables the buttons, plays the hammer animation and then calls eggCheck; the reply
 * replaces mInfoEgg, and notifyView plays a one-shot frame animation before setImage redraws the
 * egg and enables the buttons again. Auto mode loops a 3-2-1 countdown through MSG_COUNTDOWN, and
 * setImage posts the next tick after each redraw until the target level is reached or
 * stopCountDown runs. Sharing captures a small screenshot and opens the share panel once
 * MSG_CUTPIC is handled.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoEgg;
import com.sina.show.info.InfoEggPay;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilGif;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilWeixin;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameEggActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

	private static final String TAG = GameEggActivity.class.getSimpleName();
	private Context _context;
	/**
	 * Progress dialog shown while the share screenshot is taken; created lazily in shareView and
	 * dismissed when MSG_CUTPIC is handled.
	 */
	private ProgressDialog _dialog;
	// 是否可以使用锤子
	private boolean isCanDo;
	// 是否使用了自动砸蛋功能
	private boolean isAutoDo;
	// 自动砸蛋
	private static final long TIME_COUNTDOWN = 500;

	/**
	 * Hammer swing animation, loaded once in initVars and replayed on every manual strike.
	 */
	private Animation mAnimHammer;
	/**
	 * The egg effect animations are built on demand by the initAnim methods and set to null after
	 * they play, so each play builds them again from resources.
	 */
	private AnimationDrawable mAnimChicken, mAnimOver, mAnimUp, mAnimDown, mAnimDo;

	/**
	 * Countdown texts shown one per auto tick; mIndexCountDown runs 0 to 3, and 3 means the
	 * countdown has finished and a strike is due.
	 */
	private static final String[] VAR_COUNTDOWN = { "3", "2", "1" };

	/**
	 * mIndexCountDown is the index of the next countdown text; mIndexAuto is the auto mode target
	 * level (default 5), and auto strikes continue only while the egg level is below it.
	 */
	private int mIndexCountDown, mIndexAuto;
	// 截图完成
	private static final int MSG_CUTPIC = 12;
	// 倒计时
	private static final int MSG_COUNTDOWN = 11;
	/**
	 * Latest egg state from the server; null until the first state reply, which is why the strike
	 * buttons check it first.
	 */
	private InfoEgg mInfoEgg;
	/**
	 * Top level, 10 until the server's getMaxegg replaces it; when the egg reaches it, setImage
	 * hides the strike buttons.
	 */
	private int mMaxLevle;
	/**
	 * Choices for the auto target level, the strings "4" up to the max level; null until the first
	 * state reply.
	 */
	private String[] mArrLevels;
	// down;up;stop;
	private static final int TYPE_UP = 1;
	/**
	 * Tell setImage which tip to show: the up text, the down text, or (TYPE_STOP) leave the
	 * current tip unchanged.
	 */
	private static final int TYPE_DOWN = 2;
	private static final int TYPE_STOP = 3;
	// 分享内容
	private String mShareMsg;
	/**
	 * Second share text, built from the level number and price instead of the level name.
	 */
	private String mShareMsgWeixin;
	/**
	 * Screenshot for sharing, 80x80; the previous one is recycled before a new capture.
	 */
	private Bitmap mBmpCut;
	/**
	 * Formats the timestamp appended to the share text.
	 */
	private SimpleDateFormat mDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, and
	 * all callbacks and delayed ticks run on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Cases 400/401 handle the egg state load, 402/403 and 406 a strike, 404/405 a
			// cash-out, 113 the refreshed point total and 3 a network failure, going by what each
			// case does with its payload.
			switch (msg.what) {
			// 截图完成后显示分享
			case MSG_CUTPIC:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				showShareView();
				break;
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			case MSG_COUNTDOWN:
				// A tick continues only while auto mode is on and the level is still below the
				// target; e.g. target 5 and level 5 ends auto mode through stopCountDown.
				if (isAutoDo && mInfoEgg != null && mInfoEgg.getEggid() < mIndexAuto) {
					// After the third digit the index equals 3: the countdown resets and hides and
					// a strike is sent; the next tick is not posted here but by setImage once the
					// strike's animation finishes.
					if (mIndexCountDown >= VAR_COUNTDOWN.length) {
						mIndexCountDown = 0;
						mTxtCountDown.setText(VAR_COUNTDOWN[mIndexCountDown]);
						// 恢复界面
						mTxtCountDown.setVisibility(View.GONE);
						TaskManager.eggCheck(mHandler);
					} else {
						mTxtCountDown.setVisibility(View.VISIBLE);
						notifyCountDown();
						// Shows the next digit and posts the following tick 500 ms later, so a
						// full countdown takes about 1.5 s before each strike.
						mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, TIME_COUNTDOWN);
					}
				} else {
					stopCountDown();
				}
				break;
			case 400:
				// Builds the level choices from the server's max level; e.g. max 10 gives 10 + 1 -
				// 4 = 7 entries, "4" to "10".
				mInfoEgg = (InfoEgg) msg.obj;
				mMaxLevle = mInfoEgg.getMaxegg();
				mArrLevels = new String[mMaxLevle + 1 - 4];
				for (int i = 0; i < mArrLevels.length; i++) {
					mArrLevels[i] = String.valueOf(i + 4);
				}
				// 更新上方的一些值
				mTxtUpgradeValue.setText(mInfoEgg.getPrice() + getString(R.string.gameegg_str_upoint));
				// TYPE_UP shows the level-up tip for the loaded level and enables the buttons.
				setImage(mInfoEgg.getEggid(), TYPE_UP);
				break;
			case 401:
				Toast.makeText(_context, R.string.gameegg_msg_getfail, Toast.LENGTH_SHORT).show();
				// Without an initial state the game cannot run, so the screen closes.
				goBack();
				break;
			case 402:
				// 砸鸡蛋以后就更新u点的值
				TaskManager.userGetValue(mHandler);
				// mInfoEgg must be replaced before notifyView, which reads the new level and
				// status to choose the animation.
				clearView();
				mInfoEgg = (InfoEgg) msg.obj;
				notifyView();
				break;
			case 403:
				// A failed strike gets no setImage call, so the buttons disabled in onClick are
				// enabled here; auto mode is stopped so no countdown tick stays queued.
				mBtnDo.setClickable(true);
				mBtnAutoDo.setClickable(true);
				mBtnHarvest.setClickable(true);
				if (isAutoDo) {
					stopCountDown();
				}
				clearView();
				Toast.makeText(_context, R.string.gameegg_msg_checkfail, Toast.LENGTH_SHORT).show();
				break;
			case 404:
				// The cash-out reply carries the level that was cashed out and the amount paid.
				InfoEggPay tInfo = (InfoEggPay) msg.obj;
				showHarvest(tInfo.getEggid(), tInfo.getPaynum());
				break;
			case 405:
				// Reloads state after a failed cash-out, which also enables the buttons again
				// through the 400 reply.
				loadData();
				Toast.makeText(_context, R.string.gameegg_msg_payfail, Toast.LENGTH_SHORT).show();
				break;
			case 113:
				// 更新u点的值
				mTxtCurrentValue.setText(AppKernelManager.localUserInfo.getValuesum()
						+ getString(R.string.gameegg_str_upoint));
				break;
			case 406:
				// Same recovery as a failed strike, then a dialog offers to leave for the value
				// center screen.
				mBtnDo.setClickable(true);
				mBtnAutoDo.setClickable(true);
				mBtnHarvest.setClickable(true);
				if (isAutoDo) {
					stopCountDown();
				}
				clearView();
				new AlertDialog.Builder(_context).setTitle(R.string.roomgiftsend_msg_noenoughvalue)
						.setPositiveButton(R.string.roomgiftsend_btn_cancle, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setNegativeButton(R.string.roomgiftsend_btn_ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 去商城
								Intent intent = new Intent(_context, PiazzaValueCenterActivity.class);
								// Passes the current room id, or 0 when the user is in no room.
								intent.putExtra("id", AppKernelManager.localUserInfo.getInfoRoom() == null ? 0L : AppKernelManager.localUserInfo.getInfoRoom().getId());
								intent.putExtra("activityGroup", 2);
								startActivity(intent);
							}
						}).show();
				break;
			default:
				break;
			}
		}
	};

	// ------------------------------------title------------------------------------
	private TextView mTxtTitleBig;
	private Button mImgLeft, mBtnRight;
	/**
	 * Game area that cutPicture2 captures for sharing.
	 */
	private FrameLayout mFrmMain;
	/**
	 * Manual and auto toolbars; startCountDown and stopCountDown swap which one is visible.
	 */
	private LinearLayout mLinTools, mLinAutoTools;
	private RelativeLayout mRltReward;
	private ImageView mImgDesc;
	/**
	 * Shows the auto countdown digits with the in animation; hidden outside a countdown.
	 */
	private TextSwitcher mTxtCountDown;
	private TextView mTxtUpgradeValue, mTxtCurrentValue, mTxtReward;
	private Button mBtnDo, mBtnAutoDo, mBtnStop, mBtnHarvest, mBtnAutoLevel, mBtnTips;
	/**
	 * mImgEgg shows the current egg image, mImgEggAnim is the overlay that plays the level-change
	 * animations, and mImgHammer shows the hammer.
	 */
	private ImageView mImgEgg, mImgEggAnim, mImgHammer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initVars sets _context used by initComponent, and the views must exist
		// before loadData's replies reach the handler.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_egg);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		isCanDo = false;
		isAutoDo = false;
		mIndexCountDown = 0;
		// Auto target 5 matches the fallback used by the level dialog; the max level 10 is used
		// until the server sends its own.
		mIndexAuto = 5;
		mMaxLevle = 10;
		getIntent().getExtras();
		mAnimHammer = AnimationUtils.loadAnimation(this, R.anim.game_egg_hammer);
	}

	@Override
	public void initComponent() {
		// title
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		// title
		mTxtTitleBig.setText(R.string.gameegg_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mFrmMain = (FrameLayout) findViewById(R.id.game_egg_frm_main);
		mLinTools = (LinearLayout) findViewById(R.id.game_egg_lin_btntools);
		mLinAutoTools = (LinearLayout) findViewById(R.id.game_egg_lin_autotools);
		mRltReward = (RelativeLayout) findViewById(R.id.game_egg_rlt_reward);
		mImgDesc = (ImageView) findViewById(R.id.game_egg_btn_desc);
		mTxtUpgradeValue = (TextView) findViewById(R.id.game_egg_txt_upgradevalue);
		mTxtCurrentValue = (TextView) findViewById(R.id.game_egg_txt_currentvalue);
		mTxtReward = (TextView) findViewById(R.id.game_egg_txt_reward);
		mBtnDo = (Button) findViewById(R.id.game_egg_btn_do);
		mBtnAutoDo = (Button) findViewById(R.id.game_egg_btn_autodo);
		mBtnStop = (Button) findViewById(R.id.game_egg_btn_stop);
		mBtnHarvest = (Button) findViewById(R.id.game_egg_btn_harvest);
		mBtnAutoLevel = (Button) findViewById(R.id.game_egg_btn_autolevel);
		mBtnTips = (Button) findViewById(R.id.game_egg_btn_tips);
		mImgEgg = (ImageView) findViewById(R.id.game_egg_img_egg);
		mImgEggAnim = (ImageView) findViewById(R.id.game_egg_img_egg_anim);
		// Constant.mIsBitmap picks the decode path: readDrawable for the overlay and screen
		// background, or a bitmap scaled to Constant.mImageSize.
		if (!Constant.mIsBitmap) {
			mImgEggAnim.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.egg_0));
			findViewById(R.id.game_egg_layout).setBackgroundDrawable(
					UtilImage.readDrawable(_context, R.drawable.game_egg_bg));
		} else {
			mImgEggAnim.setImageBitmap(UtilImage.loadBitmapImage(R.drawable.egg_0, Constant.mImageSize, _context));
		}
		mImgHammer = (ImageView) findViewById(R.id.game_egg_img_hammer);
		mImgHammer.setImageResource(R.drawable.game_egg_do01);
		mImgDesc = (ImageView) findViewById(R.id.game_egg_btn_desc);
		mBtnDo.setOnClickListener(this);
		mBtnAutoDo.setOnClickListener(this);
		mBtnStop.setOnClickListener(this);
		mBtnHarvest.setOnClickListener(this);
		mBtnAutoLevel.setOnClickListener(this);
		mImgEgg.setOnClickListener(this);
		mImgDesc.setOnClickListener(this);
		// count down
		mTxtCountDown = (TextSwitcher) findViewById(R.id.game_egg_txt_countdown);
		// A TextSwitcher needs a factory for the two TextViews it switches between; each shows
		// large red centered text.
		mTxtCountDown.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView tv = new TextView(_context);
				tv.setTextSize(getResources().getDimension(R.dimen.textsize_24));
				tv.setTextColor(Color.RED);
				tv.setGravity(Gravity.CENTER);
				return tv;
			}
		});
		mTxtCountDown.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.game_egg_txt_in));
		// 设置鸡蛋的大小
		mImgEgg.setImageResource(R.drawable.egg_0);
		// Width is screen width times 5/3 and height is half the screen, e.g. 720x1280 gives
		// 1200x640; both egg views get the same size so the overlay lines up with the egg.
		int tWidth = (int) (UtilManager.getInstance()._utilPhone.getScreenWidth() * 1.0f * 5 / 3);
		int tHeight = UtilManager.getInstance()._utilPhone.getScreenHeight() / 2;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImgEgg.getLayoutParams();
		params.width = tWidth;
		params.height = tHeight;
		mImgEgg.setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mImgEggAnim.getLayoutParams();
		params1.width = tWidth;
		params1.height = tHeight;
		mImgEggAnim.setLayoutParams(params1);
	}

	@Override
	public void loadData() {
		// Fetches egg state and the user's points; also called after each cash-out dialog and
		// after a failed cash-out.
		TaskManager.eggGet(mHandler);
		TaskManager.userGetValue(mHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		// 游戏描述网页
		case R.id.game_egg_btn_desc:
			Intent intent = new Intent(_context, GameEggWebActivity.class);
			startActivity(intent);
			break;
		// 砸鸡蛋
		case R.id.game_egg_btn_do:
			// Before the first state reply there is nothing to strike.
			if (mInfoEgg == null) {
				Toast.makeText(_context, R.string.gameegg_str_gameinit, Toast.LENGTH_SHORT).show();
				return;
			}
			isCanDo = true;
			mImgHammer.setVisibility(View.VISIBLE);
			// Buttons stay disabled until setImage, or the 403 or 406 case, enables them again, so
			// no second strike or cash-out starts while one is pending.
			mBtnDo.setClickable(false);
			mBtnAutoDo.setClickable(false);
			mBtnHarvest.setClickable(false);
			if (isCanDo) {
				mImgHammer.startAnimation(mAnimHammer);
				// The strike request goes out 200 ms after the hammer swing starts.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						TaskManager.eggCheck(mHandler);
					}
				}, 200);
			}
			break;
		// 收获
		case R.id.game_egg_btn_harvest:
			// Buttons are enabled again by setImage when the state reload after the cash-out
			// returns, or by the reload in the 405 case.
			mBtnDo.setClickable(false);
			mBtnHarvest.setClickable(false);
			mBtnAutoDo.setClickable(false);
			TaskManager.eggPay(mHandler);
			break;
		// 开始自动砸蛋功能
		case R.id.game_egg_btn_autodo:
			if (mInfoEgg == null) {
				Toast.makeText(_context, R.string.gameegg_str_gameinit, Toast.LENGTH_SHORT).show();
				return;
			}
			// Auto mode needs a current level below the target; e.g. level 6 with target 5 shows
			// the too-low message.
			if (mInfoEgg != null && mInfoEgg.getEggid() >= mIndexAuto) {
				Toast.makeText(_context, R.string.gameegg_msg_autolevel_toolow, Toast.LENGTH_SHORT).show();
				return;
			}
			startCountDown();
			break;
		// 结束自动砸蛋功能
		case R.id.game_egg_btn_stop:
			stopCountDown();
			break;
		case R.id.game_egg_btn_autolevel:
			// The level list exists only after the first state reply.
			if (mArrLevels == null) {
				Toast.makeText(_context, R.string.gameegg_msg_init, Toast.LENGTH_SHORT).show();
				return;
			}
			new AlertDialog.Builder(_context).setTitle(R.string.gameegg_str_level)
					.setItems(mArrLevels, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String item = mArrLevels[which];
							try {
								// Items come from String.valueOf, so parsing succeeds; the catch
								// falls back to target 5.
								mIndexAuto = Integer.parseInt(item);
								mBtnAutoLevel.setText(item);
							} catch (Exception e) {
								e.printStackTrace();
								// 默认为5级
								mIndexAuto = 5;
								mBtnAutoLevel.setText("5");
							}
						}
					}).show();
			break;
		default:
			break;
		}
	}

	// ------------------------------------------------------------public------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key goes through goBack so the auto countdown is stopped before the activity
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void goBack() {
		// Stopping the countdown first removes queued MSG_COUNTDOWN ticks, which would otherwise
		// trigger strikes after the screen closes.
		clear();
		finish();
	}

	@Override
	public void clear() {
		stopCountDown();
	}

	// ------------------------------------------------------------private------------------------------------------------------------
	private void notifyCountDown() {
		// Caller makes sure mIndexCountDown is below 3 before this runs.
		mTxtCountDown.setText(VAR_COUNTDOWN[mIndexCountDown]);
		mIndexCountDown++;
	}

	/**
	 * Switches to the auto toolbar and sends the first tick at once; the handler then decides
	 * whether to count or stop.
	 */
	private void startCountDown() {
		isAutoDo = true;
		mImgHammer.setVisibility(View.GONE);
		mLinTools.setVisibility(View.GONE);
		mLinAutoTools.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessage(MSG_COUNTDOWN);
	}

	/**
	 * Stops auto mode and removes any pending MSG_COUNTDOWN. It also runs from goBack.
	 */
	private void stopCountDown() {
		isAutoDo = false;
		mHandler.removeMessages(MSG_COUNTDOWN);
		mImgHammer.setVisibility(View.VISIBLE);
		mTxtCountDown.setVisibility(View.GONE);
		mIndexCountDown = 0;
		// 更新UI界面
		if (mInfoEgg != null) {
			setImage(mInfoEgg.getEggid(), TYPE_STOP);
		}
		mLinAutoTools.setVisibility(View.GONE);
		mLinTools.setVisibility(View.VISIBLE);
	}

	/**
	 * Only resets the strike flag; buttons and images are left to setImage.
	 */
	private void clearView() {
		isCanDo = false;
	}

	/**
	 * Picks the effect from status and level: status 0 with level 0 plays the reset effect for 1.2
	 * s, status 0 otherwise the shrink effect for 2.2 s, a nonzero status at level 10 the chicken
	 * effect for 1.4 s, and anything else the grow effect for 2.2 s.
	 */
	private void notifyView() {
		// 都更新
		mTxtUpgradeValue.setText(mInfoEgg.getPrice() + getString(R.string.gameegg_str_upoint));
		if (mInfoEgg.getStat() == 0) {
			if (mInfoEgg.getEggid() == 0) {
				mImgEggAnim.setVisibility(View.VISIBLE);
				initAnimOver();
				mImgEggAnim.setImageDrawable(mAnimOver);
				// Clears the static egg so only the overlay animation is visible while it plays.
				mImgEgg.setImageBitmap(null);
				mAnimOver.start();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mImgEggAnim.setVisibility(View.INVISIBLE);
						mAnimOver.stop();
						// The posted task reads mInfoEgg when it runs, so it draws whatever state
						// is current at that moment.
						setImage(mInfoEgg.getEggid(), TYPE_UP);
						// 释放内存
						mImgEggAnim.setBackground(null);
						mAnimOver = null;
					}
				}, 1200);
			} else {
				mImgEggAnim.setVisibility(View.VISIBLE);
				initAnimDown();
				mImgEggAnim.setImageDrawable(mAnimDown);
				mImgEgg.setImageBitmap(null);
				mAnimDown.start();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mImgEggAnim.setVisibility(View.INVISIBLE);
						mAnimDown.stop();
						// TYPE_DOWN is used only in this branch, so the down tip appears only
						// after a drop to a nonzero level.
						setImage(mInfoEgg.getEggid(), TYPE_DOWN);
						mImgEggAnim.setBackground(null);
						mAnimDown = null;
					}
				}, 2200);
			}
		} else {
			if (mInfoEgg.getEggid() == 10) {
				mImgEggAnim.setVisibility(View.VISIBLE);
				initAnimChicken();
				mImgEggAnim.setImageDrawable(mAnimChicken);
				mImgEgg.setImageBitmap(null);
				mAnimChicken.start();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mImgEggAnim.setVisibility(View.INVISIBLE);
						mAnimChicken.stop();
						setImage(mInfoEgg.getEggid(), TYPE_UP);
						// 释放内存
						mImgEggAnim.setBackground(null);
						mAnimChicken = null;
					}
				}, 1400);
			} else {
				// 播动画并改变鸡蛋图片
				mImgEggAnim.setVisibility(View.VISIBLE);
				initAnimUp();
				mImgEggAnim.setImageDrawable(mAnimUp);
				UtilLog.log(TAG, "mAnimUp ： " + mAnimUp);
				mAnimUp.start();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mImgEggAnim.setImageBitmap(null);
						mImgEggAnim.setVisibility(View.INVISIBLE);
						mAnimUp.stop();
						setImage(mInfoEgg.getEggid(), TYPE_UP);
						// 释放内存
						mImgEggAnim.setBackground(null);
						mAnimUp = null;
					}
				}, 2200);
			}
		}
	}

	/**
	 * Central redraw, called after the state load, after each effect and from stopCountDown:
	 * enables the buttons, restores manual styling unless auto mode is on, sets the reward text
	 * from getPaycash, picks the egg image and tip, and in auto mode posts the next tick.
	 */
	private void setImage(int eggId, int type) {
		mBtnDo.setClickable(true);
		mBtnAutoDo.setClickable(true);
		mBtnHarvest.setClickable(true);
		if (!isAutoDo) {
			mBtnDo.setBackgroundResource(R.drawable.game_egg_goon_click_xml);
			mBtnHarvest.setBackgroundResource(R.drawable.game_egg_harvest_click_xml);
			mBtnHarvest.setVisibility(View.VISIBLE);
			mBtnDo.setVisibility(View.VISIBLE);
			mBtnAutoDo.setVisibility(View.VISIBLE);
		}
		mRltReward.setVisibility(View.VISIBLE);
		mTxtReward.setText(getString(R.string.gameegg_str_price) + mInfoEgg.getPaycash() + getString(R.string.gameegg_str_bi));
		mBtnTips.setVisibility(View.VISIBLE);
		switch (eggId) {
		// Level 0 has no reward yet: cash-out, tip and reward are hidden, and in manual mode the
		// button shows the start style.
		case 0:
			if (!isAutoDo) {
				mBtnDo.setBackgroundResource(R.drawable.game_egg_do_click_xml);
				mImgEgg.setBackgroundColor(0);
				mBtnHarvest.setVisibility(View.GONE);
			}
			mImgEgg.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.egg_0));
			mBtnTips.setVisibility(View.INVISIBLE);
			mRltReward.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mImgEgg.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.egg_1));
			if (type != TYPE_STOP) {
				mBtnTips.setText(type == TYPE_UP ? getString(R.string.gameegg_str_level_up_1)
						: getString(R.string.gameegg_str_level_down_1));
			}
			break;
		case 2:
			mImgEgg.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.egg_2));
			if (type != TYPE_STOP) {
				mBtnTips.setText(type == TYPE_UP ? getString(R.string.gameegg_str_level_up_2)
						: getString(R.string.gameegg_str_level_down_2));
			}
			break;
		case 3:
			mImgEgg.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.egg_3));
			if (type != TYPE_STOP) {
				mBtnTips.setText(type == TYPE_UP ? getString(R.string.gameegg_str_level_up_3)
						: getString(R.string.gameegg_str_level_down_3));
			}
			break;
		case 4:
			mImgEgg.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.egg_4));
			if (type != TYPE_STOP) {
				mBtnTips.setText(type == TYPE_UP ? getString(R.string.gameegg_str_level_up_4)
						: getString(R.string.gameegg_str_level_down_4));
			}
			break;
		case 5:
			mImgEgg.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.egg_5));
			if (type != TYPE_STOP) {
				mBtnTips.setText(type == TYPE_UP ? getString(R.string.gameegg_str_level_up_5)
						: getString(R.string.gameegg_str_level_down_5));
			}
			break;
		case 6:
			mImgEgg.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.egg_6));
			if (type != TYPE_STOP) {
				mBtnTips.setText(type == TYPE_UP ? getString(R.string.gameegg_str_level_up_6)
						: getString(R.string.gameegg_str_level_down_6));
			}
			break;
		case 7:
			mImgEgg.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.egg_7));
			if (type != TYPE_STOP) {
				mBtnTips.setText(type == TYPE_UP ? getString(R.string.gameegg_str_level_up_7)
						: getString(R.string.gameegg_str_level_down_7));
			}
			break;
		case 8:
			mImgEgg.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.egg_8));
			if (type != TYPE_STOP) {
				mBtnTips.setText(type == TYPE_UP ? getString(R.string.gameegg_str_level_up_8)
						: getString(R.string.gameegg_str_level_down_8));
			}
			break;
		case 9:
			mImgEgg.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.egg_9));
			if (type != TYPE_STOP) {
				mBtnTips.setText(type == TYPE_UP ? getString(R.string.gameegg_str_level_up_9)
						: getString(R.string.gameegg_str_level_down_9));
			}
			break;
		case 10:
			mImgEgg.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.egg_10));
			mBtnTips.setText(R.string.gameegg_str_level_up_10);
			break;
		// A level outside 0 to 10 leaves the previous image and tip in place.
		default:
			break;
		}
		// At the server's max level only the cash-out button, in its take-all style, remains; e.g.
		// max 10 and level 10 hides strike and auto.
		if (eggId == mMaxLevle) {
			mBtnHarvest.setBackgroundResource(R.drawable.game_egg_harvest_all_click_xml);
			mBtnDo.setVisibility(View.GONE);
			mBtnAutoDo.setVisibility(View.GONE);
		}
		// This keeps the auto loop running: every redraw after a strike queues the next tick, and
		// the MSG_COUNTDOWN handler then checks the target.
		if (isAutoDo) {
			mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, TIME_COUNTDOWN);
		}
	}

	// 鸡蛋降级时，鸡蛋从大变到小的动画特效。
	private void initAnimDown() {
		// 20 frames of 100 ms take 2000 ms, which ends inside the 2200 ms delay that notifyView
		// waits before redrawing.
		if (mAnimDown == null) {
			mAnimDown = new AnimationDrawable();
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_01), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_02), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_03), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_04), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_05), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_06), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_07), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_08), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_09), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_10), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_11), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_12), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_13), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_14), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_15), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_16), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_17), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_18), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_19), 100);
			mAnimDown.addFrame(UtilImage.readDrawable(_context, R.drawable.down_20), 100);
			mAnimDown.setOneShot(true);
		}
	}

	// 鸡蛋回到0级时的动画特效。
	private void initAnimOver() {
		// 10 frames of 100 ms take 1000 ms, inside the 1200 ms delay in notifyView.
		if (mAnimOver == null) {
			mAnimOver = new AnimationDrawable();
			mAnimOver.addFrame(UtilImage.readDrawable(_context, R.drawable.over_02), 100);
			mAnimOver.addFrame(UtilImage.readDrawable(_context, R.drawable.over_03), 100);
			mAnimOver.addFrame(UtilImage.readDrawable(_context, R.drawable.over_04), 100);
			mAnimOver.addFrame(UtilImage.readDrawable(_context, R.drawable.over_05), 100);
			mAnimOver.addFrame(UtilImage.readDrawable(_context, R.drawable.over_06), 100);
			mAnimOver.addFrame(UtilImage.readDrawable(_context, R.drawable.over_07), 100);
			mAnimOver.addFrame(UtilImage.readDrawable(_context, R.drawable.over_08), 100);
			mAnimOver.addFrame(UtilImage.readDrawable(_context, R.drawable.over_09), 100);
			mAnimOver.addFrame(UtilImage.readDrawable(_context, R.drawable.over_10), 100);
			mAnimOver.addFrame(UtilImage.readDrawable(_context, R.drawable.over_11), 100);
			mAnimOver.setOneShot(true);
		}
	}

	// 其他等级，鸡蛋从小到大变化的动画特效。
	private void initAnimUp() {
		// 20 frames of 100 ms take 2000 ms, inside the 2200 ms delay in notifyView.
		if (mAnimUp == null) {
			mAnimUp = new AnimationDrawable();
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_01), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_02), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_03), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_04), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_05), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_06), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_07), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_08), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_09), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_10), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_11), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_12), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_13), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_14), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_15), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_16), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_17), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_18), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_19), 100);
			mAnimUp.addFrame(UtilImage.readDrawable(_context, R.drawable.up_20), 100);
			mAnimUp.setOneShot(true);
		}
	}

	// 如果鸡蛋ID为10，特效。
	private void initAnimChicken() {
		// 8 frames of 100 ms take 800 ms; notifyView waits 1400 ms before redrawing.
		if (mAnimChicken == null) {
			mAnimChicken = new AnimationDrawable();
			mAnimChicken.addFrame(UtilImage.readDrawable(_context, R.drawable.image_3), 100);
			mAnimChicken.addFrame(UtilImage.readDrawable(_context, R.drawable.image_5), 100);
			mAnimChicken.addFrame(UtilImage.readDrawable(_context, R.drawable.image_7), 100);
			mAnimChicken.addFrame(UtilImage.readDrawable(_context, R.drawable.image_9), 100);
			mAnimChicken.addFrame(UtilImage.readDrawable(_context, R.drawable.image_11), 100);
			mAnimChicken.addFrame(UtilImage.readDrawable(_context, R.drawable.image_13), 100);
			mAnimChicken.addFrame(UtilImage.readDrawable(_context, R.drawable.image_15), 100);
			mAnimChicken.addFrame(UtilImage.readDrawable(_context, R.drawable.image_16), 100);
			mAnimChicken.setOneShot(true);
		}
	}

	private void showHarvest(int eggId, int pay) {
		// Level 4 and above also offers sharing; below that only the confirm button is shown. The
		// dialog cannot be cancelled, so the state reload always runs through one of its buttons.
		if (eggId >= 4) {
			String tStr = UtilManager
					.getInstance()
					._utilPhone
					.translate("恭喜您将鸡蛋凿到" + parseEggStr(eggId) + ", "	+ "获得  " + pay + "U点奖励");
			new AlertDialog.Builder(_context).setTitle(tStr).setCancelable(false)
					.setPositiveButton(R.string.gameegg_btn_yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 更新上方蛋蛋等级、价格等
							loadData();
						}
					}).setNegativeButton(R.string.gameegg_btn_yesandshare, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// shareView reads mInfoEgg before loadData replaces it, so the shared
							// level is the one just cashed out.
							shareView();
							loadData();
						}
					}).show();
		} else {
			String tStr = UtilManager.getInstance()._utilPhone
					.translate("恭喜您将鸡蛋凿到" + parseEggStr(eggId) + ", "	+ "获得  " + pay + "U点奖励");
			new AlertDialog.Builder(_context).setTitle(tStr).setCancelable(false)
					.setPositiveButton(R.string.gameegg_btn_yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadData();
						}
					}).show();
		}
	}

	/**
	 * Maps levels 1 to 10 to their display names; 0 or any other value returns an empty string.
	 */
	private String parseEggStr(int eggId) {
		String result = "";
		switch (eggId) {
		case 1:
			result = getString(R.string.gameegg_str_level_1);
			break;
		case 2:
			result = getString(R.string.gameegg_str_level_2);
			break;
		case 3:
			result = getString(R.string.gameegg_str_level_3);
			break;
		case 4:
			result = getString(R.string.gameegg_str_level_4);
			break;
		case 5:
			result = getString(R.string.gameegg_str_level_5);
			break;
		case 6:
			result = getString(R.string.gameegg_str_level_6);
			break;
		case 7:
			result = getString(R.string.gameegg_str_level_7);
			break;
		case 8:
			result = getString(R.string.gameegg_str_level_8);
			break;
		case 9:
			result = getString(R.string.gameegg_str_level_9);
			break;
		case 10:
			result = getString(R.string.gameegg_str_level_10);
			break;
		default:
			break;
		}
		return result;
	}

	// -----------------------------gc-----------------------------
	private void clearFrame(UtilGif.GifFrame[] frames) {
		// Recycles every frame bitmap not yet recycled and drops the reference; a null array does
		// nothing.
		if (frames != null) {
			for (UtilGif.GifFrame frame : frames) {
				if (frame.image != null && !frame.image.isRecycled()) {
					frame.image.recycle();
					frame.image = null;
				}
			}
		}
		return;
	}

	// --------------------------------------------share---------------------------------------------
	/**
	 * 截屏
	 */
	private Bitmap cutPicture2() {
		// 通过cache的方式来实现截屏
		mFrmMain.setDrawingCacheEnabled(true);
		// The drawing cache is copied with createBitmap, so turning the cache off afterwards
		// leaves the copy intact.
		mFrmMain.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(mFrmMain.getDrawingCache());
		mFrmMain.setDrawingCacheEnabled(false);
		// Scales to a fixed 80x80 without filtering, ignoring the aspect ratio of the game area.
		return Bitmap.createScaledBitmap(bitmap, 80, 80, false);
	}

	/**
	 * 生成分享内容并截屏
	 */
	private void shareView() {
		// The room part is empty when the user is in no room; otherwise it gives the room name and
		// id, and the current time is appended at the end.
		mShareMsg = UtilManager
				.getInstance()
				._utilPhone
				.translate("我正在"
						+ (AppKernelManager.localUserInfo.getInfoRoom() == null ? "" : AppKernelManager.localUserInfo.getInfoRoom().getName()
						+ "(" + AppKernelManager.localUserInfo.getInfoRoom().getId() + ")房间")
						+ "玩#凿金蛋游戏#, 已经凿到"
						+ parseEggStr(mInfoEgg.getEggid())
						+ " , 获得 "
						+ mInfoEgg.getPaycash()
						+ "U点奖励, 大家一起来玩吧视频邂逅地址："
						+ "http://m.liveroom.example"
						+ " [" + mDataFormat.format(new Date()) + "]");
		mShareMsgWeixin = UtilManager.getInstance()._utilPhone
				.translate("我在玩#凿金蛋游戏#, 已经凿到"
						+ mInfoEgg.getEggid()
						+ "级  ，获得  "
						+ mInfoEgg.getPrice()
						+ "U点奖励");
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setMessage(getString(R.string.dialog_cutpic));
		_dialog.show();
		// Frees the previous screenshot before replacing it.
		if (mBmpCut != null && !mBmpCut.isRecycled()) {
			mBmpCut.recycle();
		}
		mBmpCut = cutPicture2();
		// The message is handled after this method returns, so the dialog is dismissed and the
		// share panel opened from the handler.
		mHandler.sendEmptyMessage(MSG_CUTPIC);
	}

	/**
	 * 显示分享对话框
	 */
	private void showShareView() {
		// 友盟自定义后台
		mController = UMServiceFactory.getUMSocialService("sinashow", RequestType.SOCIAL);
		// 设置分享内容
		mController.setShareContent(mShareMsg);
		// The screenshot goes in as the share image alongside the text.
		mController.setShareMedia(new UMImage(_context, mBmpCut));
		// 移除豆瓣和短信分享平台
		SocializeConfig socializeConfig = mController.getConfig();
		// Drops custom platforms and two built-in ones, then limits the platform list to WeChat
		// and WeChat Moments.
		socializeConfig.getCustomPlatforms().clear();
		socializeConfig.removePlatform(SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS);
		// 添加微信朋友圈平台
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
		// Registers the screenshot and text with both WeChat targets before the panel opens.
		UtilWeixin.share(this, new UMImage(_context, mBmpCut), mController, mShareMsg);
		UtilWeixin.shareCircle(this, new UMImage(_context, mBmpCut), mController, mShareMsg);
		mController.setConfig(socializeConfig);
		// Opens the share panel with the configuration set above.
		mController.openShare(this, false);
	}
}
