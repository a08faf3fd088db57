/*
 * Runs the discover screen: a three-row task list, a seven-day sign-in popup, a game list plus two
 * fixed game tiles, and the top name from three charts. onCreate calls initVars, which builds the
 * id tables and mHandler, then initComponent, which finds views and builds the popup and adapters,
 * then loadData, which sends the first TaskManager requests. Each request is given mHandler, and
 * the results come back as messages keyed by msg.what. The handler fills the shared lists
 * (mInfoUserTasks, mInfoUserTasksDays, gameList, the chart lists) and refreshes the matching
 * views. Clicks go through onClick and onItemClick to other activities, game entry, the sign-in
 * query or an award claim, and onResume queries the tasks again.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdapListHomeGame;
import com.sina.show.activity.adapter.AdpTaskAdapter;
import com.sina.show.bin.UserTaskBin;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoChartsGift;
import com.sina.show.info.InfoChartsPerson;
import com.sina.show.info.InfoChartsRich;
import com.sina.show.info.InfoGameLoad;
import com.sina.show.info.InfoHttpReturnTask;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoUserTask;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSina;
import com.tencent.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * ClassName:DiscoverActivity Function: 发现主界面
 *
 */
public class DiscoverActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {
	private static final String TAG = "DiscoverActivity";
	/**
	 * Set to this in initVars, so it is null until then; anonymous listeners and the handler use
	 * it as their Context.
	 */
	private DiscoverActivity _context;
	/**
	 * Created on first use by showDialog and reused after that; every message mHandler handles
	 * dismisses it first.
	 */
	private ProgressDialog _dialog;
	private ListView mTaskListView;
	private ListView gameListView;
	private TextView personname;
	private TextView richname;
	private TextView giftname;

	// 排行榜模块
	private RelativeLayout charts_menu_list;
	private RelativeLayout ll_rich;
	private RelativeLayout ll_gift;
	private RelativeLayout ll_person;

	private Handler mHandler;
	private AdpTaskAdapter mTaskAdapter;
	private AdapListHomeGame mGameListAdapter;
	private View mMainLayout;

	private RelativeLayout left_menu_list_task;
	private RelativeLayout game_menu_list;
	// 每日签到
	private ImageView mTaskDays;
	private LinearLayout mTaskDaysLayout;
	private View mDaysVeiw;
	private PopupWindow mDayPop;
	ImageView mImgDayClose;
	Button mImgDayAwards;

	private static final int TYPE_RICH = 1;
	private static final int TYPE_GIFT = 2;
	private static final int TYPE_PERSON = 3;

	private static final int TYPE_HONGBAO = 4;
	private static final int TYPE_HONGBAO_ZHEND_DIAN = 5;

	/**
	 * Period key passed to all three chart requests; loadData sets it to "day" before getTasks
	 * reads it.
	 */
	private String mIndexChartsCheck;
	private int mIndexCheck;
	private ArrayList<InfoChartsRich> mArrRich;
	private ArrayList<InfoChartsGift> mArrGift;
	private ArrayList<InfoChartsPerson> mArrPerson;

	private final static int DAYS_COUNT = 7;

	/**
	 * Three parallel tables of seven view ids each, where index i is sign-in day i+1;
	 * initComponentDays joins them by index into mHolders.
	 */
	private int[] mImgDaysBig;
	private int[] mTextDaysAward;
	private int[] mTextDaysSmall;
	/**
	 * Rows shown by mTaskAdapter; the 11000 reply replaces them, sorts them by InfoUserTask's
	 * natural order and takeTwoTasks trims them.
	 */
	private List<InfoUserTask> mInfoUserTasks = new ArrayList<InfoUserTask>();
	// for view days
	private List<ViewHolderDays> mHolders = new ArrayList<ViewHolderDays>();
	private List<InfoUserTask> mInfoUserTasksDays = new ArrayList<InfoUserTask>();
	/**
	 * Null until a 306 message arrives; the game list click handler reads it directly.
	 */
	private ArrayList<InfoGameLoad> gameList = null;

	// 标题栏控件
	private Button mTitleLeft;
	private Button mTitlRight;
	private TextView mTitleName;

	// 森林狩猎
	private View ll_game_3;
	private ImageView ll_game_3_ImageView;
	private TextView ll_game_3_name;
	private TextView ll_game_3_desc;

	// 夏日盛宴
	private View ll_game_43;
	private ImageView ll_game_43_ImageView;
	private TextView ll_game_43_name;
	private TextView ll_game_43_desc;

	// 登录对话框按钮
	private TextView mCancelBtn;
	private TextView mLoginBtn;

	/**
	 * Markers looked for inside a game's action URL to choose which game the list click enters.
	 */
	private final String HJKG = "enterGameHJKG://";
	private final String YXZX = "enterGameYXZX://";
	private final String ZJD = "enterGameZJD://";

	private ImageView iv_read;
	/**
	 * Set to true when the task center is opened and never set back to false, so the iv_read badge
	 * stays hidden from then on.
	 */
	private boolean isClickTask = false;


	
	/**
	 * Caches the three views of one sign-in day so updataDaysView can fill them without repeated
	 * lookups.
	 */
	class ViewHolderDays {
		ImageView imgBig;
		TextView textBig;
		TextView textSmall;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_discover);
		
		// Order matters: initComponent needs _context and the id tables from initVars, and
		// loadData sends requests whose replies need mHandler to exist.
		initVars();
		initComponent();
		loadData();
		
		
		UtilLog.log(TAG, "onCreate()");
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Queries the tasks on every resume, so returning from another screen refreshes the list;
		// skipped when there is no local user info.
		if (AppKernelManager.localUserInfo != null) {
			TaskManager.taskQuery(mHandler,
					AppKernelManager.localUserInfo.getAiUserId());
		}
		UtilLog.log(TAG, isClickTask+"------------");
	
		// After the task center has been opened, the unread badge is hidden on return.
		if(isClickTask){
			if(iv_read.getVisibility() == View.VISIBLE){
				iv_read.setVisibility(View.GONE);
			}
		}
		
		UtilLog.log(TAG, "onResume()");
	

	}

	@Override
	public void initVars() {
		mArrRich = new ArrayList<InfoChartsRich>();
		mArrGift = new ArrayList<InfoChartsGift>();
		mArrPerson = new ArrayList<InfoChartsPerson>();

		_context = this;
		mImgDaysBig = new int[] { R.id.user_task_days_img_01,
				R.id.user_task_days_img_02, R.id.user_task_days_img_03,
				R.id.user_task_days_img_04, R.id.user_task_days_img_05,
				R.id.user_task_days_img_06, R.id.user_task_days_img_07, };

		mTextDaysAward = new int[] { R.id.user_task_days_text_01,
				R.id.user_task_days_text_02, R.id.user_task_days_text_03,
				R.id.user_task_days_text_04, R.id.user_task_days_text_05,
				R.id.user_task_days_text_06, R.id.user_task_days_text_07, };

		mTextDaysSmall = new int[] { R.id.user_task_days_item_text_01,
				R.id.user_task_days_item_text_02,
				R.id.user_task_days_item_text_03,
				R.id.user_task_days_item_text_04,
				R.id.user_task_days_item_text_05,
				R.id.user_task_days_item_text_06,
				R.id.user_task_days_item_text_07, };

		// Dispatches on msg.what. Every message first closes the progress dialog, whatever its
		// code, so the first reply to arrive closes a dialog shown for several requests.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				cancelDialog();
				switch (msg.what) {
				// For 201, arg1 chooses the toast: 1 gives the network failure text, 2 and 3 the
				// room error text, and 4 shows the server's HTML text from msg.obj.
				case 201:
					switch (msg.arg1) {
					case 1:
						Toast.makeText(_context, R.string.msg_net_fail,
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
					case 3:
						Toast.makeText(_context,
								R.string.livingroomlist_error_login_roomnull,
								Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(_context, Html.fromHtml((String) msg.obj),
								Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
					}
					break;
				case 203:// 成功
					Intent intent = new Intent(_context, RoomMainActivity.class);
					_context.startActivity(intent);
					break;
				case 11000:

					// Task query reply; the list is replaced only when getErrorCode() is 1, and
					// any other code leaves the old rows in place.
					if (msg.obj instanceof InfoHttpReturnTask) {
						InfoHttpReturnTask httpReturnTask = (InfoHttpReturnTask) msg.obj;
						if (httpReturnTask.getErrorCode() == 1) {
							mInfoUserTasks.clear();
							mInfoUserTasks
									.addAll((List<InfoUserTask>) httpReturnTask
											.getObj());
							// Sorting happens before takeTwoTasks because it keeps the first entry
							// and the first unfinished ones, so the sorted order decides which
							// three rows appear.
							Collections.sort(mInfoUserTasks);
							for (int i = 0; i < mInfoUserTasks.size(); i++) {
								Util.logd(TAG, mInfoUserTasks.get(i).toString());
							}

							takeTwoTasks(mInfoUserTasks);
							//刷新控件
							refreshTasks();
						}
					}
					break;
				case 11004:
					if (msg.obj instanceof InfoHttpReturnTask) {
						InfoHttpReturnTask httpReturnTask = (InfoHttpReturnTask) msg.obj;
						// Award claim reply; updateAwardsData handles both success and error
						// codes.
						updateAwardsData(httpReturnTask);
					}
					break;
				case 11005:
					Toast.makeText(_context,
							R.string.user_task_text_band_getaward_fial,
							Toast.LENGTH_SHORT).show();
					break;
				case 11006:
					if (msg.obj instanceof InfoHttpReturnTask) {
						InfoHttpReturnTask httpReturnTask = (InfoHttpReturnTask) msg.obj;
						// Sign-in days reply; on error code 1, updataDaysView fills the seven
						// holders and then opens the popup.
						if (httpReturnTask.getErrorCode() == 1) {
							mInfoUserTasksDays.clear();
							mInfoUserTasksDays
									.addAll((List<InfoUserTask>) httpReturnTask
											.getObj());
							updataDaysView();
						}
					}
					break;
				case 305:
					Toast.makeText(_context, R.string.DiscoverActivity_info,
							Toast.LENGTH_SHORT).show();
					break;
				case 300:
					// Chart replies 300, 301 and 302 each replace their list and show only the
					// first entry's name; an empty list leaves the previous name on screen.
					ArrayList<InfoChartsRich> msginfoRich = (ArrayList<InfoChartsRich>) msg.obj;
					mArrRich.clear();
					mArrRich.addAll(msginfoRich);
					if (mArrRich != null && mArrRich.size() > 0) {
						richname.setText(mArrRich.get(0).getName());

					}
					break;
				case 301:
					ArrayList<InfoChartsGift> msginfoGift = (ArrayList<InfoChartsGift>) msg.obj;
					mArrGift.clear();
					mArrGift.addAll(msginfoGift);
					if (mArrGift != null && mArrGift.size() > 0) {
						giftname.setText(mArrGift.get(0).getName());

					}
					break;
				case 302:
					ArrayList<InfoChartsPerson> msginfoPerson = (ArrayList<InfoChartsPerson>) msg.obj;
					mArrPerson.clear();
					mArrPerson.addAll(msginfoPerson);
					if (mArrPerson != null && mArrPerson.size() > 0) {
						personname.setText(mArrPerson.get(0).getName());

					}
					break;
				case 306:
					// The game section and the two fixed tiles are made visible only when the
					// reply holds at least one game.
					gameList = (ArrayList<InfoGameLoad>) msg.obj;
					if (gameList != null) {
						if (gameList.size() != 0) {
							game_menu_list.setVisibility(View.VISIBLE);
							ll_game_3.setVisibility(View.VISIBLE);
							ll_game_43.setVisibility(View.VISIBLE);
							updateGameList();

						}
					}
					break;
				}
			}
		};
	}

	/**
	 * Binds every view and listener: the two fixed game tiles, the title, the task list (given an
	 * empty adapter at once), the sign-in popup and its holders, the game list and the chart rows.
	 */
	@Override
	public void initComponent() {

		// 森林狩猎
		ll_game_3 = (View) findViewById(R.id.ll_game_3);
		// The fixed tiles reuse the game item layout's ids, so each is looked up inside its own
		// tile root; clicks reach onClick, which calls enterHGame with 3 or 43.
		ll_game_3_ImageView = (ImageView) ll_game_3
				.findViewById(R.id.icon_game_home);
		ll_game_3_name = (TextView) ll_game_3
				.findViewById(R.id.text_game_name_home);
		ll_game_3_desc = (TextView) ll_game_3
				.findViewById(R.id.text_game_dec_home);
		ll_game_3_ImageView.setImageResource(R.drawable.senlinshoulie);
		ll_game_3_name.setText("森林狩猎");
		ll_game_3_desc.setText("快来打猎了~");
		ll_game_3.setOnClickListener(this);
		// 夏日
		ll_game_43 = (View) findViewById(R.id.ll_game_43);
		ll_game_43_ImageView = (ImageView) ll_game_43
				.findViewById(R.id.icon_game_home);
		ll_game_43_name = (TextView) ll_game_43
				.findViewById(R.id.text_game_name_home);
		ll_game_43_desc = (TextView) ll_game_43
				.findViewById(R.id.text_game_dec_home);
		ll_game_43_ImageView.setImageResource(R.drawable.xiarichengyan);
		ll_game_43_name.setText("夏日盛宴");
		ll_game_43_desc.setText("夏日清凉沙滩~");
		ll_game_43.setOnClickListener(this);

		iv_read = (ImageView) findViewById(R.id.iv_read);

		mMainLayout = findViewById(R.id.discover_layout);
		left_menu_list_task = (RelativeLayout) findViewById(R.id.left_menu_list_task);
		left_menu_list_task.setOnClickListener(this);
		game_menu_list = (RelativeLayout) findViewById(R.id.game_menu_list);

		mTitleLeft = (Button) findViewById(R.id.frame_title_img_left);
		mTitlRight = (Button) findViewById(R.id.frame_title_img_right);
		mTitleName = (TextView) findViewById(R.id.frame_title_txt_big);
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText("发现");
		mTitleName.setTextColor(0xff000000);

		mTaskListView = (ListView) findViewById(R.id.user_task_all_list);
		mTaskListView.setOnItemClickListener(this);
		// Creates mTaskAdapter on the still empty list, so later refreshes only swap data and
		// notify.
		refreshTasks();

		gameListView = (ListView) findViewById(R.id.discover_game_all_list);
		// 签到
		mTaskDaysLayout = (LinearLayout) (findViewById(R.id.user_task_days_layout));
		mTaskDays = (ImageView) findViewById(R.id.user_task_days_img);
		mTaskDays.setOnClickListener(this);
		mDaysVeiw = LayoutInflater.from(_context).inflate(
				R.layout.user_task_days, null);
		// The popup fills the screen; it gets a background drawable and is focusable so it can
		// take key input, and outside touches do not close it.
		mDayPop = new PopupWindow(mDaysVeiw, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mDayPop.setBackgroundDrawable(new BitmapDrawable());
		mDayPop.setFocusable(true);
		mDayPop.setOutsideTouchable(false);

		initComponentDays(); // 签到内层
		/**
		 * 游戏中心
		 */

		mGameListAdapter = new AdapListHomeGame(_context, gameList);
		// The adapter starts with gameList, which is still null here; the 306 reply later supplies
		// the data through updateGameList.
		gameListView.setAdapter(mGameListAdapter);
		gameListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions past the end of gameList are ignored, and so are null entries.
				if (position < gameList.size()) {
					InfoGameLoad info = (InfoGameLoad) gameList.get(position);
					if (info != null) {
						String url = info.getActionUrl();
						UtilLog.log(TAG, "zc 检验游戏ActionUrl：" + url);
						// Markers are checked in the order HJKG, ZJD, YXZX, so a URL that holds
						// more than one takes the first match; a URL with none of them does
						// nothing.
						if (url.contains(HJKG)) { // hjkg
							enterMinerGame();
						} else if (url.contains(ZJD)) { // zjd
							enterEggGame();
						} else if (url.contains(YXZX)) { // yxzx
							// Guests get the login dialog; signed-in users not logged into games
							// get a toast instead of entering.
							if (!Constant.isGuest()) {
								if (GameInfo.isLogin()
										&& DiscoverActivity.this instanceof BaseActivity)
								{
									enterHGame();
								} else {
									Toast.makeText(_context,
											R.string.dialog_loginroom_loginhall,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								showLoginDialog();
							}
						}
					}
				}
			}
		});

		// 排行榜模块
		richname = (TextView) findViewById(R.id.richname);
		// Chart rows: the handler writes the top name into these three labels, and each row opens
		// the charts screen through onClick.
		giftname = (TextView) findViewById(R.id.giftname);
		personname = (TextView) findViewById(R.id.personname);

		charts_menu_list = (RelativeLayout) findViewById(R.id.charts_menu_list);
		ll_rich = (RelativeLayout) findViewById(R.id.ll_rich);
		ll_gift = (RelativeLayout) findViewById(R.id.ll_gift);
		ll_person = (RelativeLayout) findViewById(R.id.ll_person);

		charts_menu_list.setOnClickListener(this);
		ll_rich.setOnClickListener(this);
		ll_gift.setOnClickListener(this);
		ll_person.setOnClickListener(this);
	}

	/**
	 * Builds one holder per entry of the id tables, which gives seven, then binds the popup's
	 * close and claim buttons to onClick.
	 */
	private void initComponentDays() {
		for (int i = 0; i < mImgDaysBig.length; i++) {
			ViewHolderDays holder = new ViewHolderDays();
			holder.imgBig = (ImageView) mDaysVeiw.findViewById(mImgDaysBig[i]);
			holder.textBig = (TextView) mDaysVeiw
					.findViewById(mTextDaysAward[i]);
			holder.textSmall = (TextView) mDaysVeiw
					.findViewById(mTextDaysSmall[i]);
			mHolders.add(holder);
		}
		mImgDayClose = (ImageView) mDaysVeiw
				.findViewById(R.id.user_task_days_close);
		mImgDayAwards = (Button) mDaysVeiw
				.findViewById(R.id.user_task_days_getAwards);
		mImgDayClose.setOnClickListener(this);
		mImgDayAwards.setOnClickListener(this);
	}

	@Override
	public void loadData() {

	
		// Sizes the sign-in banner to screen width, keeping the background bitmap's aspect ratio.
		setImageSize(mTaskDaysLayout);
		
		//排行
		mIndexChartsCheck = "day";
		getTasks();

	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {
		finish();
	}

	/**
	 * Routes taps by view id; the one Intent is reused for whichever activity the case starts.
	 */
	@Override
	public void onClick(View v) {
		
		
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.left_menu_list_task: // 任务中心
			isClickTask= true;
			intent.setClass(_context, TaskMainActivity.class);
			startActivity(intent);
			break;
		case R.id.user_task_days_img:
			UtilLog.log(TAG, "点击查询连续登陆任务！");
			getDaysInfo();
			break;
		case R.id.ll_game_3:
			if (!Constant.isGuest()) {
				if (GameInfo.isLogin() && this instanceof BaseActivity) {
					enterHGame(3);
				}
			} else {
				showLoginDialog();
			}
			break;
		case R.id.ll_game_43:
			if (!Constant.isGuest()) {
				if (GameInfo.isLogin() && this instanceof BaseActivity) {
					enterHGame(43);
				}
			} else {
				showLoginDialog();
			}
			break;
		// 排行榜协助模块
		case R.id.charts_menu_list:
			intent.setClass(_context, PiazzaChartsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_rich:
			intent.setClass(_context, PiazzaChartsActivity.class);
			// The rich, gift and person rows pass mIndexCheck 1, 2 and 3; the charts header starts
			// the same activity with no extra.
			intent.putExtra("mIndexCheck", 1);
			startActivity(intent);
			break;
		case R.id.ll_gift:
			intent.setClass(_context, PiazzaChartsActivity.class);
			intent.putExtra("mIndexCheck", 2);
			startActivity(intent);
			break;
		case R.id.ll_person:
			intent.setClass(_context, PiazzaChartsActivity.class);
			intent.putExtra("mIndexCheck", 3);
			startActivity(intent);
			break;
		case R.id.user_task_days_getAwards:
			// If task 1's award is already taken, a toast is shown and the method returns with the
			// popup still open.
			if (UserTaskBin.isTaskAwards(1)) {
				Toast.makeText(_context, R.string.user_task_text_awarded,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Claims the award for the first row of the displayed task list; the popup closes
			// whether or not a claim was sent.
			if (mInfoUserTasks.size() > 0) {
				getAward(mInfoUserTasks.get(0));
			}
			cancelPop(mDayPop);
			break;
		case R.id.user_task_days_close:
			cancelPop(mDayPop);
			break;
		default:
			break;
		}
	}

	@Override
	public void menuOpened() {
		super.menuOpened();
		UtilSina.showPop(_context, mMainLayout);

	}

	/**
	 * Reuses one ProgressDialog and resets its loading text before each show.
	 */
	private void showDialog() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}

		_dialog.setMessage(_context.getResources().getString(
				R.string.dialog_loding_data));
		_dialog.show();
	}

	/**
	 * Does nothing when no dialog exists or it is not showing, so the handler can call it on every
	 * message.
	 */
	private void cancelDialog() {
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
		}
	}

	/**
	 * Centers the popup over the main layout, which must already be attached to a window.
	 */
	private void showPop(PopupWindow pop) {
		if (pop != null) {
			pop.showAtLocation(mMainLayout, Gravity.CENTER, 0, 0);
		}
	}

	private void cancelPop(PopupWindow pop) {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	/**
	 * The first call creates the adapter; later calls hand the same list to it and notify it.
	 */
	private void refreshTasks() {
		if (mTaskAdapter == null) {
			mTaskAdapter = new AdpTaskAdapter(_context, mInfoUserTasks);
			mTaskListView.setAdapter(mTaskAdapter);

		} else {
			mTaskAdapter.setData(mInfoUserTasks);
			mTaskAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Blocks the query with a toast while task 2 is known and not finished; if task 2 is absent
	 * from userTaskMap, the query goes ahead.
	 */
	private void getDaysInfo() {
		if (Constant.userTaskMap.get(String.valueOf(2)) != null
				&& Constant.userTaskMap.get(String.valueOf(2))
						.isFinish() != 1) {
			Toast.makeText(_context, R.string.user_task_text_no_bandMobie,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Returns silently without a local user, before the progress dialog is shown, so no dialog
		// is left waiting for a reply.
		if (AppKernelManager.localUserInfo == null) {
			return;
		}
		showDialog();
		TaskManager.taskQueryDays(mHandler,
				AppKernelManager.localUserInfo.getAiUserId());
	}

	/**
	 * Fills each day from the reply, then shows the popup; days beyond the reply's length keep
	 * what was there before.
	 */
	private void updataDaysView() {
		for (int i = 0; i < mInfoUserTasksDays.size(); i++) {
			InfoUserTask userTask = mInfoUserTasksDays.get(i);
			ViewHolderDays holderDays = mHolders.get(i);
			// Day text is the bonus followed by the currency string, for example a bonus of 50
			// gives "50" plus that suffix.
			holderDays.textBig.setText(new StringBuilder().append(
					String.valueOf(userTask.getBonus())).append(
					_context.getResources().getString(
							R.string.piazzacharts_str_bi)));
			Drawable isFinishDrawable = _context.getResources().getDrawable(
					R.drawable.user_task_days_items_small_finished);
			Drawable isUnFinishDrawable = _context.getResources().getDrawable(
					R.drawable.user_task_days_items_small_unfinished);
			// setCompoundDrawables draws with the bounds already set on the drawable, so each one
			// is given its intrinsic size first.
			isFinishDrawable.setBounds(0, 0,
					isFinishDrawable.getMinimumWidth(),
					isFinishDrawable.getMinimumHeight());
			isUnFinishDrawable.setBounds(0, 0,
					isUnFinishDrawable.getMinimumWidth(),
					isUnFinishDrawable.getMinimumHeight());

			// A finished day picks its big image from isAward: 1 gives unable, 2 gives unable_2,
			// and any other value gives finished; an unfinished day gets the unfinished images.
			if (userTask.isFinish() == 1) {
				holderDays.textSmall.setCompoundDrawables(null, isFinishDrawable,
						null, null);
				if (userTask.isAward() == 1) {
					holderDays.imgBig
							.setImageResource(R.drawable.user_task_days_items_big_unable);
				} else if (userTask.isAward() == 2) {
					holderDays.imgBig
							.setImageResource(R.drawable.user_task_days_items_big_unable_2);
				} else {
					holderDays.imgBig
							.setImageResource(R.drawable.user_task_days_items_big_finished);
				}
			} else {
				holderDays.imgBig
						.setImageResource(R.drawable.user_task_days_items_big_unfinished);
				holderDays.textSmall.setCompoundDrawables(null, isUnFinishDrawable,
						null, null);
			}
		}
		showPop(mDayPop);
	}

	/**
	 * Claims the award for the InfoUserTask stored as the view's tag; views with any other tag are
	 * ignored.
	 */
	public void getAward(View view) {
		if (view.getTag() instanceof InfoUserTask) {
			InfoUserTask infoUserTask = (InfoUserTask) view.getTag();
			getAward(infoUserTask);

		}
	}

	/**
	 * Enters the room of the first anchor in the first homepage class; a toast is shown when there
	 * is no class or that class has no anchors.
	 */
	private void gotoRoom() {
		InfoRoom room = null;
		if (Constant.mHomepageClassrs.size() > 0) {
			List<InfoAnchor> list = Constant.mHomepageClassrs.get(0)
					.getInfoAnchor();
			if (list.size() > 0) {
				room = new InfoRoom();
				room.setId(list.get(0).getmRoomID());
				loginRoom(room);
			}
		}
		if (room == null) {
			Toast.makeText(_context, R.string.livingroomlist_error_login_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stops with a toast when Constant.isNetConnect is false.
	 */
	private void loginRoom(InfoRoom info) {
		if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// When coming back from a room with the same id, RoomMainActivity is reopened with
		// isSecondIn and the anchor's mic index; otherwise BaseActivity's loginRoomDialog receives
		// the shared dialog and mHandler.
		if (Constant.isBackFromRoom
				&& AppKernelManager.localUserInfo.getInfoRoom() != null
				&& AppKernelManager.localUserInfo.getInfoRoom().getId() == info
						.getId()) {
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			if (info.getAnchorInfo() != null) {
				intent.putExtra("userMic", info.getAnchorInfo().getmMicIndex());
			}
			_context.startActivity(intent);
		} else {
			loginRoomDialog(info, _dialog, mHandler);
		}
	}

	/**
	 * Returns false, after a toast, only for a task other than 2 while task 2 exists in
	 * userTaskMap and is unfinished; task 2 itself always passes.
	 */
	private boolean isBanded(InfoUserTask infoUserTask) {
		int taskId = infoUserTask.getTaskId();
		UtilLog.log(TAG, "点击任务Id：" + taskId);
		// For example, task 5 with task 2 at isFinish 0 is blocked, while task 5 with no entry for
		// 2 passes.
		if (taskId != 2
				&& Constant.userTaskMap.get(String.valueOf(2)) != null
				&& Constant.userTaskMap.get(String.valueOf(2))
						.isFinish() != 1) {
			Toast.makeText(_context, R.string.user_task_text_no_bandMobie,
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * On error code 1, marks the task in userTaskMap as awarded and re-sorts the list so the row's
	 * new state can change its position.
	 */
	private void updateAwardsData(InfoHttpReturnTask httpReturnTask) {
		// The reply's obj is the task id as an Integer; it is cast before the error code is
		// checked.
		int taskId = (Integer) httpReturnTask.getObj();
		if (httpReturnTask.getErrorCode() == 1) {
			InfoUserTask userTask = Constant.userTaskMap.get(String
					.valueOf(taskId));
			if (userTask != null) {
				userTask.setAward(1);
				// Removing and appending the object, then sorting, places it again by the new
				// award value; the success toast is shown even when the task is not in the
				// displayed list.
				if (mInfoUserTasks.contains(userTask)) {
					mInfoUserTasks.remove(userTask);
					mInfoUserTasks.add(userTask);
					Collections.sort(mInfoUserTasks);
					refreshTasks();
				}
				
				Toast.makeText(_context, R.string.user_task_text_band_getaward_suc, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(_context, httpReturnTask.getErrorMsg(),
					Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Replaces the group's layout params with LinearLayout params, so the group is expected to sit
	 * inside a LinearLayout.
	 */
	private void setImageSize(ViewGroup group) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				getBitMapHeight(R.drawable.user_task_days_bg));
		group.setLayoutParams(layoutParams);
	}

	/**
	 * Reads the bitmap size only, scales it to screen width, and returns the matching height.
	 */
	private int getBitMapHeight(int rId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeResource loads no pixels and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(_context.getResources(), rId, options);
		// Example: screen width 1080 with a 720 by 240 bitmap gives 1080 / 720 = 1.5, then 1.5 ×
		// 240 = 360 pixels; the float cast keeps the ratio from being truncated to an integer.
		int height = (int) ((float) Constant.screenWidth / options.outWidth * options.outHeight);
		return height;
	}

	/**
	 * Only the task list is handled here, since the game list has its own listener; guests get the
	 * login dialog instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon,
			long id) {
		switch (parent.getId()) {
		case R.id.user_task_all_list:
			if (!Constant.isGuest()) {
				gotoTask(positon);
			} else {
				showLoginDialog();
			}

			break;
		}

	}

	private void gotoTask(int positon) {

		InfoUserTask infoUserTask = mInfoUserTasks.get(positon+1);
		
		UtilLog.log(TAG, "taskId: " + infoUserTask.getTaskId());
		if (!isBanded(infoUserTask)) {
			return;
		}
		// Only unfinished tasks act: task 1 opens the sign-in query, and the others go by page id,
		// 0 for binding a mobile number, 1 for entering a room and 2 for the value center.
		if (infoUserTask.isFinish() != 1) {
			if (infoUserTask.getTaskId() == 1) {
				getDaysInfo();
			} else {
				// Any other page id does nothing.
				switch (infoUserTask.getPageId()) {
				case 0:
					_context.startActivity(new Intent(_context, BandMobileActivity.class));
					break;
				case 1:
					gotoRoom();
					return;
				case 2:
					_context.startActivity(new Intent(_context, PiazzaValueCenterActivity.class));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Sends the user id, task id, bonus and password; the reply reaches mHandler, where 11004
	 * updates the award and 11005 shows a failure toast.
	 */
	private void getAward(InfoUserTask infoUserTask) {
		showDialog();
		TaskManager.taskGetAward(mHandler,
				AppKernelManager.localUserInfo.getAiUserId(),
				infoUserTask.getTaskId(), infoUserTask.getBonus(),
				AppKernelManager.localUserInfo.getPassword());
	}

	// 初始化获取各种内容。。。。。。。。。。
	private void getTasks() {
		// Shows one progress dialog for all five requests; the chart and game requests go out even
		// without a local user.
		showDialog();
		if(AppKernelManager.localUserInfo != null){
		TaskManager.taskQuery(mHandler,
				AppKernelManager.localUserInfo.getAiUserId());
		}
		TaskManager.gameListTask(mHandler);
		TaskManager.getChartsByRich(mHandler, mIndexChartsCheck);
		TaskManager.getChartsByGift(mHandler, mIndexChartsCheck);
		TaskManager.getChartsByPerson(mHandler, mIndexChartsCheck);
	}

	/**
	 * 
	 * takeTwoTasks:(游客取前3个任务；游戏已登录则取第一个任务加最多2个未完成任务)
	 * 
	 */

	private void takeTwoTasks(List<InfoUserTask> mInfoUserTasks) {
		

		// Guests keep the first three sorted tasks, which needs at least three entries; the badge
		// is shown unless the task center was opened.
		if (Constant.isGuest()) {
			if(isClickTask){
				iv_read.setVisibility(View.GONE);
			}else{
			
				iv_read.setVisibility(View.VISIBLE);
			}
			
			if (mInfoUserTasks != null) {
				List<InfoUserTask> clone = new ArrayList<InfoUserTask>();
				for (int j = 0; j < 3; j++) {
					clone.add(mInfoUserTasks.get(j));
				}
				mInfoUserTasks.clear();
				mInfoUserTasks.addAll(clone);
			
			}
		} else {
			// Signed-in users keep entry 0 plus up to two unfinished tasks found from index 1 on,
			// and any unfinished task found shows the badge.
			if (GameInfo.isLogin()) {
				List<InfoUserTask> clone = new ArrayList<InfoUserTask>();

		
				// For example, [A, B unfinished, C finished, D unfinished] gives clone [B, D],
				// then [A, B, D] once A is put in front.
				for (int i = 1; i < mInfoUserTasks.size(); i++) {
					if (mInfoUserTasks.get(i).isFinish() == 0) {
						
						if(isClickTask){
							iv_read.setVisibility(View.GONE);
						}else{
						
							iv_read.setVisibility(View.VISIBLE);
						}
						clone.add(mInfoUserTasks.get(i));
						if (clone.size() == 2) {
							break;
						}
					} 

				}
				// Puts entry 0 at the front, so a full pick holds exactly three rows.
				if(mInfoUserTasks.size() > 0){
					clone.add(0,mInfoUserTasks.get(0));
				}
				// When fewer than three were picked, the else branch inserts the pick after entry
				// 0 and keeps the first three rows of the result.
				if(clone.size() == 3){
					mInfoUserTasks.clear();
					mInfoUserTasks.addAll(clone);
				}else{
					mInfoUserTasks.addAll(1,clone);
					clone.clear();
					for (int j = 0; j < 3; j++) {
						clone.add(mInfoUserTasks.get(j));
					}
					mInfoUserTasks.clear();
					mInfoUserTasks.addAll(clone);
				}
				
			} else {		
				Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/*
	 * enter M GAME
	 */
	private void enterMinerGame() {
		// Guests get the login dialog, non-guests not logged into games get a toast, and everyone
		// else starts GamePagerActivity.
		if (!Constant.isGuest()) {
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(_context, GamePagerActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			showLoginDialog();
		}
	}

	/*
	 * enter zjd (EggGame)
	 */
	private void enterEggGame() {
		// Same gate as enterMinerGame, but starts GameEggActivity.
		if (!Constant.isGuest()) {
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(_context, GameEggActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			showLoginDialog();
		}
	}

	/**
	 * Builds a new dialog on each call and rebinds both button fields to its views.
	 */
	private void showLoginDialog() {
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View	view = LayoutInflater.from(_context).inflate(R.layout.login_dialog, null);
		dialog.addContentView(view,
				new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		// mCancelBtn holds the view with id login_dialog_login, and its click opens
		// LivingLoginActivity; mLoginBtn holds the cancel view and only closes the dialog.
		mCancelBtn = (TextView) view.findViewById(R.id.login_dialog_login);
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
		// Assigned after mCancelBtn's listener is set; that listener reads mLoginBtn only on
		// click, by which time this line has run.
		mLoginBtn = (TextView) view.findViewById(R.id.login_dialog_cancel);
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

	/*
	 * update gamelist
	 */
	private void updateGameList() {
		// Does nothing before initComponent has created the adapter; otherwise it hands over the
		// current gameList and redraws.
		if (mGameListAdapter != null) {
			mGameListAdapter.setData(gameList);
			mGameListAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Calls onResume directly, which repeats the task query and the badge check.
	 */
	public void invisibleOnScreen() {
		onResume();
	}

	/**
	 * Calls onPause directly, which here only logs.
	 */
	public void goneOnScreen() {
		onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		UtilLog.log(TAG, "onStart()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UtilLog.log(TAG, "onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		UtilLog.log(TAG, "onStop()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		UtilLog.log(TAG, "onRestart()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilLog.log(TAG, "onDestroy()");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts on back key down, where action 0 is ACTION_DOWN; the up event falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
			// A current anchor class is cleared first, so one back press removes it and a later
			// one asks about logout.
			if (Constant.mCurrAnchorClassInfo != null) {
				Constant.mCurrAnchorClassInfo = null;
			} else {
				// The negative button adds nothing to the dialog's own dismissal; the positive
				// button shows an indeterminate progress dialog and calls userLogoutTask(true).
				new AlertDialog.Builder(_context).setMessage(getString(R.string.base_logout_msg))
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										ProgressDialog pd = new ProgressDialog(
												_context);
										pd.setIndeterminate(true);
										pd.setMessage(getString(R.string.base_logout_prg));
										pd.show();
										
										TaskManager.userLogoutTask(true);
									}
								}).show();
			}
			// The down event is consumed, so the default back handling for it does not run.
			return true;

		}
		return super.onKeyDown(keyCode, event);

	}

}
