/*
 * Shows a list of downloadable apps fetched through TaskManager.loadAppList, and opens an app's
 * download link in an outside viewer when it is tapped. onCreate runs initVars, initComponent and
 * loadData in that order, so the list, its adapter and the handler exist before any result
 * arrives. The single mHandler receives the load results (what 165 for success, 166 for failure)
 * and is also handed to the room reconnect, login and logout tasks. Every message it gets
 * dismisses the shared progress dialog _dialog. After the user leaves a live room
 * (Constant.isBackFromRoom), an animated title button toggles a floating bar for that room or its
 * anchor, from which the user can go back in or leave.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdpListPiazzaAppList;
import com.sina.show.activity.custom.PathMenuView;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoApp;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilString;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import norvitec.info.UserInfo;

public class PiazzaAppListActivity extends PiazzaGroupItemActivity implements
		BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = PiazzaAppListActivity.class
			.getSimpleName();
	private Context _context;
	/**
	 * Shared by loadData, loginRoom and clickClose; created lazily, reused while non-null, and set
	 * to null by clear().
	 */
	private ProgressDialog _dialog;
	/**
	 * Never reassigned after initVars; mHandler clears and refills this same object, which is the
	 * one handed to the adapter in initComponent.
	 */
	private ArrayList<InfoApp> mData;
	private AdpListPiazzaAppList mAdapter;
	private ListView mLst;
	private PathMenuView mPathmenu;
	private ImageView mImgLeft;
	private ImageView mBtnRight;
	private TextView mTxtTitleBig;

	private TextView mTxtTitleSmall;

	/**
	 * Looks up the same view id as mBtnRight; its background is set to an AnimationDrawable in
	 * initComponent, which isShowTitleLeft relies on when casting.
	 */
	private ImageView mTitleRight;

	/**
	 * Holds the dialog's login view, whose click opens LivingLoginActivity.
	 */
	private TextView mCancelBtn;

	/**
	 * Holds the dialog's cancel view, whose click only recolours and dismisses.
	 */
	private TextView mLoginBtn;

	private LinearLayout mFloatLayout;
	private LinearLayout mFloatLayoutLeft;
	private ImageView mFloatImg;
	private TextView mFLoatName;
	private TextView mFloatID;
	private ImageView mFloatClaose;
	/**
	 * Invoked by the path menu when the current user is a guest, so that it offers the login
	 * dialog instead.
	 */
	private PathMenuView.GuestListener mGuestListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_applist);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluated on every resume, because Constant.isBackFromRoom can change while another
		// screen is in front.
		isShowTitleLeft();
	}

	@Override
	public void initVars() {
		_context = this;
		mData = new ArrayList<InfoApp>();

		mGuestListener = new PathMenuView.GuestListener() {

			@Override
			public void isGuest() {
				showLoginDialog();
			}
		};
	}

	public void initComponent() {
		// Constant.mIsBitmap picks between a plain drawable and a bitmap decoded at
		// Constant.mImageSize for the same background.
		if (Constant.mIsBitmap == false) {
			findViewById(R.id.applist_layout).setBackgroundDrawable(
					UtilImage.readDrawable(_context, R.drawable.app_bg));
		} else {
			findViewById(R.id.applist_layout)
					.setBackgroundDrawable(
							new BitmapDrawable(UtilImage.loadBitmapImage(
									R.drawable.app_bg, Constant.mImageSize,
									_context)));
		}
		mTxtTitleBig = (TextView) findViewById(R.id.piazza_app_title_txt_big);
		mImgLeft = (ImageView) findViewById(R.id.piazza_app_title_img_left);
		mBtnRight = (ImageView) findViewById(R.id.piazza_app_title_img_right);

		mTxtTitleBig.setText(R.string.piazzaapplist_title);

		mImgLeft.setBackgroundResource(R.drawable.title_menu_bg);

		mPathmenu = (PathMenuView) findViewById(R.id.path_menu);
		mPathmenu.setGuestListener(mGuestListener);

		mTitleRight = (ImageView) findViewById(R.id.piazza_app_title_img_right);
		mImgLeft.setOnClickListener(this);

		mTitleRight.setBackgroundResource(R.drawable.room_onlivint_bg);
		mTitleRight.setOnClickListener(this);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mLst = (ListView) findViewById(R.id.piazza_applist_lst);
		mAdapter = new AdpListPiazzaAppList(_context, mData);
		mLst.setAdapter(mAdapter);
		mLst.setOnItemClickListener(this);

		mFloatLayout = (LinearLayout) findViewById(R.id.frame_bottom_lin_bottom);
		mFloatLayoutLeft = (LinearLayout) findViewById(R.id.frame_bottom_lin_main);
		mFloatImg = (ImageView) findViewById(R.id.frame_bottom_img_room);
		mFLoatName = (TextView) findViewById(R.id.frame_bottom_txt_roomname);
		mFloatID = (TextView) findViewById(R.id.frame_bottom_txt_roomid);
		mFloatClaose = (ImageView) findViewById(R.id.frame_bottom_img_close);
		mFloatLayoutLeft.setOnClickListener(this);
		mFloatClaose.setOnClickListener(this);

		// Offline, the list is swapped for the no-network placeholder, and loadData below starts
		// no request.
		if (!Constant.isNetConnect) {
			mLst.setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}

	public void loadData() {
		if (Constant.isNetConnect) {
			if (_dialog == null) {
				_dialog = new ProgressDialog(this);
			}
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();

			// The result arrives later on mHandler, which dismisses the dialog shown above.
			TaskManager.loadAppList(mHandler);
		}
	}

	/**
	 * Constructed with the activity on the UI thread, so the views can be touched here even when a
	 * message is posted from the logout worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed for every message, including what values from reconnect, login or logout
			// that the switch below ignores.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			// app list loaded
			case 165:
                // Copied into mData instead of replacing the reference, so the adapter keeps
                // seeing the list it was given.
                ArrayList<InfoApp> data = (ArrayList<InfoApp>) msg.obj;
                mData.clear();
                mData.addAll(data);
				mAdapter.notifyDataSetChanged();
				break;
			// app list failed to load
			case 166:
				Toast.makeText(_context,
						R.string.piazzaapplist_msg_loadfail, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns to the current room: isSecondIn marks a re-entry, and the anchor's mic index is
		// added only when anchor info exists.
		case R.id.frame_bottom_lin_main:
			mFloatLayout.setVisibility(View.GONE);
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			if(AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null){
				intent.putExtra("userMic", AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo().getmMicIndex());
			}
			_context.startActivity(intent);
			break;
		// Leaving the room also hides the float bar and the title button, so neither offers a room
		// that is being left.
		case R.id.frame_bottom_img_close:
			exitRoom();
			showOrCloseFloat(false);
			mTitleRight.setVisibility(View.GONE);
			break;
		case R.id.piazza_app_title_img_right:
			if (mFloatLayout.isShown()) {
				showOrCloseFloat(false);
			} else {
				showOrCloseFloat(true);
			}
			break;
		default:

			break;
		}
		// Any click also closes the path menu.
		mPathmenu.closeMenu();
	}

	@Override
	public void goBack() {
		clear();
		finish();
	}

	@Override
	public void clear() {
		_dialog = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Logs the tapped app's trimmed name as an analytics event before opening its link.
		MobclickAgent.onEvent(_context, "onAppClick", mData.get(position)
				.getApp_name().trim());
		String url = mData.get(position).getDown_url();
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
		// NEW_TASK starts the viewer in its own task, separate from this screen.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(_context, R.string.piazzaapplist_msg_urlerror,
					Toast.LENGTH_SHORT).show();
		}
		mPathmenu.closeMenu();
	}

	@Override
	public void menuOpened() {
		super.menuOpened();
		// Opening the path menu also shows a popup anchored to the root layout.
		UtilSina.showPop(_context, findViewById(R.id.applist_layout));
	}

	private void showLoginDialog() {

		// Each tap builds a new dialog; both views recolour themselves as selected, recolour the
		// other as unselected, and close it.
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View contentView = LayoutInflater.from(_context).inflate(
				R.layout.login_dialog, null);
		dialog.addContentView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		mCancelBtn = (TextView) contentView.findViewById(R.id.login_dialog_login);

		mLoginBtn = (TextView) contentView.findViewById(R.id.login_dialog_cancel);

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
	 * While back from a room and the float bar is hidden, shows mTitleRight and runs its
	 * animation; otherwise stops the animation and hides it.
	 */
	private void isShowTitleLeft() {
		if (Constant.isBackFromRoom) {
			if (!mFloatLayout.isShown()) {
				mTitleRight.setVisibility(View.VISIBLE);
				AnimationDrawable drable = (AnimationDrawable) mTitleRight
						.getBackground();
				drable.start();
			}
		} else {
			AnimationDrawable drable = (AnimationDrawable) mTitleRight
					.getBackground();
			drable.stop();
			mTitleRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the float bar from the anchor info when present, otherwise from the room itself, then
	 * registers mHandler for room reconnect events. Hiding only changes visibility.
	 */
	private void showOrCloseFloat(boolean isShow) {
		if (isShow == true) {
			InfoRoom bean = null;
			InfoAnchor anchor = null;
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				anchor = AppKernelManager.localUserInfo.getInfoRoom()
						.getAnchorInfo();
			} else {
				bean = AppKernelManager.localUserInfo.getInfoRoom();
			}

			mFloatLayout.setVisibility(View.VISIBLE);
			if (bean != null) {
				mFLoatName.setText(bean.getName());
				mFloatID.setText(bean.getId() + "");
				mFloatImg.setImageBitmap(null);
				String url = bean.getPicUrl();
				if (!UtilString.isEmpty(url)) {
					// The URL kept as the tag lets a late async callback check that the view still
					// shows this picture before writing into it.
					mFloatImg.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/room");
					if (bmp == null) {
						final ImageView iv = mFloatImg;
						final int isLock = bean.getLock();
						UtilImage.getBitmap(url, "/room",
								new UtilImage.ImageCallback() {

									@Override
									public void imageLoaded(Bitmap bmp,
											String imageUrl) {
										if (((String) iv.getTag())
												.equals(imageUrl) && bmp != null) {
											// A locked room (lock non-zero here) gets the extra
											// icon drawn over the picture before rounding.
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
								}, _context);
					} else {
						if (bean.getLock() == 1) {
							bmp = UtilImage.generatorContactCountIcon(_context,
									bmp);
						}
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
			} else if (anchor != null) {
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
												.equals(imageUrl) && bmp != null) {

											iv.setImageBitmap(UtilImage
													.toRoundBitmap(bmp));
										}

									}
								}, _context);
					} else {
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
			} else {
				return;
			}

			TaskManager.roomInitHandlerReconnected(mHandler);

		} else {
			mFloatLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * For the same room id as the one held after leaving it, this re-enters with isSecondIn and
	 * skips login; otherwise BaseActivity.loginRoomDialog does the login with the shared dialog
	 * and mHandler.
	 */
	private void loginRoom(InfoRoom info) {
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null,
					Toast.LENGTH_SHORT).show();
		} else {
			if (!Constant.isNetConnect) {
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
			} else {
				if (Constant.isBackFromRoom) {
					if (AppKernelManager.localUserInfo.getInfoRoom() != null
							&& AppKernelManager.localUserInfo.getInfoRoom()
									.getId() == info.getId()) {
						cancelDialog(_dialog);
						Intent intent = new Intent(_context,
								RoomMainActivity.class);
						intent.putExtra("isSecondIn", true);
						_context.startActivity(intent);
						return;
					}
				}
				if (_dialog == null) {
					_dialog = new ProgressDialog(_context);
				}
				if (_context instanceof BaseActivity) {
					((BaseActivity) _context).loginRoomDialog(info, _dialog,
							mHandler);
				}

			}
		}
	}

	private void clickClose() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		// Back cannot dismiss the logout dialog, but a touch outside it can.
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(true);
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();
		// The logout call runs off the UI thread; mHandler receives its result and closes the
		// dialog.
		new Thread() {
			public void run() {
				TaskManager.roomLogout(mHandler);
			}
		}.start();
	}

	private void exitRoom() {
		// Not back from a room means nothing to log out of, so only the room controls are hidden.
		if (Constant.isBackFromRoom == false) {
			mFloatLayout.setVisibility(View.GONE);
			mTitleRight.setVisibility(View.GONE);
		} else {
			UserInfo userInfo = null;
			// The local user is looked up in the room's user map by the user id as a string.
			userInfo = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
					.get(AppKernelManager.localUserInfo.getAiUserId() + "");
			if (userInfo != null) {
				if (userInfo.isHide() == false) {
					// A visible, non-guest user with the reminder on and unread messages is asked
					// first; yes logs out, cancel does nothing. Every other case logs out at once.
					if (Constant.isRemindMsgNoRead && !Constant.isGuest()
							&& AppKernelManager.localUserInfo.getInfoRoom()
									.getmNoReadCount() != 0) {
						new AlertDialog.Builder(_context)
								.setTitle(R.string.app_name)
								.setMessage(
										getString(R.string.roommain_msg_noreadmsg))
								.setNegativeButton(
										R.string.base_logout_cancle,
										new DialogInterface.OnClickListener() {							
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
											}
										})
								.setPositiveButton(
										R.string.base_logout_yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												clickClose();
											}
										}).show();
						return;
					}
				} 
			}
			clickClose();
		}
		
	}
}
