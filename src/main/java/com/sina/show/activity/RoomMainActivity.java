package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseLongArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdpGridDefaultGiftCount;
import com.sina.show.activity.adapter.AdpGridRoomGift;
import com.sina.show.activity.adapter.AdpGridRoomGiftType;
import com.sina.show.activity.adapter.AdpGridRoomMainFace;
import com.sina.show.activity.adapter.AdpGridRoomMainFaceVip;
import com.sina.show.activity.adapter.AdpGridRoomMainVideoMenu;
import com.sina.show.activity.adapter.AdpListRoomMainChat;
import com.sina.show.activity.adapter.AdpListRoomMainDropCheer;
import com.sina.show.activity.adapter.AdpListRoomMainDropChooseUser;
import com.sina.show.activity.adapter.AdpListRoomMainMsg;
import com.sina.show.activity.adapter.AdpListRoomMainUserSearch;
import com.sina.show.activity.adapter.AdpListRoomMainUserSearch2;
import com.sina.show.activity.adapter.AdpListRoomPrivateChat;
import com.sina.show.activity.custom.FragmentGetRedBag;
import com.sina.show.activity.custom.FragmentUseCard;
import com.sina.show.activity.custom.FragmentUseCardSuc;
import com.sina.show.activity.custom.MyGridViewVideo;
import com.sina.show.activity.custom.ScrollLayout;
import com.sina.show.activity.fragment.FragmentVipPhoto;
import com.sina.show.activity.view.VedioViewContainer;
import com.sina.show.bin.BinManager;
import com.sina.show.bin.RoomInBin;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.FaceInfo;
import com.sina.show.info.InfoDanmuMessage;
import com.sina.show.info.InfoGift;
import com.sina.show.info.InfoMsgBase;
import com.sina.show.info.InfoRoomLocal;
import com.sina.show.info.InfoUserJson;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilNet;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilXML;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import norvitec.info.LoudSpeakerNotify_2011Info;
import norvitec.info.MicInfo;
import norvitec.info.UserInfo;

/**
 * 房间主界面：视频、公聊私聊、用户列表、礼物、喝彩、管理、红包。
 * 进入前已由大厅完成登录（203），这里只接管房间的 handler 并做登录后的初始化；
 * 返回键只离开界面（isBackFromRoom），“退出房间”才登出。
 */
public class RoomMainActivity extends BaseActivity implements View.OnClickListener, FragmentVipPhoto.HideVipPhotoCallback {

	private static final String TAG = RoomMainActivity.class.getSimpleName();

	/** 当前的房间界面，推送进入其它房间前由 BaseActivity 关闭 */
	public static Context _context;

	private static boolean isOpenDanmu = true;
	/** 0 单画面，5 分屏，6 画中画（RoomInBin 按麦列表和管理操作设置） */
	private static int mVideoMode = 0;

	/** 分屏/画中画时第二个画面的麦序（13号麦） */
	private static final int MIC_SECOND = 12;
	private static final int REQUEST_FULL = 1;
	private static final int TIME_HIDE_VIP = 5000;
	private static final int TIME_HIDE_GIFT_NOTICE = 5000;

	/** 升级秀星提示（FragmentVipPhoto 显示） */
	public View rl_xiuxingtishi;

	private InfoRoomLocal mRoom;
	private long mMyId;
	private boolean isSecondIn;
	private boolean isManager;

	private TextView mTxtRoomName, mTxtAnchor, mTxtToUser, mTxtGiftToUser, mTxtGiftValue, mTxtDanmu, mTxtGiftNotice;
	private TextView[] mTxtMic = new TextView[3];
	private TextView[] mTxtTab = new TextView[3];
	private View[] mTabViews = new View[3];
	private ImageView mImgVideo, mImgVideo13, mImgRedBag;
	private ProgressBar mPrgVideo;
	private VedioViewContainer mVideoContainer;
	private ScrollLayout mSrlMenu;
	private MyGridViewVideo mGridMenu;
	private FrameLayout mFrmVip;
	private EditText mEdtMsg, mEdtSearch, mEdtGiftCount;
	private CheckBox mCbxPrivate;
	private View mLinFace, mLinGift;
	private ListView mLstMsg, mLstChatUser, mLstPrivate, mLstUser;
	private GridView mGridGiftType, mGridGift;

	private ArrayList<Object> mMsgList = new ArrayList<Object>();
	private ArrayList<InfoMsgBase> mPrivateList = new ArrayList<InfoMsgBase>();
	private ArrayList<UserInfo> mChatUserList = new ArrayList<UserInfo>();
	private ArrayList<UserInfo> mUserList = new ArrayList<UserInfo>();
	private ArrayList<UserInfo> mSearchList = new ArrayList<UserInfo>();
	private ArrayList<InfoGift> mGiftList = new ArrayList<InfoGift>();
	private List<FaceInfo> mVipFaces;

	private AdpListRoomMainMsg mAdpMsg;
	private AdpListRoomPrivateChat mAdpPrivate;
	private AdpListRoomMainChat mAdpChatUser;
	private AdpListRoomMainUserSearch mAdpUser;
	private AdpListRoomMainUserSearch2 mAdpSearch;
	private AdpGridRoomGiftType mAdpGiftType;
	private AdpGridRoomGift mAdpGift;

	/** 聊天对象，0 为大家 */
	private long mChatToId = 0;
	/** 送礼对象 */
	private long mGiftToId = 0;

	// 音视频
	private int mVideoCurrent = 0;
	private boolean isMediaOpen = false;
	private boolean isAvsConnected = false;
	/** 房间的声音属于房间而不是界面：按返回键离开界面、人还在房间时也还在 */
	private static boolean isAudioClosed = false;
	private boolean isVideoClosed = false;
	/** 整个应用退到后台时按设置暂停了声音；房间自己打开的界面（全屏、分享等）不算退到后台 */
	private static boolean isAudioPaused = false;
	/** 已创建的麦：麦序 -> 创建时的发言人 */
	private static SparseLongArray mCreatedMic = new SparseLongArray();
	private Bitmap mBmpVideo, mBmpVideo13;

	private FragmentVipPhoto mFragVip;
	private Fragment mFragRedBag;
	private int mRedBagStep = 0; // 0 查询红包，1 抢红包，2 幸运卡
	private String mRedBagCoin = "0";
	private int mGiftNoticeCount = 0;

	public static boolean isOpenDanmu() {
		return isOpenDanmu;
	}

	public static void setmVideoMode(int mode) {
		mVideoMode = mode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_main);
		initVars();
		if (mRoom == null) {
			finish();
			return;
		}
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		mRoom = AppKernelManager.localUserInfo == null ? null : AppKernelManager.localUserInfo.getInfoRoom();
		if (mRoom == null) {
			return;
		}
		mMyId = AppKernelManager.localUserInfo.getAiUserId();
		isSecondIn = getIntent().getBooleanExtra("isSecondIn", false);
		int userMic = getIntent().getIntExtra("userMic", 0);
		mVideoCurrent = userMic > 0 && userMic < 4 ? userMic - 1 : 0;
		UtilLog.log(TAG, "进入房间 " + getIntent().getLongExtra("id", mRoom.getId()) + " isSecondIn:" + isSecondIn + " userMic:" + userMic);
		UserInfo me = mRoom.getUserMap().get(String.valueOf(mMyId));
		isManager = me != null && me.getMbyPower() >= 6;
		Constant.isBackFromRoom = false;
		RoomInBin.PeerNotify = true;
		BinManager.getInstance()._roomInBin._alertCallback = this;
	}

	@Override
	public void initComponent() {
		mTxtRoomName = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtAnchor = (TextView) findViewById(R.id.frame_title_txt_small);
		findViewById(R.id.frame_title_img_left).setOnClickListener(this);
		findViewById(R.id.frame_title_img_right).setOnClickListener(this);
		mImgRedBag = (ImageView) findViewById(R.id.room_main_img_redbag);
		mImgRedBag.setOnClickListener(this);

		// 视频区
		mPrgVideo = (ProgressBar) findViewById(R.id.room_main_prg_video);
		mImgVideo = new ImageView(this);
		mImgVideo13 = new ImageView(this);
		mImgVideo.setOnClickListener(this);
		mVideoContainer = new VedioViewContainer(this);
		mVideoContainer.addView(mImgVideo, 0);
		mVideoContainer.addView(mImgVideo13, 1);
		((FrameLayout) findViewById(R.id.room_main_frm_video)).addView(mVideoContainer, 0,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mTxtDanmu = (TextView) findViewById(R.id.room_main_txt_danmu);
		mTxtGiftNotice = (TextView) findViewById(R.id.room_main_txt_giftnotice);
		mFrmVip = (FrameLayout) findViewById(R.id.room_main_frm_vip);
		mSrlMenu = (ScrollLayout) findViewById(R.id.room_main_srl_menu);
		mGridMenu = (MyGridViewVideo) findViewById(R.id.room_main_grid_menu);
		mGridMenu.setmSrl(mSrlMenu);
		mGridMenu.setAdapter(new AdpGridRoomMainVideoMenu(this));
		mGridMenu.setOnItemClickListenerCustom(new MyGridViewVideo.OnItemClickListenerCustom() {
			@Override
			public void onItemClickCustom(int position) {
				onVideoMenu(position);
			}
		});
		int[] micIds = { R.id.room_main_txt_mic1, R.id.room_main_txt_mic2, R.id.room_main_txt_mic3 };
		for (int i = 0; i < micIds.length; i++) {
			mTxtMic[i] = (TextView) findViewById(micIds[i]);
			mTxtMic[i].setOnClickListener(this);
		}
		rl_xiuxingtishi = findViewById(R.id.room_main_img_xiuxingtishi);
		rl_xiuxingtishi.setOnClickListener(this);

		// 公聊、私聊、用户
		mTxtTab[0] = (TextView) findViewById(R.id.room_main_txt_tab_public);
		mTxtTab[1] = (TextView) findViewById(R.id.room_main_txt_tab_private);
		mTxtTab[2] = (TextView) findViewById(R.id.room_main_txt_tab_user);
		mLstMsg = (ListView) findViewById(R.id.room_main_lst_msg);
		mTabViews[0] = mLstMsg;
		mTabViews[1] = findViewById(R.id.room_main_lin_private);
		mTabViews[2] = findViewById(R.id.room_main_lin_user);
		for (TextView tab : mTxtTab) {
			tab.setOnClickListener(this);
		}
		CheckBox cbxDanmu = (CheckBox) findViewById(R.id.room_main_cbx_danmu);
		cbxDanmu.setChecked(isOpenDanmu);
		cbxDanmu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isOpenDanmu = isChecked;
			}
		});

		mAdpMsg = new AdpListRoomMainMsg(this, this, mMsgList, mHandler);
		mLstMsg.setAdapter(mAdpMsg);

		mLstChatUser = (ListView) findViewById(R.id.room_main_lst_chatuser);
		mAdpChatUser = new AdpListRoomMainChat(this, this, mChatUserList);
		mLstChatUser.setAdapter(mAdpChatUser);
		mLstChatUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setChatTo(mChatUserList.get(position), true);
			}
		});
		mLstPrivate = (ListView) findViewById(R.id.room_main_lst_private);
		mAdpPrivate = new AdpListRoomPrivateChat(this, this, mHandler);
		mAdpPrivate.setData(mPrivateList);
		mLstPrivate.setAdapter(mAdpPrivate);

		mLstUser = (ListView) findViewById(R.id.room_main_lst_user);
		mAdpUser = new AdpListRoomMainUserSearch(this, mUserList);
		mAdpSearch = new AdpListRoomMainUserSearch2(this, mSearchList);
		mLstUser.setAdapter(mAdpUser);
		mLstUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (parent.getAdapter() == mAdpUser) {
					showUserMenu(mUserList.get(mAdpUser.getRealPosition(position)));
				} else {
					showUserMenu(mSearchList.get(mAdpSearch.getRealPosition(position)));
				}
			}
		});
		mEdtSearch = (EditText) findViewById(R.id.room_main_edt_search);
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				refreshUser();
			}
		});

		// 输入栏、表情
		mTxtToUser = (TextView) findViewById(R.id.room_main_txt_touser);
		mTxtToUser.setOnClickListener(this);
		mCbxPrivate = (CheckBox) findViewById(R.id.room_main_cbx_private);
		mEdtMsg = (EditText) findViewById(R.id.room_main_edt_msg);
		findViewById(R.id.room_main_img_face).setOnClickListener(this);
		findViewById(R.id.room_main_btn_send).setOnClickListener(this);
		findViewById(R.id.room_main_btn_gift).setOnClickListener(this);
		mLinFace = findViewById(R.id.room_main_lin_face);
		GridView gridFace = (GridView) findViewById(R.id.room_main_grid_face);
		gridFace.setAdapter(new AdpGridRoomMainFace(this));
		gridFace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mEdtMsg.append("~@m" + (position + 1) + "=~"); // 第 i 个表情代码为 m(i+1)
			}
		});
		mVipFaces = UtilXML.parseEmotionVip(this);
		FaceInfo del = new FaceInfo();
		del.m_nResId = R.drawable.edittext_content_cancle;
		mVipFaces.add(del);
		GridView gridVip = (GridView) findViewById(R.id.room_main_grid_face_vip);
		gridVip.setAdapter(new AdpGridRoomMainFaceVip(this, mVipFaces));
		gridVip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == mVipFaces.size() - 1) {
					deleteLastInput();
				} else {
					mEdtMsg.append("~@" + mVipFaces.get(position).FaceName + "=~");
				}
			}
		});

		// 礼物
		mLinGift = findViewById(R.id.room_main_lin_gift);
		mGridGiftType = (GridView) findViewById(R.id.room_main_grid_gifttype);
		mGridGiftType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectGiftType(position);
			}
		});
		mGridGift = (GridView) findViewById(R.id.room_main_grid_gift);
		mAdpGift = new AdpGridRoomGift(this, mGiftList);
		mGridGift.setAdapter(mAdpGift);
		mGridGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdpGift.setSelectedIndex(position);
				mAdpGift.notifyDataSetChanged();
			}
		});
		GridView gridCount = (GridView) findViewById(R.id.room_main_grid_gift_count);
		gridCount.setAdapter(new AdpGridDefaultGiftCount(this));
		gridCount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mEdtGiftCount.setText(String.valueOf(id));
			}
		});
		mEdtGiftCount = (EditText) findViewById(R.id.room_main_edt_gift_count);
		mTxtGiftToUser = (TextView) findViewById(R.id.room_main_txt_gift_touser);
		mTxtGiftToUser.setOnClickListener(this);
		mTxtGiftValue = (TextView) findViewById(R.id.room_main_txt_gift_value);
		findViewById(R.id.room_main_btn_gift_send).setOnClickListener(this);

		mTxtRoomName.setText(mRoom.getName());
		if (mRoom.getAnchorInfo() != null) {
			mTxtAnchor.setText(mRoom.getAnchorInfo().getmNickName());
		} else {
			mTxtAnchor.setText(getString(R.string.room_id, String.valueOf(mRoom.getId())));
		}
		setChatTo(null, false);
		selectTab(0);
		applyVideoMode();
	}

	@Override
	public void loadData() {
		if (!isSecondIn) {
			mCreatedMic.clear();
			isAudioClosed = false;
			TaskManager.roomAfterLogined(mHandler, mRoom.getId());
			TaskManager.bestIp();
			TaskManager.meidaOpen(mHandler);
		} else {
			// 媒体和麦仍在，只重新打开当前画面
			isMediaOpen = true;
			isAvsConnected = true;
			for (int i = 0; i < mRoom.getMicList().size(); i++) {
				int index = mRoom.getMicList().keyAt(i);
				if (isValidSpeaker(getSpeakerId(index))) {
					mCreatedMic.put(index, getSpeakerId(index));
				}
			}
			TaskManager.meidaOpenVideo(mVideoCurrent);
			setGiftData();
		}
		TaskManager.roomInitHandlerReconnected(mHandler);
		if (UtilNet.isMobileNetWrok(this)) {
			TaskManager.netChange3G(mHandler);
		}
		refreshAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 全屏界面会接管房间消息，回来时重新接管
		if (mRoom != null) {
			TaskManager.roomInitHandler(mHandler);
		}
	}

	/** 整个应用退到后台（MyApplication，不论从哪个界面）：没开“后台播放声音”时暂停各麦的声音；已退出的房间的麦媒体不再理会 */
	public static void pauseAudio() {
		if (!isAudioPaused && !isAudioClosed && !UtilManager.getInstance()._utilSharedP.isBackGroundPlayAudio()) {
			isAudioPaused = true;
			for (int i = 0; i < mCreatedMic.size(); i++) {
				TaskManager.meidaCloseAudio(mCreatedMic.keyAt(i));
			}
		}
	}

	/** 回到应用时（MyApplication）再打开 */
	public static void resumeAudio() {
		for (int i = 0; isAudioPaused && i < mCreatedMic.size(); i++) {
			TaskManager.meidaOpenAudio(mCreatedMic.keyAt(i));
		}
		isAudioPaused = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		if (_context == this) {
			_context = null;
		}
		if (BinManager.getInstance()._roomInBin._alertCallback == this) {
			BinManager.getInstance()._roomInBin._alertCallback = null;
		}
	}

	@Override
	public void onBackPressed() {
		if (mLinGift.getVisibility() == View.VISIBLE || mLinFace.getVisibility() == View.VISIBLE
				|| mSrlMenu.getVisibility() == View.VISIBLE) {
			hidePanels();
		} else {
			goBack();
		}
	}

	/**
	 * 离开界面但留在房间，可从大厅“回到房间”再进来
	 */
	@Override
	public void goBack() {
		Constant.isBackFromRoom = true;
		TaskManager.meidaCloseVideo(mVideoCurrent);
		TaskManager.roomReleaseHandler();
		clear();
		finish();
	}

	@Override
	public void clear() {
		mHandler.removeCallbacksAndMessages(null);
		mMsgList.clear();
		mPrivateList.clear();
	}

	// ================================================== 点击

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.frame_title_img_right:
			showRoomMenu();
			break;
		case R.id.room_main_img_redbag:
			if (Constant.isGuest()) {
				Toast.makeText(this, R.string.roommain_msg_isguest, Toast.LENGTH_SHORT).show();
			} else {
				mRedBagStep = 0;
				TaskManager.checkRedBag(mRedBagHandler);
			}
			break;
		case R.id.room_main_txt_mic1:
			changeCurVideo(0);
			break;
		case R.id.room_main_txt_mic2:
			changeCurVideo(1);
			break;
		case R.id.room_main_txt_mic3:
			changeCurVideo(2);
			break;
		case R.id.room_main_img_xiuxingtishi:
			rl_xiuxingtishi.setVisibility(View.GONE);
			break;
		case R.id.room_main_txt_tab_public:
			selectTab(0);
			break;
		case R.id.room_main_txt_tab_private:
			selectTab(1);
			break;
		case R.id.room_main_txt_tab_user:
			selectTab(2);
			break;
		case R.id.room_main_txt_touser:
			showChooseUser(false);
			break;
		case R.id.room_main_img_face:
			boolean show = mLinFace.getVisibility() != View.VISIBLE;
			hidePanels();
			mLinFace.setVisibility(show ? View.VISIBLE : View.GONE);
			break;
		case R.id.room_main_btn_send:
			sendMsg();
			break;
		case R.id.room_main_btn_gift:
			showGiftPanel(mGiftToId, mTxtGiftToUser.getText().toString());
			break;
		case R.id.room_main_txt_gift_touser:
			showChooseUser(true);
			break;
		case R.id.room_main_btn_gift_send:
			sendGift();
			break;
		default:
			if (v == mImgVideo) {
				boolean showMenu = mSrlMenu.getVisibility() != View.VISIBLE;
				hidePanels();
				mSrlMenu.setVisibility(showMenu ? View.VISIBLE : View.GONE);
			}
			break;
		}
	}

	private void hidePanels() {
		mLinFace.setVisibility(View.GONE);
		mLinGift.setVisibility(View.GONE);
		mSrlMenu.setVisibility(View.GONE);
	}

	private void selectTab(int index) {
		for (int i = 0; i < mTabViews.length; i++) {
			mTabViews[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
			mTxtTab[i].setTextColor(i == index ? getResources().getColor(R.color.color_orange) : getResources().getColor(R.color.text_black_light));
		}
		if (index == 1) {
			mRoom.setmNoReadCount(0);
			refreshPrivate();
		}
	}

	/** 视频菜单：喝彩、礼物、资料、聊天、全屏、截图、音频、视频、关闭 */
	private void onVideoMenu(int position) {
		mSrlMenu.setVisibility(View.GONE);
		UserInfo speaker = getSpeaker(mVideoCurrent);
		switch (position) {
		case 0:
			showCheer(speaker == null ? 0 : speaker.getM_i64UserID());
			break;
		case 1:
			if (speaker != null) {
				showGiftPanel(speaker.getM_i64UserID(), speaker.getMpszNickName());
			} else {
				showGiftPanel(mGiftToId, mTxtGiftToUser.getText().toString());
			}
			break;
		case 2:
			showUserMenu(speaker);
			break;
		case 3:
			if (speaker != null) {
				setChatTo(speaker, false);
			}
			mEdtMsg.requestFocus();
			break;
		case 4:
			Intent intent = new Intent(this, RoomVideoFullActivity.class);
			intent.putExtra("id", mVideoCurrent);
			startActivityForResult(intent, REQUEST_FULL);
			break;
		case 5:
			shareVideo();
			break;
		case 6:
			isAudioClosed = !isAudioClosed;
			for (int i = 0; i < mCreatedMic.size(); i++) {
				if (isAudioClosed) {
					TaskManager.meidaCloseAudio(mCreatedMic.keyAt(i));
				} else {
					TaskManager.meidaOpenAudio(mCreatedMic.keyAt(i));
				}
			}
			break;
		case 7:
			if (isVideoClosed) {
				isVideoClosed = false;
				mImgVideo.setImageBitmap(null);
				TaskManager.meidaOpenVideo(mVideoCurrent);
			} else {
				closeVideo();
			}
			break;
		default:
			break;
		}
	}

	/** 房间菜单：收藏、隐身、申请上麦、退出房间、房间工资 */
	private void showRoomMenu() {
		final boolean isStored = Constant.roomStoreMap.containsKey(String.valueOf(mRoom.getId()));
		UserInfo me = mRoom.getUserMap().get(String.valueOf(mMyId));
		boolean isHide = me != null && me.isHide();
		String[] items = { getString(isStored ? R.string.roommain_menu_unstore : R.string.roommain_menu_store),
				getString(isHide ? R.string.roommain_menu_show : R.string.roommain_menu_hide), getString(R.string.roommain_menu_applymic),
				getString(R.string.roommain_menu_leave), getString(R.string.roomwage_title) };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if ((which < 3 || which == 4) && Constant.isGuest()) {
					Toast.makeText(RoomMainActivity.this, R.string.roommain_msg_isguest, Toast.LENGTH_SHORT).show();
					return;
				}
				switch (which) {
				case 0:
					TaskManager.roomStoreChange(mHandler, new Object[] { isStored, (int) mRoom.getId() });
					break;
				case 1:
					TaskManager.userHideChange(mHandler);
					break;
				case 2:
					TaskManager.applyMic();
					break;
				case 4:
					startActivity(new Intent(RoomMainActivity.this, RoomWageActivity.class));
					break;
				default:
					exitRoom();
					break;
				}
			}
		}).show();
	}

	/** 对某个用户的操作：对TA说、悄悄话、送礼、举报，场控可禁言、踢出 */
	private void showUserMenu(final UserInfo user) {
		if (user == null || user.getM_i64UserID() == mMyId) {
			return;
		}
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.roommain_menu_chat));
		items.add(getString(R.string.roommain_menu_whisper));
		items.add(getString(R.string.roommain_menu_gift));
		items.add(getString(R.string.roommain_menu_report));
		if (isManager) {
			items.add(getString(R.string.roommain_menu_gag));
			items.add(getString(R.string.roommain_menu_kick));
		}
		new AlertDialog.Builder(this).setTitle(user.getMpszNickName() + " (" + user.getM_i64UserID() + ")")
				.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
						case 1:
							setChatTo(user, which == 1);
							mEdtMsg.requestFocus();
							break;
						case 2:
							showGiftPanel(user.getM_i64UserID(), user.getMpszNickName());
							break;
						case 3:
							showReport(user);
							break;
						case 4:
							TaskManager.managerHandleUser(mHandler, new Object[] { user.getM_i64UserID(), 12, 0, "" });
							break;
						case 5:
							TaskManager.managerHandleUser(mHandler, new Object[] { user.getM_i64UserID(), 15, 0, "" });
							break;
						default:
							break;
						}
					}
				}).show();
	}

	private void showReport(final UserInfo user) {
		if (Constant.isGuest()) {
			Toast.makeText(this, R.string.roommain_msg_isguest, Toast.LENGTH_SHORT).show();
			return;
		}
		String[] reasons = getResources().getStringArray(R.array.roommain_report_reasons);
		new AlertDialog.Builder(this).setTitle(R.string.roommain_menu_report).setItems(reasons, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TaskManager.juBaoUser(mHandler, new Object[] { user.getM_i64UserID(), mRoom.getId(), String.valueOf(which + 1),
						System.currentTimeMillis() / 1000, null });
			}
		}).show();
	}

	/** 选择聊天对象 / 送礼对象；送礼时第 0 行为“指定送礼人”（按ID查找） */
	private void showChooseUser(final boolean isForGift) {
		final ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		UserInfo all = new UserInfo();
		all.setMpszNickName(getString(R.string.roommain_str_everyone));
		list.add(all);
		for (UserInfo u : mUserList) {
			if (u.getM_i64UserID() != mMyId && !u.isLeave()) {
				list.add(u);
			}
		}
		AdpListRoomMainDropChooseUser adapter = new AdpListRoomMainDropChooseUser(this, list, 14f);
		adapter.setForGift(isForGift);
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!isForGift) {
					setChatTo(which == 0 ? null : list.get(which), mCbxPrivate.isChecked());
				} else if (which == 0) {
					showCheckUserId();
				} else {
					setGiftTo(list.get(which).getM_i64UserID(), list.get(which).getMpszNickName());
				}
			}
		}).show();
	}

	/** 指定送礼人：输入用户ID，查询后设为送礼对象 */
	private void showCheckUserId() {
		final EditText edt = new EditText(this);
		edt.setSingleLine(true);
		edt.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this).setTitle(getString(R.string.user_id, "")).setView(edt)
				.setPositiveButton(R.string.livingroomlist_dialog_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							TaskManager.checkGiftUserId(Integer.parseInt(edt.getText().toString().trim()), mHandler);
						} catch (NumberFormatException e) {
							Toast.makeText(RoomMainActivity.this, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton(R.string.livingroomlist_dialog_btn_cancle, null).show();
	}

	private void showCheer(final long toId) {
		AdpListRoomMainDropCheer adapter = new AdpListRoomMainDropCheer(this, 14f);
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TaskManager.roomSendFlower(mHandler, new Object[] { toId, which });
			}
		}).show();
	}

	private void setChatTo(UserInfo user, boolean isPrivate) {
		mChatToId = user == null ? 0 : user.getM_i64UserID();
		mTxtToUser.setText(user == null ? getString(R.string.roommain_str_everyone) : user.getMpszNickName());
		mCbxPrivate.setChecked(user != null && isPrivate);
		mCbxPrivate.setEnabled(user != null);
	}

	private void setGiftTo(long id, String name) {
		mGiftToId = id;
		mTxtGiftToUser.setText(name);
	}

	private void deleteLastInput() {
		String text = mEdtMsg.getText().toString();
		if (text.length() == 0) {
			return;
		}
		int end = text.endsWith("=~") ? text.lastIndexOf("~@") : -1;
		mEdtMsg.setText(text.substring(0, end >= 0 ? end : text.length() - 1));
		mEdtMsg.setSelection(mEdtMsg.getText().length());
	}

	// ================================================== 聊天

	private void sendMsg() {
		String text = mEdtMsg.getText().toString();
		if (text.trim().length() == 0) {
			return;
		}
		if (mChatToId == 0) {
			TaskManager.roomSendMsg(mHandler, text);
		} else {
			TaskManager.roomSendMsgPrivate(mHandler, new Object[] { text, mCbxPrivate.isChecked(), mChatToId });
		}
		mLinFace.setVisibility(View.GONE);
	}

	// ================================================== 礼物

	private void showGiftPanel(long toId, String toName) {
		if (Constant.isGuest()) {
			Toast.makeText(this, R.string.roommain_msg_isguest, Toast.LENGTH_SHORT).show();
			return;
		}
		hidePanels();
		setGiftTo(toId, toName);
		mTxtGiftValue.setText(AppKernelManager.localUserInfo.getValuesum() + getString(R.string.gameegg_str_upoint));
		mLinGift.setVisibility(View.VISIBLE);
	}

	/** 礼物表到达（205）或再次进入时建立礼物分类 */
	private void setGiftData() {
		if (mRoom.getGiftTypeList() == null || mRoom.getGiftTypeList().size() == 0) {
			return;
		}
		mAdpGiftType = new AdpGridRoomGiftType(this, mRoom.getGiftTypeList());
		mGridGiftType.setAdapter(mAdpGiftType);
		List<InfoGift> often = mRoom.getGiftGifMap_new() == null ? null : mRoom.getGiftGifMap_new().get(InfoGift.GIFT_OFTEN_ID);
		selectGiftType((often == null || often.size() == 0) && mRoom.getGiftTypeList().size() > 1 ? 1 : 0);
	}

	/** 第 0 类为常用礼物（本机送过的），其余为服务器分类 */
	private void selectGiftType(int position) {
		List<InfoGift> gifts;
		if (position == 0) {
			gifts = mRoom.getGiftGifMap_new() == null ? null : mRoom.getGiftGifMap_new().get(InfoGift.GIFT_OFTEN_ID);
		} else {
			gifts = mRoom.getGiftTypeList().get(position).getGift_items();
		}
		mGiftList.clear();
		if (gifts != null) {
			mGiftList.addAll(gifts);
		}
		mAdpGiftType.setSelectedIndex(position);
		mAdpGiftType.notifyDataSetChanged();
		mAdpGift.setSelectedIndex(-1);
		mAdpGift.notifyDataSetChanged();
	}

	private void sendGift() {
		int index = mAdpGift.getSelectedIndex();
		int count = 0;
		try {
			count = Integer.parseInt(mEdtGiftCount.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		if (mGiftToId == 0) {
			showChooseUser(true);
		} else if (index < 0 || index >= mGiftList.size() || count <= 0) {
			Toast.makeText(this, R.string.roommain_msg_choose_gift, Toast.LENGTH_SHORT).show();
		} else {
			InfoGift gift = mGiftList.get(index);
			TaskManager.roomSendGift(mHandler, mGiftToId, (int) gift.getGift_id(), gift.getGift_name(), count, gift.getGift_price(), false);
		}
	}

	private void showNotEnough() {
		new AlertDialog.Builder(this).setMessage(R.string.roomgiftsend_msg_noenoughvalue)
				.setPositiveButton(R.string.roomgiftsend_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(RoomMainActivity.this, PiazzaValueCenterActivity.class));
					}
				}).setNegativeButton(R.string.roomgiftsend_btn_cancle, null).show();
	}

	/** 大礼物、烟花通知在视频下方滚动显示 */
	private void showGiftNotice() {
		ArrayList<Object> gifts = mRoom.getGiftList();
		if (gifts.size() <= mGiftNoticeCount) {
			mGiftNoticeCount = gifts.size();
			return;
		}
		mGiftNoticeCount = gifts.size();
		try {
			showNotice(UtilSina.parseMsg(this, this, gifts.get(gifts.size() - 1), false, false, mTxtGiftNotice,
					RoomMainActivity.class, mHandler));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** 视频下方滚动显示一条通知，一段时间后隐藏 */
	private void showNotice(CharSequence text) {
		mTxtGiftNotice.setText(text);
		mTxtGiftNotice.setVisibility(View.VISIBLE);
		mTxtGiftNotice.setSelected(true);
		mHandler.removeCallbacks(mHideGiftNotice);
		mHandler.postDelayed(mHideGiftNotice, TIME_HIDE_GIFT_NOTICE);
	}

	private Runnable mHideGiftNotice = new Runnable() {
		@Override
		public void run() {
			mTxtGiftNotice.setVisibility(View.GONE);
		}
	};

	// ================================================== 弹幕

	private void showDanmu() {
		ArrayList<Object> list = mRoom.getDanmuMsgList();
		if (list.size() == 0) {
			return;
		}
		Object obj = list.remove(0);
		if (!(obj instanceof InfoDanmuMessage)) {
			return;
		}
		InfoDanmuMessage danmu = (InfoDanmuMessage) obj;
		UserInfo from = mRoom.getUserMap().get(String.valueOf(danmu.getAi64From()));
		String content = danmu.getApszContent() == null ? "" : danmu.getApszContent().replace("\u0002", "");
		mTxtDanmu.setText((from == null ? String.valueOf(danmu.getAi64From()) : from.getMpszNickName()) + ": " + content);
		mTxtDanmu.setVisibility(View.VISIBLE);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, -1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(6000);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mTxtDanmu.setVisibility(View.GONE);
				showDanmu();
			}
		});
		mTxtDanmu.startAnimation(anim);
	}

	// ================================================== 音视频

	private boolean isValidSpeaker(long id) {
		return id != 0 && id != 8001 && id != 8002 && id != 8003;
	}

	private long getSpeakerId(int micIndex) {
		MicInfo mic = mRoom.getMicList().get(micIndex);
		return mic == null || mic.getmSpeaker() == null ? 0 : mic.getmSpeaker().getMi64SpeakerUserID();
	}

	private UserInfo getSpeaker(int micIndex) {
		return mRoom.getUserMap().get(String.valueOf(getSpeakerId(micIndex)));
	}

	private boolean isShown(int micIndex) {
		return micIndex == mVideoCurrent || (mVideoMode != 0 && micIndex == MIC_SECOND);
	}

	/** 为有人发言的麦创建媒体，发言人变化时重建；只打开显示中的视频 */
	private void createMics() {
		if (!isAvsConnected) {
			return;
		}
		SparseArray<MicInfo> mics = mRoom.getMicList();
		for (int i = 0; i < mics.size(); i++) {
			int index = mics.keyAt(i);
			long speaker = getSpeakerId(index);
			long created = mCreatedMic.get(index, 0);
			if (speaker == created) {
				continue;
			}
			if (created != 0) {
				TaskManager.mediaCloseMic(index);
				mCreatedMic.delete(index);
			}
			if (isValidSpeaker(speaker)) {
				TaskManager.meidaCreateMic(index);
				mCreatedMic.put(index, speaker);
				if (isShown(index) && !isVideoClosed) {
					TaskManager.meidaOpenVideo(index);
				} else {
					TaskManager.meidaCloseVideo(index);
				}
				if (isAudioClosed || isAudioPaused) {
					TaskManager.meidaCloseAudio(index);
				}
			}
		}
	}

	/** 切换大画面显示的麦（FragmentVipPhoto 切到已同意的VIP麦） */
	public void changeCurVideo(int micIndex) {
		if (micIndex == mVideoCurrent) {
			return;
		}
		TaskManager.meidaChangeMic(mVideoCurrent, micIndex);
		mVideoCurrent = micIndex;
		mImgVideo.setImageBitmap(null);
		mPrgVideo.setVisibility(isValidSpeaker(getSpeakerId(micIndex)) ? View.VISIBLE : View.GONE);
		refreshMic();
	}

	/** 移动网络下关闭视频（AlertCallback.alertVideo） */
	public void closeVideo() {
		isVideoClosed = true;
		TaskManager.meidaCloseVideo(mVideoCurrent);
		mPrgVideo.setVisibility(View.GONE);
		mImgVideo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mImgVideo.setImageResource(R.drawable.icon_setting_only_audio);
	}

	private void applyVideoMode() {
		if (mVideoMode == 5) {
			mVideoContainer.setMode(VedioViewContainer.MODE_FEN_PING);
		} else if (mVideoMode == 6) {
			mVideoContainer.setMode(VedioViewContainer.MODE_DRAW_IN_DRWA);
		} else {
			mVideoContainer.setMode(VedioViewContainer.MODE_DEFAULT);
		}
		mImgVideo13.setVisibility(mVideoMode == 0 ? View.GONE : View.VISIBLE);
		if (mCreatedMic.get(MIC_SECOND, 0) != 0) {
			if (mVideoMode == 0) {
				TaskManager.meidaCloseVideo(MIC_SECOND);
			} else {
				TaskManager.meidaOpenVideo(MIC_SECOND);
			}
		}
		mVideoContainer.requestLayout();
	}

	private void showVideo(Bundle data) {
		int index = data.getInt("index");
		int[] buf = data.getIntArray("videoBuffer");
		int width = data.getInt("width");
		int height = data.getInt("height");
		if (buf == null || width <= 0 || height <= 0 || buf.length < width * height) {
			return;
		}
		if (index == mVideoCurrent && !isVideoClosed) {
			Bitmap old = mBmpVideo;
			mBmpVideo = Bitmap.createBitmap(buf, width, height, Bitmap.Config.RGB_565);
			mImgVideo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImgVideo.setImageBitmap(mBmpVideo);
			mPrgVideo.setVisibility(View.GONE);
			if (old != null) {
				old.recycle();
			}
		} else if (index == MIC_SECOND && mVideoMode != 0) {
			Bitmap old = mBmpVideo13;
			mBmpVideo13 = Bitmap.createBitmap(buf, width, height, Bitmap.Config.RGB_565);
			mImgVideo13.setImageBitmap(mBmpVideo13);
			if (old != null) {
				old.recycle();
			}
		}
	}

	/** 截图分享当前视频画面 */
	private void shareVideo() {
		if (mBmpVideo == null || mBmpVideo.isRecycled()) {
			Toast.makeText(this, R.string.loading_data_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		mBmpVideo.compress(Bitmap.CompressFormat.PNG, 100, out);
		final byte[] image = out.toByteArray();
		new AlertDialog.Builder(this).setTitle(R.string.roomshare_title).setItems(new String[] { "Facebook", "Twitter" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(RoomMainActivity.this, RoomShareActivity.class);
						intent.putExtra("info", mRoom.getName() + " " + getString(R.string.room_id, String.valueOf(mRoom.getId())));
						intent.putExtra("object", image);
						intent.putExtra("id", which + 1);
						startActivity(intent);
					}
				}).show();
	}

	// ================================================== VIP 头像

	private void showVipPhoto() {
		if (mRoom.getVipMicSpeakersId().size() == 0) {
			hideVip();
			return;
		}
		mFragVip = new FragmentVipPhoto(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.room_main_frm_vip, mFragVip).commitAllowingStateLoss();
		mFrmVip.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(mHideVip);
		mHandler.postDelayed(mHideVip, TIME_HIDE_VIP);
	}

	private Runnable mHideVip = new Runnable() {
		@Override
		public void run() {
			hideVip();
		}
	};

	@Override
	public void hideVip() {
		if (mFragVip != null) {
			getSupportFragmentManager().beginTransaction().remove(mFragVip).commitAllowingStateLoss();
			mFragVip = null;
		}
		mFrmVip.setVisibility(View.GONE);
	}

	@Override
	public void removeHideTitleRunnable() {
		mHandler.removeCallbacks(mHideVip);
	}

	// ================================================== 红包、幸运卡

	private void showRedBagFragment(Fragment fragment) {
		mFragRedBag = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.room_main_frm_redbag, fragment).commitAllowingStateLoss();
	}

	private void removeRedBagFragment() {
		if (mFragRedBag != null) {
			getSupportFragmentManager().beginTransaction().remove(mFragRedBag).commitAllowingStateLoss();
			mFragRedBag = null;
		}
	}

	public void removeGetRedBag() {
		removeRedBagFragment();
	}

	public void removeUseCard() {
		removeRedBagFragment();
	}

	public void removeCardResultSuc() {
		removeRedBagFragment();
	}

	private void showGetRedBag(int boonId) {
		mRedBagStep = 1;
		showRedBagFragment(new FragmentGetRedBag(boonId, mRedBagHandler));
	}

	/** RedBagBin 以返回码作 what（1 为成功），数组内容随查询、抢红包、幸运卡三步不同 */
	private Handler mRedBagHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] info = msg.obj instanceof String[] ? (String[]) msg.obj : null;
			if (msg.what != 1 || info == null) {
				if (info != null && info.length > 1) {
					Toast.makeText(RoomMainActivity.this, info[1], Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RoomMainActivity.this, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				}
				if (mRedBagStep != 0) {
					removeRedBagFragment();
				}
				return;
			}
			switch (mRedBagStep) {
			case 0: // {code, boon_id, time}
				showGetRedBag(Integer.parseInt(info[1]));
				break;
			case 1: // {code, coin, userid, boon_id, seg_id, nexttime, hall_id}
				mRedBagCoin = info[1];
				mRedBagStep = 2;
				showRedBagFragment(new FragmentUseCard(info[3], info[6], info[4], mRedBagHandler, info[1], info[5]));
				break;
			case 2: // {code, rate, coin, hour}
				showRedBagFragment(new FragmentUseCardSuc(info[1], info[2], info[3], mRedBagCoin));
				break;
			default:
				break;
			}
		}
	};

	// ================================================== 退出

	private void exitRoom() {
		UserInfo me = mRoom.getUserMap().get(String.valueOf(mMyId));
		if (me != null && !me.isHide() && Constant.isRemindMsgNoRead && !Constant.isGuest() && mRoom.getmNoReadCount() != 0) {
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.roommain_msg_noreadmsg)
					.setNegativeButton(R.string.base_logout_cancle, null)
					.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logoutRoom();
						}
					}).show();
		} else {
			logoutRoom();
		}
	}

	private void logoutRoom() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(this);
		}
		_dialog.setCancelable(false);
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();
		RoomInBin.PeerNotify = false;
		TaskManager.roomLogout(mHandler);
	}

	private void afterLogout() {
		cancelDialog(_dialog);
		RoomInBin.logoutLock = true;
		RoomInBin.PeerNotify = false;
		Constant.isBackFromRoom = false;
		clear();
		finish();
	}

	// ================================================== 刷新

	private void refreshAll() {
		refreshMsg();
		refreshUser();
		refreshPrivate();
		refreshMic();
	}

	private void refreshMsg() {
		mMsgList.clear();
		mMsgList.addAll(mRoom.getMsgList());
		mAdpMsg.notifyDataSetChanged();
		if (mMsgList.size() > 0) {
			mLstMsg.setSelection(mMsgList.size() - 1);
		}
	}

	private void refreshPrivate() {
		mPrivateList.clear();
		mPrivateList.addAll(mRoom.getPrivateMsgList());
		mAdpPrivate.notifyDataSetChanged();
		if (mPrivateList.size() > 0) {
			mLstPrivate.setSelection(mPrivateList.size() - 1);
		}
		mChatUserList.clear();
		mChatUserList.addAll(mRoom.getUserPrivateList());
		mAdpChatUser.notifyDataSetChanged();
	}

	private void refreshUser() {
		mUserList.clear();
		mUserList.addAll(mRoom.getUserMap().values());
		Collections.sort(mUserList, new Comparator<UserInfo>() {
			@Override
			public int compare(UserInfo a, UserInfo b) {
				return b.getMbyPower() - a.getMbyPower();
			}
		});
		String key = mEdtSearch.getText().toString().trim();
		if (key.length() == 0) {
			if (mLstUser.getAdapter() != mAdpUser) {
				mLstUser.setAdapter(mAdpUser);
			}
			mAdpUser.notifyDataSetChanged();
		} else {
			mSearchList.clear();
			for (UserInfo u : mUserList) {
				if (String.valueOf(u.getM_i64UserID()).startsWith(key) || u.getMpszNickName().contains(key)) {
					mSearchList.add(u);
				}
			}
			if (mLstUser.getAdapter() != mAdpSearch) {
				mLstUser.setAdapter(mAdpSearch);
			}
			mAdpSearch.notifyDataSetChanged();
		}
		mTxtTab[2].setText(getString(R.string.roommain_tab_users, mAdpUser.getCount()));
	}

	private void refreshMic() {
		for (int i = 0; i < mTxtMic.length; i++) {
			UserInfo speaker = getSpeaker(i);
			mTxtMic[i].setText((i + 1) + ". " + (speaker == null ? "-" : speaker.getMpszNickName()));
			mTxtMic[i].setTextColor(getResources().getColor(i == mVideoCurrent ? R.color.color_orange : R.color.text_black_light));
		}
		if (!isValidSpeaker(getSpeakerId(mVideoCurrent))) {
			mPrgVideo.setVisibility(View.GONE);
			if (!isVideoClosed) {
				mImgVideo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				mImgVideo.setImageResource(R.drawable.icon_setting_not_open);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FULL) {
			TaskManager.roomInitHandler(mHandler);
			refreshAll(); // 全屏时房间消息交给了全屏界面，回来按房间现状刷新（如离开的用户）
		}
	}

	// ================================================== 房间消息

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing() && msg.what != 204) {
				return;
			}
			switch (msg.what) {
			// ---------- 登录、重连、退出（RoomLoginBin）
			case 201:
				if (msg.arg1 == 4 && msg.obj != null) {
					Toast.makeText(RoomMainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RoomMainActivity.this, R.string.roommain_msg_reconnectedfail, Toast.LENGTH_SHORT).show();
				}
				logoutRoom();
				break;
			case 202:
				if (msg.obj instanceof Boolean && (Boolean) msg.obj) {
					Toast.makeText(RoomMainActivity.this, R.string.roommain_msg_reconnectedfail, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RoomMainActivity.this, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
				}
				logoutRoom();
				break;
			case 203: // 断线重连成功
				TaskManager.roomInitHandler(mHandler);
				isMediaOpen = false;
				isAvsConnected = false;
				mCreatedMic.clear();
				TaskManager.meidaOpen(mHandler);
				refreshAll();
				break;
			case 204:
				afterLogout();
				break;
			case 205:
				setGiftData();
				break;
			case 206:
				Toast.makeText(RoomMainActivity.this, R.string.msg_guest, Toast.LENGTH_LONG).show();
				break;
			case RoomInBin.MSG_ROOMIN_CONNETABORTED:
				Toast.makeText(RoomMainActivity.this, R.string.roommain_msg_connectedfail, Toast.LENGTH_SHORT).show();
				logoutRoom();
				break;

			// ---------- 用户
			case RoomInBin.MSG_ROOMIN_MANAGER:
				isManager = true;
				break;
			case RoomInBin.MSG_ROOMIN_USERENTER:
			case RoomInBin.MSG_ROOMIN_USERLEAVE:
			case RoomInBin.MSG_ROOMIN_USERDATACHANGE:
			case RoomInBin.MSG_ROOMIN_PEER:
			case RoomInBin.MSG_ROOMIN_USERBEOPERATE:
				refreshUser();
				refreshMsg();
				refreshMic();
				break;
			case RoomInBin.MSG_ROOMIN_HIDE_CHANGE:
				if (msg.arg1 == 0) {
					Toast.makeText(RoomMainActivity.this, (Boolean) msg.obj ? R.string.roommain_msg_hidden : R.string.roommain_msg_visible, Toast.LENGTH_SHORT).show();
				}
				refreshUser();
				break;
			case RoomInBin.MSG_ROOMIN_KICKME:
				new AlertDialog.Builder(RoomMainActivity.this).setMessage((String) msg.obj).setCancelable(false)
						.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logoutRoom();
							}
						}).show();
				break;
			case RoomInBin.MAG_MANAGER_FORBIDTALK_SUC:
			case RoomInBin.MSG_MANAGER_KICK_SUC:
				Toast.makeText(RoomMainActivity.this, msg.what == RoomInBin.MSG_MANAGER_KICK_SUC ? R.string.roommain_msg_kick_suc
						: R.string.roommain_msg_gag_suc, Toast.LENGTH_SHORT).show();
				break;
			case RoomInBin.MAG_MANAGER_FORBIDTALK_FAIL:
			case RoomInBin.MSG_MANAGER_KICK_FAIL:
			case RoomInBin.MAG_USER_JUBAO_SUC:
			case RoomInBin.MAG_USER_JUBAO_FAIL:
			case RoomInBin.MSG_ROOMIN_STORE_CHANGE_FALE:
				if (msg.obj != null) {
					Toast.makeText(RoomMainActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RoomMainActivity.this, R.string.piazzausercenter_str_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case RoomInBin.MSG_ROOMIN_STORE_CHANGE_SUC:
				Toast.makeText(RoomMainActivity.this, (Boolean) msg.obj ? R.string.roommain_msg_stored : R.string.roommain_msg_unstored, Toast.LENGTH_SHORT).show();
				break;
			case RoomInBin.MSG_CHECK_USER_NET_NULL: // 与 MSG_ROOMIN_AUDIO_DATA 同值，后者带麦序列表
				if (!(msg.obj instanceof ArrayList)) {
					Toast.makeText(RoomMainActivity.this, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case RoomInBin.MSG_CHECK_USER_JSON_NULL:
				Toast.makeText(RoomMainActivity.this, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
				break;
			case RoomInBin.MSG_CHECK_USER_SUC:
				InfoUserJson user = (InfoUserJson) msg.obj;
				try {
					setGiftTo(Long.parseLong(user.getDest_id()), user.getNick_nm());
				} catch (NumberFormatException e) {
					Toast.makeText(RoomMainActivity.this, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
				}
				break;
			case 17: // 点击消息中的用户名
				showUserMenu((UserInfo) msg.obj);
				break;
			case 21: // 点击充值提示
				startActivity(new Intent(RoomMainActivity.this, PiazzaValueCenterActivity.class));
				break;

			// ---------- 聊天、消息
			case RoomInBin.MSG_ROOMIN_SEND_MSG:
				if (msg.obj instanceof Boolean && (Boolean) msg.obj) {
					mEdtMsg.setText("");
				}
				refreshMsg();
				refreshPrivate();
				break;
			case RoomInBin.MSG_ROOMIN_CHATMESSAGE:
				refreshMsg();
				long[] ids = (long[]) msg.obj;
				if (ids[1] == mMyId || ids[0] == mMyId) {
					refreshPrivate();
				}
				break;
			case RoomInBin.MSG_ROOMIN_USERGENERALINFO:
				refreshPrivate();
				break;
			case RoomInBin.MSG_ROOMIN_BROADCAST:
			case RoomInBin.MSG_ROOMIN_ROOMSTATECHANGED:
			case RoomInBin.MSG_ROOMIN_FLOWER:
			case RoomInBin.MSG_ROOMIN_SEND_FLOWER:
			case RoomInBin.MSG_ROOMIN_AGENT_RECHARGE:
			case RoomInBin.MSG_ROOMIN_MICTIMECHANGE:
			case RoomInBin.MSG_ROOMIN_AWARD_MULTIPLE_10:
			case RoomInBin.MSG_ROOMIN_AWARD_MULTIPLE_50:
			case RoomInBin.MSG_ROOMIN_AWARD_MULTIPLE_500:
			case RoomInBin.MSG_ROOMIN_AWARD_MULTIPLE_1000:
				refreshMsg();
				refreshPrivate();
				break;
			case RoomInBin.MSG_ROOMIN_DANMU_MESSAGE:
				if (mTxtDanmu.getAnimation() == null || mTxtDanmu.getAnimation().hasEnded()) {
					showDanmu();
				}
				break;

			// ---------- 礼物
			case RoomInBin.MSG_ROOMIN_GIFTNOTIFY:
			case RoomInBin.MSG_ROOMIN_FIREWORKSNOTIFY:
			case RoomInBin.MSG_ROOMIN_BIGGIFTNOTITY:
				refreshMsg();
				refreshPrivate();
				showGiftNotice();
				break;
			case RoomInBin.MSG_ROOMIN_AWARD_LABA: // 中奖喇叭也在视频下方滚动显示
				LoudSpeakerNotify_2011Info laba = mRoom.getLabaMessageList().get(mRoom.getLabaMessageList().size() - 1);
				showNotice(getString(R.string.roommain_laba, laba.getMstrSrcNick(), laba.getMstrContent()));
				break;
			case RoomInBin.MSG_ROOMIN_AWARDPROPINFO:
				Toast.makeText(RoomMainActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				refreshMsg();
				break;
			case RoomInBin.MSG_ROOMIN_SEND_GIFT_BEFORESEND:
				mLinGift.setVisibility(View.GONE);
				break;
			case RoomInBin.MSG_ROOMIN_SENDGIFTRESULT:
				if (msg.arg1 != 1) {
					Toast.makeText(RoomMainActivity.this, R.string.piazzausercenter_str_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case RoomInBin.MSG_ROOMIN_SEND_GIFT_NOTENOUGH:
				showNotEnough();
				break;
			case RoomInBin.MSG_ROOMIN_SEND_GIFT_HIDE:
				Toast.makeText(RoomMainActivity.this, R.string.roommain_msg_gift_hidden, Toast.LENGTH_SHORT).show();
				break;
			case RoomInBin.MSG_ROOMIN_SEND_USERLEAVED:
				Toast.makeText(RoomMainActivity.this, msg.arg1, Toast.LENGTH_SHORT).show();
				break;
			case RoomInBin.MSG_BALANCE_UMONEY:
				mTxtGiftValue.setText(AppKernelManager.localUserInfo.getValuesum() + getString(R.string.gameegg_str_upoint));
				break;

			// ---------- 红包广播
			case RoomInBin.MSG_ROOMIN_RED_BAG_DOWN_COUNT:
			case RoomInBin.MSG_ROOMIN_RED_BAG_NOTIFY:
				mImgRedBag.setVisibility(View.VISIBLE);
				Toast.makeText(RoomMainActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case RoomInBin.MSG_ROOMIN_RED_BAG_SEND:
				mImgRedBag.setVisibility(View.VISIBLE);
				if (!Constant.isGuest()) {
					showGetRedBag(Integer.parseInt((String) msg.obj));
				}
				break;

			// ---------- 音视频、麦
			case RoomInBin.MSG_ROOMIN_MIDEA_OPEN_SUC:
				isMediaOpen = true;
				TaskManager.connAvs(mHandler);
				break;
			case RoomInBin.MSG_ROOMIN_MIDEA_OPEN_FAIL:
				mPrgVideo.setVisibility(View.GONE);
				Toast.makeText(RoomMainActivity.this, R.string.roommain_msg_connectedfail, Toast.LENGTH_SHORT).show();
				break;
			case RoomInBin.MSG_ROOMIN_CONNET_AVS_SUC:
				isAvsConnected = true;
				createMics();
				break;
			case RoomInBin.MSG_ROOMIN_MICLIST:
			case RoomInBin.MSG_ROOMIN_SPEAKERLIST:
				refreshMic();
				if (isMediaOpen && !isAvsConnected) {
					TaskManager.connAvs(mHandler); // AVS 线路随麦列表到达
				}
				createMics();
				if (mRoom.getVipMicSpeakersId().size() > 0) {
					TaskManager.getOnMicUserPhoto(mHandler);
				}
				break;
			case RoomInBin.MSG_ROOMIN_MIDEA_VIDEO:
				showVideo(msg.getData());
				break;
			case RoomInBin.MSG_ROOMIN_VIDEO_MODE_CHANGE:
				applyVideoMode();
				break;
			case RoomInBin.MSG_ROOMIN_MICORDERLIST:
				StringBuilder order = new StringBuilder();
				for (UserInfo u : mRoom.getMicOrderList()) {
					order.append(order.length() > 0 ? ", " : "").append(u.getMpszNickName());
				}
				if (order.length() > 0) {
					Toast.makeText(RoomMainActivity.this, getString(R.string.roommain_mic_order, order), Toast.LENGTH_SHORT).show();
				}
				break;
			case RoomInBin.MSG_ROOMIN_APPLYMIC:
				Toast.makeText(RoomMainActivity.this, getString(R.string.roommain_msg_applymic, msg.arg1), Toast.LENGTH_SHORT).show();
				break;
			case 5: // 麦上VIP头像
				mRoom.setOnMicSpeakersPhoto((HashMap<Long, String>) msg.obj);
				showVipPhoto();
				break;
			case RoomInBin.MSG_VIP_REQUEST_AGREE:
				changeCurVideo(((Byte) msg.obj) - 1);
				break;
			case RoomInBin.MSG_VIP_REQUEST_REFUSE:
				Toast.makeText(RoomMainActivity.this, R.string.roommain_msg_vip_refuse, Toast.LENGTH_SHORT).show();
				break;
			case RoomInBin.MSG_VIP_REQUEST_LEAVE:
				Toast.makeText(RoomMainActivity.this, R.string.roommain_msg_vip_leave, Toast.LENGTH_SHORT).show();
				break;
			case RoomInBin.MSG_VIP_CANCLE_WATCH:
				if ((Integer) msg.obj == mVideoCurrent) {
					changeCurVideo(0);
				}
				break;
			case RoomInBin.MSG_VIP_LEAVE:
				if (((ArrayList<Integer>) msg.obj).contains(mVideoCurrent)) {
					changeCurVideo(0);
				}
				TaskManager.getOnMicUserPhoto(mHandler);
				break;
			default:
				break;
			}
		}
	};
}
