/*
 * Settings screen with a switch for gift animations, plus the floating room bar at the bottom and
 * the spinning title icon for a room left running in the background. onCreate runs initVars,
 * initComponent and loadData in that order. The switch starts from Constant.isGifAnim and is
 * written back in onPause. The bottom bar reads the current anchor or room from
 * AppKernelManager.localUserInfo. Closing the bar goes through exitRoom, which may ask for
 * confirmation before clickClose shows a progress dialog and logs out on a worker thread. mHandler
 * dismisses that dialog when any message arrives.
 */
package com.sina.show.activity;

import java.util.HashMap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.show.activity.custom.switchview.SwitchButton;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilString;

import norvitec.info.UserInfo;

/**
 * @ClassName: MoreSettingGiftManager
 * @Description: 礼物管理
 * 
 */
public class MoreSettingGiftManager extends MoreSettingGroupItemActivity
		implements View.OnClickListener {

	/**
	 * Used both as the log tag and as the prefix of the logged text.
	 */
	private String TAG = "MoreSettingGiftManager";

	// 标题
	private TextView mTxtTitleBig;
	// 返回
	private Button mImgLeft;
	private Button mBtnRight;

	/**
	 * Its checked state is the only value this screen persists; onPause reads it.
	 */
	private SwitchButton mGiftAnim;
	// 主播信息Layout
	private LinearLayout mFloatLayoutLeft;
	/**
	 * The whole bottom bar; its visibility decides whether the title icon animates and whether a
	 * title tap expands or collapses the bar.
	 */
	private LinearLayout mFloatLayout;
	// 房间图片
	private ImageView mFloatImg;
	// 房间名称
	private TextView mFLoatName;
	// 房间 ID
	private TextView mFloatID;
	// 关闭房间按钮
	private ImageView mFloatClaose;

	// 上下文
	private Context _context;

	/**
	 * Created on first use in clickClose and reused afterwards; mHandler dismisses it.
	 */
	private ProgressDialog _dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initComponent, because the findViewById calls there look up views of
		// this layout.
		setContentView(R.layout.more_setting_giftmanager);
		// 初始化变量
		initVars();
		// 初始化组件
		initComponent();
		// 载入数据
		loadData();
	}

	/**
	 * @return void
	 * @Description: 初始化变量
	 */
	public void initVars() {

		// Kept so the anonymous image callbacks and dialog builders can reach the activity as a
		// Context.
		_context = this;
	}

	/**
	 * @return void
	 * @Description: 初始化组件
	 */
	public void initComponent() {

		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);

		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.moresettingalertmanager_title);

		mImgLeft.setVisibility(View.VISIBLE);
		// 设置动画背景
		mBtnRight.setBackgroundResource(R.drawable.room_onlivint_bg);
		
		mImgLeft.setOnClickListener(this);

		// 礼物动效设置
		mGiftAnim = (SwitchButton) findViewById(R.id.more_setting_gift_anim);
		// 按当前设置显示礼物动画开关
		mGiftAnim.setChecked(Constant.isGifAnim);

		mFloatLayout = (LinearLayout) findViewById(R.id.frame_bottom_lin_bottom);

		mFloatLayoutLeft = (LinearLayout) findViewById(R.id.frame_bottom_lin_main);
		mFloatImg = (ImageView) findViewById(R.id.frame_bottom_img_room);
		mFLoatName = (TextView) findViewById(R.id.frame_bottom_txt_roomname);
		mFloatID = (TextView) findViewById(R.id.frame_bottom_txt_roomid);
		mFloatClaose = (ImageView) findViewById(R.id.frame_bottom_img_close);

		mFloatLayoutLeft.setOnClickListener(this);
		mFloatClaose.setOnClickListener(this);
	}

	/**
	 * @return void
	 * @Description: 载入数据
	 */
	public void loadData() {
	}

	/**
	 * @return void
	 * @Description: 清除数据
	 */
	public void clear() {

	}

	/**
	 * @return void
	 * @Description: 回退
	 */
	public void goBack() {

		// Runs the clear hook first, so any cleanup happens before the activity finishes.
		clear();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rechecked on every resume, because Constant.isBackFromRoom can change while another
		// screen is in front.
		isShowTitleLeft();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved both in memory and through shared preferences, so other screens see the new value
		// at once and a later launch restores it.
		Constant.isGifAnim = mGiftAnim.isChecked();
		UtilLog.log(TAG,TAG + "改变动画：" + Constant.isGifAnim);
		UtilManager
				.getInstance()
				._utilSharedP
				.setIsGifAnim(
						mGiftAnim.isChecked());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 展开或关闭房间view
	 * 
	 * @param isShow
	 *            true展开 反之关闭
	 */
	private void showOrCloseFloat(boolean isShow) {
		// Anchor info takes precedence: room name, id and picture are shown only when the room has
		// no anchor, so exactly one of bean and anchor is set.
		if (isShow) {// 展开
			final InfoRoom bean;
			final InfoAnchor anchor;
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				anchor = AppKernelManager.localUserInfo.getInfoRoom()
						.getAnchorInfo();
				bean = null;
			} else {
				bean = AppKernelManager.localUserInfo.getInfoRoom();
				anchor = null;
			}

			mFloatLayout.setVisibility(View.VISIBLE);
			if (bean != null) {// 更新标题文字和房间头像
				mFLoatName.setText(bean.getName());
				mFloatID.setText(bean.getId() + "");

				// Clears the previous picture so a stale image isn't shown while the new one
				// loads.
				mFloatImg.setImageBitmap(null);

				String url = bean.getPicUrl();
				if (!UtilString.isEmpty(url)) {
					// The tag records which URL the view currently wants; the callback compares it
					// with the loaded URL and drops results for an older request.
					mFloatImg.setTag(url);

					// A cached bitmap is used at once; a null result starts the asynchronous fetch
					// below.
					Bitmap bmp = UtilImage.getBitmap(url, "/room");
					if (bmp == null) {
						final ImageView iv = mFloatImg;
						// Copied into a final local for the callback: lock 0 gives a plain round
						// picture, and any other value adds the generated icon before rounding.
						final int isLock = bean.getLock();
						UtilImage.getBitmap(url, "/room",
								new UtilImage.ImageCallback() {

									@Override
									public void imageLoaded(Bitmap bmp,
											String imageUrl) {
										if (((String) iv.getTag())
												.equals(imageUrl)) {
											if (bmp != null) {

												if (isLock == 0) {
													iv.setImageBitmap(UtilImage
															.toRoundBitmap(bmp));
												} else {
													iv.setImageBitmap(UtilImage
															.toRoundBitmap(UtilImage
																	.generatorContactCountIcon(
																			_context,
																			bmp)));
												}

											}
										}
									}
								}, _context);
					} else {
						// On the cached path only lock value 1 adds the generated icon; then the
						// bitmap is made round.
						if (bean.getLock() == 1) {
							bmp = UtilImage.generatorContactCountIcon(_context, bmp);
						}
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
			} else {
				if (anchor == null) {
					// Leaves the bar visible but unfilled, and skips the handler registration
					// below.
					return;
				}
				mFLoatName.setText(anchor.getmNickName());
				mFloatID.setText(anchor.getM_i64AnchorID() + "");

				mFloatImg.setImageBitmap(null);

				String url = anchor.getmPhotoUrl();
				if (!UtilString.isEmpty(url)) {
					mFloatImg.setTag(url);

					Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
					if (bmp == null) {
						final ImageView iv = mFloatImg;
						UtilImage.getBitmap(url, "/room",
								new UtilImage.ImageCallback() {

									@Override
									public void imageLoaded(Bitmap bmp,
											String imageUrl) {
										if (((String) iv.getTag())
												.equals(imageUrl)) {
											if (bmp != null) {
												iv.setImageBitmap(UtilImage
														.toRoundBitmap(bmp));
											}
										}
									}
								}, _context);
					} else {
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
			}
			// Registers mHandler with TaskManager for room reconnection each time the bar is
			// expanded with data.
			TaskManager.roomInitHandlerReconnected(mHandler);
		} else {// 关闭

			// Collapsing only hides the bar and leaves its contents in place.
			mFloatLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 退出房间
	 * 
	 */
	private void clickClose() {
		// One dialog per activity: it is created once and shown again on later closes.
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(true);

		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();
		// The logout runs off the UI thread. Its reply reaches mHandler, which dismisses the
		// progress dialog.
		new Thread() {

			@Override
			public void run() {
				TaskManager.roomLogout(mHandler);
			}
		}.start();

	}

	/**
	 * 执行退出
	 * 
	 */
	private void exitRoom() {
		// 退出后隐藏view
		if (!Constant.isBackFromRoom) {// 正常退出
			// No room is running in the background, so there is nothing to log out of; the bar and
			// the title icon are just hidden.
			mFloatLayout.setVisibility(View.GONE);
			mBtnRight.setVisibility(View.GONE);
		} else {// 后台运行情况
			// 房间未读消息数
			java.util.Map<String, UserInfo> userHsm = AppKernelManager.localUserInfo
					.getInfoRoom().getUserMap();

			// 当前用户没隐身
			if (userHsm.get(AppKernelManager.localUserInfo.getAiUserId() + "") != null
					&& !userHsm.get(
							AppKernelManager.localUserInfo.getAiUserId() + "")
							.isHide()) {

				// 标志位 消息免打扰
				if (!Constant.isRemindMsgNoRead
				// 游客
						|| Constant.isGuest()) {

					// The user is visible in the room, but unread reminders are off or the user is
					// a guest, so the logout starts without asking.
					clickClose();
				} else if (AppKernelManager.localUserInfo.getInfoRoom()
						.getmNoReadCount() == 0) {
					// No unread messages, so there is nothing to warn about.
					clickClose();
				} else {// 消息弹框显示

					// Example: a visible non-guest user with reminders on and 3 unread messages
					// gets this dialog. Cancel does nothing; the positive button logs out.
					new AlertDialog.Builder(_context)
							.setTitle(R.string.app_name)
							.setMessage(
									getString(R.string.roommain_msg_noreadmsg))
							.setNegativeButton(R.string.base_logout_cancle,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setPositiveButton(R.string.base_logout_yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											// 执行退出
											clickClose();
										}
									}).show();
				}
			} else {// 当前用户信息为空 | 当前用户隐身
				// The user is missing from the room's user map or is hidden, so the logout starts
				// without a prompt.
				clickClose();
			}
		}
	}

	/**
	 * 右上角转动的图标 判断是否显示
	 */
	private void isShowTitleLeft() {
		// The icon appears and animates only when a room runs in the background and the bar is not
		// on screen. If the bar is showing, the icon's state is left as it is.
		if (Constant.isBackFromRoom && !mFloatLayout.isShown()) {
			mBtnRight.setVisibility(View.VISIBLE);
			AnimationDrawable drable = (AnimationDrawable) mBtnRight
					.getBackground();
			drable.start();
		} else if (!Constant.isBackFromRoom) {
			AnimationDrawable drable = (AnimationDrawable) mBtnRight
					.getBackground();
			drable.stop();
			mBtnRight.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;

		// A back key-down is consumed and leaves through goBack; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * Created with the activity, so it runs on the main thread. Every message, whatever its
	 * contents, only dismisses the logout dialog.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			cancelDialog(_dialog);

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the bar hides it and reopens the room screen as a second entry, adding the
		// anchor's mic index when an anchor exists.
		case R.id.frame_bottom_lin_main:
			mFloatLayout.setVisibility(View.GONE);
			Intent intent_01 = new Intent(_context, RoomMainActivity.class);
			intent_01.putExtra("isSecondIn", true);
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				intent_01.putExtra("userMic", AppKernelManager.localUserInfo
						.getInfoRoom().getAnchorInfo().getmMicIndex());
			}
			_context.startActivity(intent_01);
			break;

		case R.id.frame_bottom_img_close:
			// exitRoom decides whether a logout is needed; the bar and the icon are then hidden
			// right away, whatever it decided.
			exitRoom();
			showOrCloseFloat(false);
			mBtnRight.setVisibility(View.GONE);
			break;

		case R.id.frame_title_img_left:
			goBack();// 返回到主页面
			break;

		case R.id.frame_title_img_right:

			// Title-icon taps toggle the bar between expanded and collapsed.
			if (mFloatLayout.isShown()) {// 展开状态
				showOrCloseFloat(false);
			} else {
				showOrCloseFloat(true);
			}
			break;

		default:
			break;
		}
	}

}
