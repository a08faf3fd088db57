/*
 * Builds the home list screen: a pull-to-refresh list whose adapter is given a rotating banner
 * header and a grid of at most six promo items, and it turns taps on these into room logins, game
 * screens or web pages. One Handler, created in the constructor, is the hub: task calls, adapters
 * and the fragment's own listeners send it numbered messages, and it updates the banner, fills the
 * grid, drives room login and shows results. onActivityCreated runs initVars, then initComponent,
 * then loadData, so the context, lists and views exist before any reply is handled. A
 * self-reposting Runnable advances the banner every five seconds; touch and onPause stop it, and
 * onResume and touch release restart it.
 */
package com.sina.show.activity.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sina.show.activity.AuthoriseDuoBaoActivity;
import com.sina.show.activity.BaseActivity;
import com.sina.show.activity.BaseInterface;
import com.sina.show.activity.GameEggActivity;
import com.sina.show.activity.GamePagerActivity;
import com.sina.show.activity.HomePageActivity;
import com.sina.show.activity.LivingLoginActivity;
import com.sina.show.activity.PiazzaActivityCenterWebActivity;
import com.sina.show.activity.PiazzaValueCenterActivity;
import com.sina.show.activity.RoomMainActivity;
import com.sina.show.activity.TaskMainActivity;
import com.sina.show.activity.adapter.AdpGalleryPiazzaMain;
import com.sina.show.activity.adapter.AdpGalleryPiazzaMain.NoActivityListener;
import com.sina.show.activity.adapter.DuoBaoStickyGridAdapter;
import com.sina.show.activity.adapter.HomePageListAdapter;
import com.sina.show.activity.custom.MyApplication;
import com.sina.show.activity.custom.MyGallery;
import com.sina.show.activity.custom.MyPullListView;
import com.sina.show.activity.custom.MyPullListView.IXListViewListener;
import com.sina.show.activity.custom.PathMenuView;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.DuoBaoInfo;
import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.info.InfoGameLoad;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilNet;
import com.sina.show.util.VolleyUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class HomeListFragment extends Fragment implements BaseInterface ,
OnItemSelectedListener, OnTouchListener, OnItemClickListener, OnClickListener, IXListViewListener{
	/**
	 * Each marker is tested with contains against a banner item's URL in onItemClick, and the
	 * first branch that matches in the fixed order there wins.
	 */
	private final String HJKG ="enterGameHJKG://";
	private final String YXZX ="enterGameYXZX://";
	private final String ROOM ="enterChatRoom://";
	private final String ZJD = "enterGameZJD://";
	private final String RECHARGE = "enter://RechargeCenter";
	private final String YYTJ = "enterAppYYTJ://";
	private final String RW = "enterAppRW://";
	private final String YJFK = "enterAppYJFK://";
	private View mLayout;
	private PathMenuView.GuestListener mGuestListener;
	/**
	 * mArrGly is filled by message 161 and mArrGly2 by message 160; onItemClick reads mArrGly and
	 * falls back to mArrGly2 only when mArrGly is empty.
	 */
	protected ArrayList<InfoActivity> mArrGly;
	private List<InfoAnchor> mInfos = new ArrayList<InfoAnchor>();//首页播主列表
	private InfoAnchorClass mCurrAnchorClass = new InfoAnchorClass();//首页播主分类
	private AdpGalleryPiazzaMain mAdpGly;
	private TextView mCancelBtn;
	private TextView mLoginBtn;
	private RelativeLayout mLinGly;
	private MyPullListView mHomepageList;
	private LinearLayout mLinPoints;
	private MyGallery mAdView;
	/**
	 * Gallery position of the selected banner item; the indicator dot index is this value modulo
	 * the dot count, so it can grow far beyond the list size.
	 */
	protected int mCurADPosition;
	/**
	 * What, not obj, selects the branch in handleMessage; DUO_Bao_ITEM_CLICK carries the grid
	 * position in arg1.
	 */
	protected static final int MSG_SWITCH = 1;
	protected static final int DUO_BAO_SUCESS = 2;
	protected static final int DUO_Bao_ITEM_CLICK = 3;
	/**
	 * Delay in milliseconds between automatic banner steps, and before rotation resumes after a
	 * touch release, a selection or onResume.
	 */
	private static final int GALLERY_TIME = 5000;
	/**
	 * Static and non-final, so every instance shares it; it is the extra key under which a promo
	 * item's href is sent to AuthoriseDuoBaoActivity.
	 */
	public static String duoBaoUrl = "duobaourl";
	protected PlayGalleryThread mPlayThread;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * every case below runs on that thread.
	 */
	private Handler mHandler;
	private ArrayList<InfoGameLoad> gameList = null;
	private boolean isAnchorData= false;
	private List<DuoBaoInfo> duoBaoInfoList = new ArrayList<DuoBaoInfo>();

	/**
	 * One progress dialog is shared by the initial data load and by room login; handleMessage
	 * dismisses it at the start of every message.
	 */
	private ProgressDialog _dialog;
	private Animation mTitleAnimIn;
	private Animation mTitleAnimOut;
	private TranslateAnimation mTitleAnimIn_01;
	private TranslateAnimation mTitleAnimOut_01;
	/**
	 * Static, so every instance shares it; initVars overwrites it with the current host activity
	 * each time it runs.
	 */
	private static FragmentActivity _context;
	private View mFooter;
	private ImageView mImgDefault;//默认图片
	private HomePageListAdapter mHomepageAdapter;
	private String TAG = "HomeListFragment";
	private ArrayList<ImageView> mArrImageView;
	private InfoAnchor mCurrAnchor;
	private View mActivityLayout;
	private View duobao;
	private GridView homeListFragment_duobao__gridview;
	private LinearLayout homeList_lin;
	private DuoBaoStickyGridAdapter duoBaoStickyGridAdapter;
	private OnItemClickListener duobao__gridview_onItemClickListener;
	private String isOpenDuoBao;
	private LinearLayout home_list_game;
	private TextView textRoom;
	private TextView textGame;
	private View homepage;
	private ArrayList<InfoActivity> mArrGly2;
	public HomeListFragment() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// This runs for every message, including the banner tick, so any message closes
				// the progress dialog; cases 1000 and 1001 show it again afterwards.
				cancelDialog(_dialog);
				switch (msg.what) {
				case MSG_SWITCH:
					UtilLog.log(TAG, "自动播放活动图片");
					// Steps the gallery forward by one item by feeding it a right key press.
					mAdView.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					break;
				case DUO_BAO_SUCESS:
					// The adapter is built only once; later success messages just recompute the
					// grid height and set the same adapter again.
					if (duoBaoStickyGridAdapter == null) {
						duoBaoStickyGridAdapter = new DuoBaoStickyGridAdapter(_context, duoBaoInfoList,mHandler);
					}
					// The height must be set before the adapter is attached, as it depends on the
					// current promo list size.
					setDuoBaoGridViewlayoutParams();
					homeListFragment_duobao__gridview.setAdapter(duoBaoStickyGridAdapter);
					break;
				case DUO_Bao_ITEM_CLICK:
					// arg1 is the position sent by the grid click listener in initComponent; an
					// empty list returns here before get is reached.
					int index = msg.arg1;
					if (duoBaoInfoList == null || duoBaoInfoList.isEmpty()) {
						return;
					}
					Intent duoBaoIntent = new Intent(_context, AuthoriseDuoBaoActivity.class);
					duoBaoIntent.putExtra(duoBaoUrl, duoBaoInfoList.get(index).href);
					startActivity(duoBaoIntent);

					break;
				case 160://轮播获得数据库活动
					Log.i(TAG, "获取活动图片（数据库）");
					// removeCallbacks drops every pending post of mPlayThread, so after a new
					// banner load only one tick is queued and rotation keeps its five-second pace.
					mHandler.removeCallbacks(mPlayThread);
					mArrGly2 =(ArrayList<InfoActivity>) msg.obj;
					// The gallery is given the item count before createImageView builds one dot
					// per item and the adapter is attached.
					mAdView.mPointCount = mArrGly2.size();
					UtilLog.log(TAG, "获取活动图片（数据库）数量："+mArrGly2.size());
					createImageView(mArrGly2);
					mImgDefault.setVisibility(View.GONE);
					if (!mAdView.isShown()) {
						mAdView.setVisibility(View.VISIBLE);
					}
					mAdpGly = new AdpGalleryPiazzaMain(_context,mArrGly2);
					mAdpGly.setNoActivityListener(mNoActivityListener);
					mAdView.setAdapter(mAdpGly);

					mHandler.postDelayed(mPlayThread, GALLERY_TIME);
					break;
				case 161://轮播获得网络活动
						// Same steps as message 160, but the list arrives into mArrGly, which
						// onItemClick prefers.
						mHandler.removeCallbacks(mPlayThread);
						mArrGly =(ArrayList<InfoActivity>) msg.obj;
						UtilLog.log(TAG, "获取活动图片（网络）数量："+mArrGly.size());
						mAdView.mPointCount = mArrGly.size();
						createImageView(mArrGly);
						mImgDefault.setVisibility(View.GONE);
						if (!mAdView.isShown()) {
							mAdView.setVisibility(View.VISIBLE);
						}
						mAdpGly = new AdpGalleryPiazzaMain(_context,
								mArrGly);
						mAdpGly.setNoActivityListener(mNoActivityListener);
						mAdView.setAdapter(mAdpGly);

						mHandler.postDelayed(mPlayThread, GALLERY_TIME);
					
					break;
				//根据房间id获取房间信息
				case 180:
					// Messages 1000, 1001 and the retry dialog send 180 empty, so obj is null on
					// those paths and the room is built from mCurrAnchor and passed through
					// loginRoom's checks; a non-null InfoRoom goes straight to the host activity's
					// login dialog.
					if (msg.obj != null) {
						UtilLog.log(TAG, "zc 收到MSG_ROOM_FINDBYID_SUC,msg.obj != null");
						((BaseActivity) _context).loginRoomDialog((InfoRoom) msg.obj , _dialog, this);
					} else {
						UtilLog.log(TAG, "zc 收到MSG_ROOM_FINDBYID_SUC,msg.obj == null");
						InfoRoom infoRoom = new InfoRoom();
						// Relies on mCurrAnchor having been set by message 1000 or 1001 before 180
						// was sent.
						infoRoom.setId(mCurrAnchor.getmRoomID());
						infoRoom.setAnchorInfo(mCurrAnchor);
						loginRoom(infoRoom);
					}
					break;
				//根据房间id获取房间信息失败
				case 181:
					cancelDialog(_dialog);
					Toast.makeText(_context, R.string.anchor_no_onling, Toast.LENGTH_LONG).show();
					break;
				//NIO通道建立完毕
				case 203:
					// Only mic indexes 1 to 3 are passed on; anything else becomes 0, so an anchor
					// index of 2 stays 2 while 5 or 0 is sent as 0.
					Intent mIntent = new Intent(_context, RoomMainActivity.class);
					if (mCurrAnchor != null) {
						int micIndex = 0;
						if (mCurrAnchor.getmMicIndex() > 0
								&& mCurrAnchor.getmMicIndex() < 4) {
							micIndex = mCurrAnchor.getmMicIndex();
						}
						mIntent.putExtra("userMic", micIndex);
						UtilLog.log(TAG, "点击进入时的主播麦序："+mCurrAnchor.getmMicIndex());
					}
					_context.startActivity(mIntent);
					cancelDialog(_dialog);
					break;
				//登录房间失败
				case 201:
					cancelDialog(_dialog);
					// arg1 picks the toast: 1 for a network failure, 2 and 3 share one message, 4
					// shows obj as HTML text; any other value shows nothing.
					switch (msg.arg1) {
					case 1:
						Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
						break;
					case 2:
					case 3:
						Toast.makeText(_context,
								R.string.livingroomlist_error_login_roomnull_new,
								0).show();
						break;
					case 4:
						Toast.makeText(_context, Html.fromHtml((String) msg.obj), Toast.LENGTH_SHORT).show();
						break;
					}
					

					break;
				//登录房间超时
				case 202:
					UtilLog.log(TAG, "zc 收到MSG_ROOM_LOGIN_TIMEOUT");
					// A timed-out login is ended with a room logout before the retry dialog is
					// offered; retrying resends 180 for the remembered mCurrAnchor.
					TaskManager.roomLogout(this);
					Toast.makeText(_context, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
					cancelDialog(_dialog);
					showAgainDialog();
					break;
				case 250:
					// Logs out of the room with this handler and closes any progress dialog.
					TaskManager.roomLogout(this);
					cancelDialog(_dialog);
					break;
				case 204:
					cancelDialog(_dialog);
					break;
					
				//点击主播
				case 1000:
					// A null anchor here leaves the previous mCurrAnchor untouched and does
					// nothing, whereas 1001 overwrites mCurrAnchor with null and shows a toast.
					InfoAnchor anchor = (InfoAnchor) msg.obj;
					if (anchor != null) {
						mCurrAnchor = anchor;
						_dialog.show();
						_dialog.setMessage(getString(R.string.dialog_loginroom_login));
						UtilLog.log(TAG, "点击的主播信息：" + mCurrAnchor.toString());
						mHandler.sendEmptyMessage(180);
					}
					break;
				case 1001:
					UtilLog.log(TAG, "zc 收到点击主播的msg:LOGIN_ROOM");
					mCurrAnchor = ((InfoAnchor) msg.obj);
					if (mCurrAnchor != null) {
						_dialog.show();
						_dialog.setMessage(getString(R.string.dialog_loginroom_login));
						UtilLog.log(TAG, "点击的主播信息：" + mCurrAnchor.toString());
						mHandler.sendEmptyMessage(180);
					} else {
						UtilLog.log(TAG, "zc 收到点击主播的msg:LOGIN_ROOM,mCurrAnchor==null");
						Toast.makeText(_context, R.string.anchor_no_onling, Toast.LENGTH_LONG).show();
					}
					break;
				//切换主播分类
				case 1002: 
					// The class switch is forwarded only when the host is a HomePageActivity;
					// otherwise the message is dropped.
					if (_context instanceof HomePageActivity) {
						((HomePageActivity) _context).switchClass((InfoAnchorClass) msg.obj);
					}
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Single no-argument callback; one instance can be stored through setDataChangeListener.
	 */
	public static interface DateChangeListener {

		public void change();
	}
	private DateChangeListener listener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = (View)inflater.inflate(R.layout.anchor_list, null,true);
		// Reads the online config parameter once per view creation; DownLoadDuoBAO shows the promo
		// grid only when this value equals "on".
		isOpenDuoBao = MobclickAgent.getConfigParams(getActivity(), "duobaokaiqi");
		return mLayout;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		UtilLog.log(TAG, "***********onActivityCreated*****************");
		// 初期化
		initVars();
		// 组件初期化
		initComponent();
		// 加载内容
		loadData();
	}

	@Override
	public void initVars() {
		// Must run before initComponent, which reads _context, mCurADPosition and the image list
		// set here.
		mPlayThread = new PlayGalleryThread();
		// With three banner items, Integer.MAX_VALUE / 2 is 1073741823 and 1073741823 % 3 is 0, so
		// the first dot is the selected one at start.
		mCurADPosition = Integer.MAX_VALUE / 2;//设置 第一次自动 播放图片
		_context = getActivity();
		mArrGly = new ArrayList<InfoActivity>();
		mArrGly2 = new ArrayList<InfoActivity>();
		mArrImageView = new ArrayList<ImageView>();
		mGuestListener = new PathMenuView.GuestListener() {

			@Override
			public void isGuest() {
				showLoginDialog();
			}
		};
	}
	/**
	 * Retry dialog shown after a login timeout; either button recolors both labels and closes it,
	 * and only the retry button starts a new login.
	 */
	private void showAgainDialog(){
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View view = LayoutInflater.from(_context).inflate(R.layout.login_room_again_dialog,null);
		dialog.addContentView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		final TextView cancel = (TextView) view.findViewById(R.id.login_again_dialog_cancel);
		final TextView loginAgain = (TextView) view.findViewById(R.id.login_again_dialog_login);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cancel.setTextColor(_context.getResources().getColor(R.color.text_color_blue));
				loginAgain.setTextColor(_context.getResources().getColor(R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		loginAgain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loginAgain.setTextColor(_context.getResources().getColor(R.color.text_color_blue));
				cancel.setTextColor(_context.getResources().getColor(R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
				// mCurrAnchor is whatever the last message 1000 or 1001 stored; a null value only
				// shows the offline toast.
				if (mCurrAnchor != null) {
					_dialog.show();
					_dialog.setMessage(getString(R.string.dialog_loginroom_login));
					UtilLog.log(TAG, "重试进房的主播信息：" + mCurrAnchor.toString());
					mHandler.sendEmptyMessage(180);
				} else {
					Toast.makeText(_context, R.string.anchor_no_onling, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		dialog.show();
	}
	/**
	 * The field mCancelBtn is bound to the login_dialog_login view and opens LivingLoginActivity,
	 * while mLoginBtn is bound to the cancel view and only closes the dialog.
	 */
	private void showLoginDialog() {
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View view = LayoutInflater.from(_context).inflate(
				R.layout.login_dialog, null);
		dialog.addContentView(view, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mCancelBtn = (TextView) view.findViewById(R.id.login_dialog_login);
		mCancelBtn.setOnClickListener(new OnClickListener() {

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
		mLoginBtn = (TextView) view.findViewById(R.id.login_dialog_cancel);
		mLoginBtn.setOnClickListener(new OnClickListener() {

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
	@Override
	public void initComponent() {
		// The promo grid view and the banner layout are handed to the adapter before it is
		// attached to the list.
		homeList_lin = (LinearLayout) mLayout.findViewById(R.id.home_list_lin);
		mHomepageList = (MyPullListView) mLayout.findViewById(R.id.listView_homepage);
		mFooter = (View) mLayout.findViewById(R.id.footer);
		mHomepageList.setItemsCanFocus(true);
		mHomepageAdapter = new HomePageListAdapter(_context, Constant.mHomepageClassrs,mHandler);
		duobao = LayoutInflater.from(_context).inflate(R.layout.duobao_view, null);
		homeListFragment_duobao__gridview = (GridView) duobao.findViewById(R.id.homeListFragment_duobao__gridview);
		duobao__gridview_onItemClickListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid clicks are not handled here; they become DUO_Bao_ITEM_CLICK messages with
				// the position in arg1, so the handler reads duoBaoInfoList on its own thread.
				Message message = Message.obtain();
				message.what = DUO_Bao_ITEM_CLICK;
				message.arg1 = position;
				mHandler.sendMessage(message);
			}
		};
		homeListFragment_duobao__gridview.setOnItemClickListener(duobao__gridview_onItemClickListener);
		mHomepageAdapter.setDuoBaoView(duobao);
		mActivityLayout = LayoutInflater.from(_context).inflate(R.layout.home_ad, null);
		mHomepageAdapter.setActivityView(mActivityLayout);
		mHomepageList.setAdapter(mHomepageAdapter);
		mLinGly = (RelativeLayout) mActivityLayout.findViewById(R.id.homepage_activity_layout);
		mLinPoints = (LinearLayout) mActivityLayout.findViewById(R.id.homepage_activity_points);
		mImgDefault = new ImageView(_context);
		
		// The placeholder is 0.28125 of the screen width tall, a 16:9 strip: a 720 px wide screen
		// gives 720 * 0.28125 = 202.5, truncated to 202.
		int height = (int) (UtilManager.getInstance()._utilPhone.getScreenWidth() * 0.28125F);
		// -1 is MATCH_PARENT for the width.
		LayoutParams lp = new LayoutParams(-1, height);
		mImgDefault.setScaleType(ScaleType.FIT_XY);
		mImgDefault.setImageResource(R.drawable.piazza_main_gly_default);
		// Starts hidden; messages 160 and 161 hide it again once banner data arrives.
		mImgDefault.setVisibility(View.GONE);
		mLinGly.addView(mImgDefault, lp);
		mAdView = (MyGallery) mActivityLayout.findViewById(R.id.homepage_activity);
		mAdView.setOnItemSelectedListener(this);
		mAdView.setOnTouchListener(this);
		mAdView.setOnItemClickListener(this);
		mAdView.setSelection(mCurADPosition);
		// Pull to refresh triggers onRefresh; load-more is turned off, and onLoadMore does
		// nothing.
		mHomepageList.setPullRefreshEnable(true);
		mHomepageList.setPullLoadEnable(false);
		mHomepageList.setXListViewListener(this);
	}
	
	/**
	 * Sets an explicit grid height: class count times 90 dp, plus one vertical spacing per row,
	 * plus per row ((screenWidth / 2 - 5) * 3 / 4) in integer math. With 2 classes,
	 * getPxFromDip(90) returning 270, spacing 10, width 1080 and 6 items (3 rows): 540 + 30 + 401
	 * * 3 = 1773 px.
	 */
	private void setDuoBaoGridViewlayoutParams() {
		int roms = handleRoms();
		int height = Constant.mHomepageClassrsMap.size()*UtilManager.getInstance()._utilPhone.getPxFromDip(90) + homeListFragment_duobao__gridview.getVerticalSpacing()*roms + (Constant.screenWidth/2-5)*3/4*roms;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		homeListFragment_duobao__gridview.setLayoutParams(layoutParams);
	}
	private int handleRoms() {
		// Row count for a two-column grid, rounded up: 5 items give 3 rows, 6 items give 3, an
		// empty list gives 0.
		return duoBaoInfoList.size()% 2 == 0 ?  duoBaoInfoList.size()/2 : duoBaoInfoList.size()/2+1;
	}
	
	
	void homepageShow() {
		// Hides the footer and ends any pull-refresh indicator before the list is shown.
		mFooter.setVisibility(View.GONE);
		stopLoadHome();
		mHomepageList.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void loadData() {
		// The dialog is created once and made cancelable; the first message the handler receives
		// dismisses it.
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
			_dialog.setCancelable(true);
		}
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		
		// 加载活动
		TaskManager.activityListTask(mHandler);
		DownLoadDuoBAO();
		isPushActivity();
	
	}
	private void DownLoadDuoBAO() {
		// The request is tagged with TAG so onPause can cancel it; a cancelled request does not
		// reach either listener.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				"http://duobao.example/static/jso/phoneList.js", new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				UtilLog.log(TAG, "一元夺宝" + response);
				// Every "&nbsp;" entity is removed before the text is handed to the JSON parser.
				while (response.contains("&nbsp;")) {
					response = response.replace("&nbsp;", "");
				}
				List<DuoBaoInfo> httpDuoBaoInfoList = UtilJSON.parseDuoBaoPhoto(response);
				// A null or empty parse result leaves the previous promo list as it was.
				if (httpDuoBaoInfoList == null || httpDuoBaoInfoList.isEmpty()) {
					
				}else {
					// At most six items are kept; each load replaces what is already in the
					// list.
					duoBaoInfoList.clear();
					for (int i = 0; i < httpDuoBaoInfoList.size(); i++) {
						
						if (i < 6) {
							duoBaoInfoList.add(httpDuoBaoInfoList.get(i));
						}
					}
				}
				// The grid is filled only when items exist and the online config flag read in
				// onCreateView equals "on"; the UI work is handed to the handler.
				if (duoBaoInfoList == null || duoBaoInfoList.isEmpty() || !"on".equals(isOpenDuoBao)) {
					
				}else {
					mHandler.sendEmptyMessage(DUO_BAO_SUCESS);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		VolleyUtil.getInstance().addToRequestQueue(stringRequest,TAG);
	}
	@Override
	public void clear() {

	}

	@Override
	public void goBack() {
	}
	
	private void enterEggGame() {
		// Guests get the login dialog; a signed-in user still needs GameInfo.isLogin() to be true,
		// otherwise a toast is shown; onItemClick repeats this gate for its game branches.
		if (!Constant.isGuest()) {
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(_context,
						GameEggActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(_context, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
			}
		} else {
			showLoginDialog();
		}
	}
	private void enterMinerGame() {
		if (!Constant.isGuest()) {
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(_context,
						GamePagerActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(_context, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
			}
		} else {
			showLoginDialog();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Requests a refresh of the online config; isOpenDuoBao keeps the value read in
		// onCreateView.
		MobclickAgent.updateOnlineConfig(getActivity(), "duobaokaiqi");
		// Rotation restarts only when one of the banner lists has items, matching the
		// removeCallbacks in onPause.
		if ((mArrGly!=null&&mArrGly.size()>0)||(mArrGly2!=null&&mArrGly2.size()>0)) {
			mHandler.postDelayed(mPlayThread, GALLERY_TIME);
		}
		isShowTitleLeft();
		// Registers this fragment's handler with TaskManager for room reconnect events each time
		// the fragment resumes.
		TaskManager.roomInitHandlerReconnected(mHandler);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops banner rotation and cancels pending requests tagged with TAG, so a promo response
		// is not handled while the fragment is paused.
		mHandler.removeCallbacks(mPlayThread);
		VolleyUtil.getInstance().cancelPendingRequests(TAG);
	}

	// 友盟推送activity
	private void isPushActivity() {
		// Push type 102 is reset to 0 whether or not mtype matches, so a push is handled at most
		// once; a match opens the web activity with the acurl extra after a one-second delay.
		if (MyApplication.uMengPushType == 102) {
			final Map<String, String> extra = MyApplication.application.mUMessage.extra;
			String mtype = extra.get("mtype");
			if ("102".equals(mtype)) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent _intent = new Intent(_context,
								PiazzaActivityCenterWebActivity.class);
						_intent.putExtra("url",
								extra.get("acurl"));
						_context.startActivity(_intent);
					}
				}, 1000);
			}
			MyApplication.uMengPushType = 0;
		}

	}
	public void switchAnchorClass(InfoAnchorClass _class) {
		// A null class returns to the home list and requests class data with "1" only when none is
		// cached; a non-null argument is not read, mCurrAnchorClass takes
		// Constant.mCurrAnchorClassInfo instead.
		if (_class == null) {
			homepageShow();
			if (Constant.mHomepageClassrs.size() <= 0) {
				TaskManager.getAnchorClassInfo(mHandler, "1");
			}
		} else {
			mCurrAnchorClass = Constant.mCurrAnchorClassInfo;
		}
	}
	private void isShowTitleLeft() {
	}
	// 根据房间id进入房间
		private void loginRoom(InfoRoom info) {
			// 用户信息为空
			if (AppKernelManager.localUserInfo == null) {
				// loginRoom checks in order: a local user must exist, the network must be up, and
				// a return to the same room skips a new login.
				Toast.makeText(_context, R.string.livingmain_err_user_null,
						0).show();
				return;
			}

			// The result is stored in Constant.isNetConnect, which the room branch of onItemClick
			// reads instead of checking again.
			Constant.isNetConnect = UtilNet.isNetAvailable(_context);
			if (!Constant.isNetConnect) {
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				cancelDialog(_dialog);
				return;
			}
			// 如果是返回而来，房间id不改变，直接登陆房间
			if (Constant.isBackFromRoom
					&& AppKernelManager.localUserInfo.getInfoRoom() != null
					&& AppKernelManager.localUserInfo.getInfoRoom().getId() == info
							.getId()) {
				// Same room id after coming back from a room: no new login, RoomMainActivity opens
				// with isSecondIn set.
				cancelDialog(_dialog);
				Intent mIntent = new Intent(_context, RoomMainActivity.class);
				mIntent.putExtra("isSecondIn", true);
				_context.startActivity(mIntent);
				return;
			}

			// 进入房间，建立NIO通道
			if (_dialog == null) {
				_dialog = new ProgressDialog(_context);
			}
			// The login dialog starts only when the host is a BaseActivity; with any other host
			// nothing more happens.
			if (_context instanceof BaseActivity) {
				((BaseActivity) _context).loginRoomDialog(info, _dialog,
						mHandler);
			}
		}

	private void createImageView(ArrayList<InfoActivity> data){
		// Dots are rebuilt from scratch, one per item with the first one selected; null or empty
		// data leaves mArrImageView empty, which makes onItemSelected skip its work.
		mLinPoints.removeAllViews();
		mArrImageView.clear();
		if (data!=null&&data.size()>0) {
			for (int i = 0; i < data.size(); i++) {
				ImageView iv = new ImageView(_context);
				if (i==0) {
					iv.setImageResource(R.drawable.piazza_main_img_point_select);
				}else{
					iv.setImageResource(R.drawable.piazza_main_img_point);
				}
				mLinPoints.addView(iv);
				mArrImageView.add(iv);
			}
		}
	}
	
	/**
	 * empty() hides the whole banner layout, which onRefresh shows again; delActivity rebuilds the
	 * dots for the list the adapter passes back.
	 */
	private NoActivityListener mNoActivityListener = new NoActivityListener() {
		@Override
		public void empty() {
			 mActivityLayout.setVisibility(View.GONE);
		}
		@Override
		public void delActivity(ArrayList<InfoActivity> data) {
			createImageView(data);
		}
	};
	/**
	 * Not a thread: a Runnable on mHandler that sends MSG_SWITCH and reposts itself, so it keeps
	 * going until removeCallbacks drops it.
	 */
	private class PlayGalleryThread implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(MSG_SWITCH);
			mHandler.postDelayed(mPlayThread,GALLERY_TIME);
		}
	}
	public void setDataChangeListener(DateChangeListener listener) {
		this.listener = listener;
	}
	/**
	 * The parameter shadows the field; it is dismissed only when non-null and showing, so calling
	 * this again is harmless.
	 */
	private void cancelDialog(Dialog _dialog) {
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
			_dialog.cancel();
		}
	}
	
	/**
	 * Acts only when Constant.isBackFromRoom is set; confirmation is asked only when the local
	 * user is in the room's user map, not hidden, has unread-reminder on, is not a guest and has
	 * unread messages, otherwise the room is closed at once.
	 */
	private void exitRoom() {
		if (Constant.isBackFromRoom) {
			if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
					.get(AppKernelManager.localUserInfo.getAiUserId() + "")!= null && !AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
					.get(AppKernelManager.localUserInfo.getAiUserId() + "").isHide()
					&& Constant.isRemindMsgNoRead&&!Constant.isGuest()&&AppKernelManager.localUserInfo.getInfoRoom().getmNoReadCount() != 0) {
					new AlertDialog.Builder(getActivity())
							.setTitle(R.string.app_name)
							.setMessage(getString(R.string.roommain_msg_noreadmsg))
							.setNegativeButton(R.string.base_logout_cancle,
									new DialogInterface.OnClickListener() {
										// Cancel only closes the dialog and leaves the room
										// session open.
										public void onClick(DialogInterface dialog,
												int whichButton) {
										}
									})
							.setPositiveButton(R.string.base_logout_yes,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											clickClose();
										}
									}).show();
			}else{
				clickClose();
			}
		}
	}

	/**
	 * Shows the logout progress dialog and runs roomLogout on a new thread, passing mHandler.
	 */
	private void clickClose() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(getActivity());
		}
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(true);
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();
		new Thread() {
			public void run() {
				TaskManager.roomLogout(mHandler);
			}
		}.start();
	}
	/**
	 * Creates the adapter if none exists, otherwise swaps in Constant.mHomepageClassrs and
	 * notifies; either way the pull-refresh indicator is stopped.
	 */
	public void refreshHomepage() {
		if (mHomepageAdapter == null) {
			mHomepageAdapter = new HomePageListAdapter(_context,
					Constant.mHomepageClassrs,mHandler);
			mHomepageList.setAdapter(mHomepageAdapter);
		} else {
			mHomepageAdapter.setData(Constant.mHomepageClassrs);
			mHomepageAdapter.notifyDataSetChanged();
		}
		stopLoadHome();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, final View arg1,
			final int arg2, final long arg3) {
		// Waits 200 ms, then moves the selected dot. With 3 dots, going from 1073741823 (dot 0) to
		// 1073741824 selects dot 1. removeCallbacks runs before the size check, so with no dots
		// rotation stays stopped.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mHandler.removeCallbacks(mPlayThread);
				if (mArrImageView.size()>0) {
					mArrImageView.get(mCurADPosition%mArrImageView.size()).setImageResource(R.drawable.piazza_main_img_point);
					mCurADPosition = arg2;
					mArrImageView.get(mCurADPosition%mArrImageView.size()).setImageResource(R.drawable.piazza_main_img_point_select);
					mHandler.postDelayed(mPlayThread, GALLERY_TIME);
				}
				
			}

		}, 200);

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Down pauses rotation and up restarts it; returning false lets the gallery still handle the
	 * touch for scrolling and clicks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(TAG, "onTouch");
		switch (v.getId()) {
		case R.id.homepage_activity:
			Log.i(TAG, "onTouch：活动点击");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mHandler.removeCallbacks(mPlayThread);
				break;
			case MotionEvent.ACTION_UP:
				mHandler.postDelayed(mPlayThread, GALLERY_TIME);
				break;

			}
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Log.i(TAG, "点击活动项");
		switch (arg0.getId()) {
		case R.id.homepage_activity:
			String url;
			InfoActivity infoActivity;
			// The adapter position can exceed the list size, so it is reduced modulo the size,
			// giving for example item 1 of 3 for position 1073741824.
			if (mArrGly.size() == 0) {
				infoActivity = mArrGly2.get(position % mArrGly2.size());
			}else {
				infoActivity = mArrGly.get(position % mArrGly.size());
			}
			url = infoActivity.getUrl();
			// The .apk test ignores case; the marker tests and the http: prefix test do not.
			if (url.toLowerCase().contains(".apk")) {
				Intent _intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url.trim()));
				_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(_intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(_context,
							R.string.piazzaapplist_msg_urlerror, 0).show();
				}
			} else if (url.contains(HJKG)) {
				if (!Constant.isGuest()) {
					if (GameInfo.isLogin() ) {
						Intent intent = new Intent(_context,
								GamePagerActivity.class);
						startActivity(intent);
					}else {
						Toast.makeText(_context, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
					}
				} else {
					showLoginDialog();
				}
			}else if (url.contains(YXZX)) {
				if (!Constant.isGuest()) {
					if (GameInfo.isLogin()&&getActivity() instanceof BaseActivity) {
						((BaseActivity) this.getActivity()).enterHGame();
					}else {
						Toast.makeText(_context, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
					}
				} else {
					showLoginDialog();
				}
			} 
			else if (
			// 进入聊天室
			url.contains(ROOM)) {
				String roomId = url.split("//")[1].split(",")[0];
				UtilLog.log(TAG, "zc 点击banner获取room_id:" + roomId);
				InfoRoom _infoRoom = Constant.roomInfoMap.get(roomId);
				// Uses the connectivity flag cached by loginRoom rather than checking the network
				// again.
				if (!Constant.isNetConnect) {
					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				if (_dialog == null) {
					_dialog = new ProgressDialog(_context);
				}
				_dialog.setMessage(getString(R.string.dialog_loginroom_login));

				_dialog.show();

				// 实现banner点击的房间登录
				if( _infoRoom == null ){
					// A cache miss asks TaskManager to find the room by its numeric id; a
					// non-numeric id makes parseInt throw, which is caught and logged.
					try {
						UtilLog.log(TAG, "2015.8.27zc 点击banner后没有找到该房间信息,准备findRoomByIdTask:" + roomId + ",roomId.length:" + roomId.length());
						TaskManager.findRoomByIdTask(mHandler,Integer.parseInt(roomId));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					UtilLog.log(TAG, "2015.8.27zc 点击banner后找到该房间信息，准备loginRoomDialog:" + roomId);
					((BaseActivity) _context).loginRoomDialog(_infoRoom,
							_dialog, mHandler);
				}
				
			}else if (url.contains(RECHARGE)) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), PiazzaValueCenterActivity.class);
				startActivity(intent);
			}else if (url.contains(YYTJ)) {
		
			}else if (url.contains(RW)) {
				if (!Constant.isGuest()) {
					if (GameInfo.isLogin()) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), TaskMainActivity.class);
						startActivity(intent);
					}else {
						Toast.makeText(_context, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
					}
				} else {
					showLoginDialog();
				}
			}else if (url.contains(YJFK)) {
				FeedbackAgent agent = new FeedbackAgent(getActivity());
				agent.startFeedbackActivity();
			}else if (url.contains("enterGameZJD://")) {
				if (!Constant.isGuest()) {
					if (GameInfo.isLogin()) {
						Intent intent = new Intent(getActivity(),
								GameEggActivity.class);
						startActivity(intent);
					}else {
						Toast.makeText(_context, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
					}
				} else {
					showLoginDialog();
				}
				
			} 
			else if (url.startsWith("http:")) {
				Intent _intent = new Intent(_context,
						PiazzaActivityCenterWebActivity.class);
				_intent.putExtra("url", url);
				_context.startActivity(_intent);
			} else {
				Toast.makeText(_context, R.string.roommain_msg_link_fail, 0)
						.show();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onRefresh() {
		// Only a HomePageActivity host reloads classes; when the banner was hidden by empty(), an
		// empty adapter is refilled from a copy of mArrGly2 before the layout is shown again.
		if (_context instanceof HomePageActivity) {
			((HomePageActivity) _context).getAnchorClassInfo();
			if(mActivityLayout.getVisibility()==View.GONE){
				if (mAdpGly.getmData().isEmpty()) {
					ArrayList<InfoActivity> al = null;
					if (mArrGly2!=null) {
						 al = new ArrayList<InfoActivity>(mArrGly2);
					}else {
						al = new ArrayList<InfoActivity>(mArrGly);
					}
					mAdpGly.setmData(al);
					mAdpGly.notifyDataSetChanged();
				}
				mActivityLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onLoadMore() {
		
	}
	private void stopLoadHome() {
		// Ends both indicators and stamps the refresh time with the current locale-formatted date.
		mHomepageList.stopRefresh();
		mHomepageList.stopLoadMore();
		mHomepageList.setRefreshTime(new Date().toLocaleString());
	}
	@Override
	public void onClick(View arg0) {
		// Title-left clears the current class and returns to the home list; the bottom bar reopens
		// the current room with isSecondIn and the anchor's mic index; the close icon goes through
		// exitRoom.
		switch (arg0.getId()) {
		// 播主视图点击事件
		case R.id.frame_title_img_left:
			if(Constant.mCurrAnchorClassInfo != null){
				Constant.mCurrAnchorClassInfo = null;
				switchAnchorClass(Constant.mCurrAnchorClassInfo);
			}
			break;

		// 大厅游戏状态条点击事件
		case R.id.frame_bottom_lin_main:
			Intent mIntent = new Intent(_context,
					RoomMainActivity.class);
			mIntent.putExtra("isSecondIn", true);
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				mIntent.putExtra("userMic", AppKernelManager.localUserInfo
						.getInfoRoom().getAnchorInfo().getmMicIndex());
			}
			_context.startActivity(mIntent);
			break;
			
		case R.id.frame_bottom_img_close:
			exitRoom();
			break;
		default:
			break;

		}
	}

}
