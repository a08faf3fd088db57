/*
 * Shows the signed-in user's task list and a seven-day login-streak popup, and lets the user claim
 * task bonuses or open the screen where a task is done. Every server request first shows the
 * shared progress dialog, then calls a TaskManager method with mHandler. mHandler closes the
 * dialog on any message and routes it by msg.what: task lists are sorted into the adapter, streak
 * data fills the popup, and award results update the task's award flag. The id arrays set in
 * initVars must exist before initComponent builds the seven day holders from them. The entry under
 * key "2" in Constant.userTaskMap gates the streak popup and every other task.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdpTaskAdapter;
import com.sina.show.bin.UserTaskBin;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoHttpReturnTask;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoUserTask;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSina;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TaskMainActivity extends BaseActivity implements OnItemClickListener,
		OnClickListener {
	private static final String TAG = "TaskMainActivity";
	/**
	 * Number of days in the streak popup; each of the three id arrays below lists exactly this
	 * many views.
	 */
	private static final int DAYS_COUNT = 7;
	
	private View mMainLayout;
	private Button mTitleLeft;
	private Button mTitlRight;
	
	private TextView mTitleName;
	private ProgressDialog _dialog;
	
	private LinearLayout mTaskDaysLayout;
	private ListView mTaskListView;
	private AdpTaskAdapter mTaskAdapter;
	/**
	 * Backs the list adapter; it is refilled and re-sorted in place so the adapter keeps the same
	 * list reference.
	 */
	private List<InfoUserTask> mInfoUserTasks = new ArrayList<InfoUserTask>();
	private ImageView mTaskDays;
	private PopupWindow mDayPop;
	private View mDaysVeiw;
	Button mImgDayAwards;
	ImageView mImgDayClose;
	
	/**
	 * One holder per streak day, in the same order as the id arrays, so index i of
	 * mInfoUserTasksDays is drawn into holder i.
	 */
	private List<ViewHolderDays> mHolders = new ArrayList<ViewHolderDays>();
	private List<InfoUserTask> mInfoUserTasksDays = new ArrayList<InfoUserTask>();
	private TaskMainActivity _context;
	
	private int[] mImgDaysBig;
	private int[] mTextDaysAward;
	private int[] mTextDaysSmall;
	
	/**
	 * Gets the replies for requests sent with this handler: the TaskManager calls and
	 * loginRoomDialog. The progress dialog is closed first, whatever the message is.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			switch (msg.what) {
			case 11000:
				if (msg.obj instanceof InfoHttpReturnTask) {
					InfoHttpReturnTask httpReturnTask = (InfoHttpReturnTask) msg.obj;
					// An error code of 1 means success here; on any other code the current list is
					// kept and nothing is shown.
					if (httpReturnTask.getErrorCode() == 1) {
						mInfoUserTasks.clear();
						mInfoUserTasks.addAll((List)httpReturnTask.getObj());
						// Sorting uses InfoUserTask's own ordering, which decides list positions,
						// including the index 0 used by the streak award button.
						Collections.sort(mInfoUserTasks);
						for (Iterator iterator = mInfoUserTasks.iterator(); iterator
								.hasNext();) {
							InfoUserTask task = (InfoUserTask) iterator.next();
							
							UtilLog.log(TAG,task.toString());
						}
						refreshTasks();
					}
				}
				break;
				
			case 11004:
				if (msg.obj instanceof InfoHttpReturnTask) {
					InfoHttpReturnTask httpReturnTask = (InfoHttpReturnTask) msg.obj;
					updateAwardsData(httpReturnTask);
				}
				break;
			
			case 11005:
				Toast.makeText(_context, R.string.user_task_text_band_getaward_fial, Toast.LENGTH_SHORT).show();
				break;
				
			case 11006:
				if (msg.obj instanceof InfoHttpReturnTask) {
					InfoHttpReturnTask httpReturnTask = (InfoHttpReturnTask) msg.obj;
					if (httpReturnTask.getErrorCode() == 1) {
						mInfoUserTasksDays.clear();
						// The popup is filled and shown only after a successful reply, so a failed
						// query leaves the popup closed.
						mInfoUserTasksDays.addAll((List)httpReturnTask.getObj());
						updataDaysView();
					}
				}
				break;
				
			case 203:
				Intent intent = new Intent(_context, RoomMainActivity.class);
				_context.startActivity(intent);
				
				break;

			case 201:
				// arg1 picks the error toast; for case 4, obj must be a String holding HTML, and
				// any other type fails the cast.
				switch (msg.arg1) {
				case 1:
					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(_context,
							R.string.livingroomlist_error_login_roomnull, 0).show();
					break;
				case 3:
					Toast.makeText(_context,
							R.string.livingroomlist_error_login_roomnull, 0).show();
					break;
				case 4:
					String message = (String) msg.obj;
					Toast.makeText(_context, Html.fromHtml(message),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				break;
				
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_task_main);
		// Order matters: initVars sets _context and the view id arrays that initComponent and
		// initComponentDays read.
		initVars();
		initComponent();
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Tasks are queried again on every resume, so returning from a bind, room or recharge
		// screen shows fresh finish and award states.
		getTasks();
	}
	

	@Override
	public void initVars() {
		_context = TaskMainActivity.this;
		// The three arrays are read in parallel by index: day n uses its big image, award text and
		// small text id at position n-1.
		mImgDaysBig = new int[]{
				R.id.user_task_days_img_01,
				R.id.user_task_days_img_02,
				R.id.user_task_days_img_03,
				R.id.user_task_days_img_04,
				R.id.user_task_days_img_05,
				R.id.user_task_days_img_06,
				R.id.user_task_days_img_07};
		mTextDaysAward = new int[]{
				R.id.user_task_days_text_01,
				R.id.user_task_days_text_02,
				R.id.user_task_days_text_03,
				R.id.user_task_days_text_04,
				R.id.user_task_days_text_05,
				R.id.user_task_days_text_06,
				R.id.user_task_days_text_07};
		mTextDaysSmall = new int[]{
				R.id.user_task_days_item_text_01,
				R.id.user_task_days_item_text_02,
				R.id.user_task_days_item_text_03,
				R.id.user_task_days_item_text_04,
				R.id.user_task_days_item_text_05,
				R.id.user_task_days_item_text_06,
				R.id.user_task_days_item_text_07};
		
	}

	@Override
	public void initComponent() {
		mMainLayout = findViewById(R.id.user_task_layout);
		
		mTitleLeft = (Button) findViewById(R.id.frame_title_img_left);
		mTitlRight = (Button) findViewById(R.id.frame_title_img_right);
		mTitleName = (TextView) findViewById(R.id.frame_title_txt_big);
		
		mTitleLeft.setVisibility(View.VISIBLE);
		mTitleName.setVisibility(View.VISIBLE);
		
		mTitleName.setText(R.string.user_task_text_title);
		
		mTitleLeft.setOnClickListener(this);
		
		mTaskListView = (ListView)findViewById(R.id.user_task_all_list);
		mTaskListView.setOnItemClickListener(this);
		// Attaches the adapter while the list is still empty; the first query result later fills
		// it through the same adapter.
		refreshTasks();

		mTaskDaysLayout = (LinearLayout)findViewById(R.id.user_task_days_layout);
		mTaskDays = (ImageView)findViewById(R.id.user_task_days_img);
		mTaskDays.setOnClickListener(this);
		
		// The streak popup is built once and reused; updataDaysView only rewrites its contents
		// before each show.
		mDaysVeiw = LayoutInflater.from(_context).inflate(R.layout.user_task_days, null);
		mDayPop = new PopupWindow(mDaysVeiw, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The popup gets an empty background drawable while set focusable and not touchable
		// outside, so only the close and award views act on it.
		mDayPop.setBackgroundDrawable(new BitmapDrawable());// 设置背景
		mDayPop.setFocusable(true);
		mDayPop.setOutsideTouchable(false);
		initComponentDays();
	}
	
	private void initComponentDays() {
		for (int i = 0; i < mImgDaysBig.length; i++) {
			ViewHolderDays holder = new ViewHolderDays();
			holder.imgBig = (ImageView)mDaysVeiw.findViewById(mImgDaysBig[i]);
			holder.textBig = (TextView)mDaysVeiw.findViewById(mTextDaysAward[i]);
			holder.textSmall = (TextView)mDaysVeiw.findViewById(mTextDaysSmall[i]);
			mHolders.add(holder);
		}
		mImgDayClose = (ImageView)mDaysVeiw.findViewById(R.id.user_task_days_close);
		mImgDayAwards = (Button)mDaysVeiw.findViewById(R.id.user_task_days_getAwards);
		
		mImgDayClose.setOnClickListener(this);
		mImgDayAwards.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		setImageSize(mTaskDaysLayout);
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			finish();
			break;
		case R.id.user_task_days_img:
			UtilLog.log(TAG, "点击查询连续登陆任务！");
			getDaysInfo();
			break;
		case R.id.user_task_days_close:
			cancelPop(mDayPop);
			break;
		case R.id.user_task_days_getAwards:
			// The award request uses the task at index 0 of the sorted list, so this relies on the
			// task list having been loaded; on an empty list, get(0) throws.
			boolean isAward = UserTaskBin.isTaskAwards(1);
			if (isAward) {
				Toast.makeText(_context, R.string.user_task_text_awarded, Toast.LENGTH_SHORT).show();
			} else {
				InfoUserTask infoUserTask = mInfoUserTasks.get(0);
				getAward(infoUserTask);
				// The popup closes as soon as the request is sent; the result arrives later as a
				// toast through the handler.
				cancelPop(mDayPop);
			}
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
	
	
	private void showDialog() {
		// A single ProgressDialog is created lazily and reused, so overlapping requests share one
		// dialog, and the first reply closes it.
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setMessage(_context.getResources().getString(
				R.string.dialog_loding_data));
		_dialog.show();
	}

	private void cancelDialog() {
		// Dismisses only when the dialog is showing, so a reply that arrives with no dialog open
		// is harmless.
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
		}
	}
	
	/**
	 * 显示popupwindow
	 */
	private void showPop(PopupWindow pop) {
		if (pop != null) {
			// Centred over the main layout at offset 0,0, which needs that view to be attached, so
			// the popup can only open after onCreate.
			pop.showAtLocation(mMainLayout, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 取消popupwindow
	 */
	private void cancelPop(PopupWindow pop) {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	private void refreshTasks() {
		// The first call creates the adapter; later calls hand the same list back and ask the list
		// view to redraw.
		if (mTaskAdapter == null) {
			mTaskAdapter = new AdpTaskAdapter(_context, mInfoUserTasks);
			mTaskListView.setAdapter(mTaskAdapter);
		}else {
			mTaskAdapter.setData(mInfoUserTasks);
			mTaskAdapter.notifyDataSetChanged();
		}
	}
	
	private void getDaysInfo() {
		// 无手机号 默认无法做连续登陆任务
		if (Constant.userTaskMap.get(String.valueOf(2)) != null) {
			if (Constant.userTaskMap.get(String.valueOf(2)).isFinish() != 1) {
				Toast.makeText(_context, R.string.user_task_text_no_bandMobie, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		showDialog();
		TaskManager.taskQueryDays(mHandler, AppKernelManager.localUserInfo.getAiUserId());
	}

	private void updataDaysView() {
		// Expects at most DAYS_COUNT entries, because each index reads a holder from mHolders.
		for (int i = 0; i < mInfoUserTasksDays.size(); i++) {
			InfoUserTask infoUserTask = mInfoUserTasksDays.get(i);
			ViewHolderDays viewHolderDays = mHolders.get(i);
			viewHolderDays.textBig.setText(String.valueOf(infoUserTask.getBonus()) + _context.getResources().getString(R.string.piazzacharts_str_bi));
			
			Drawable isFinishDrawable = _context.getResources().getDrawable(R.drawable.user_task_days_items_small_finished);
			Drawable isUnFinishDrawable = _context.getResources().getDrawable(R.drawable.user_task_days_items_small_unfinished);
			isFinishDrawable.setBounds(0, 0, isFinishDrawable.getMinimumWidth(), isFinishDrawable.getMinimumHeight());
			isUnFinishDrawable.setBounds(0, 0, isUnFinishDrawable.getMinimumWidth(), isUnFinishDrawable.getMinimumHeight());
			// Finished days show an image chosen by the award flag (1, 2 or other); unfinished
			// days always show the unfinished image, whatever their award flag.
			if (infoUserTask.isFinish() == 1) {
				viewHolderDays.textSmall.setCompoundDrawables(null, isFinishDrawable, null, null);
				
				if (infoUserTask.isAward() == 1) {
					viewHolderDays.imgBig.setImageResource(R.drawable.user_task_days_items_big_unable);
				}else if (infoUserTask.isAward() == 2) {
					viewHolderDays.imgBig.setImageResource(R.drawable.user_task_days_items_big_unable_2);
				}else {
					viewHolderDays.imgBig.setImageResource(R.drawable.user_task_days_items_big_finished);
				}
				
			}else {
				viewHolderDays.imgBig.setImageResource(R.drawable.user_task_days_items_big_unfinished);
				viewHolderDays.textSmall.setCompoundDrawables(null, isUnFinishDrawable, null, null);
			}
		}
		showPop(mDayPop);
	}

	public void getAward(View view) {
		// Views whose tag is not an InfoUserTask are ignored.
		if (view.getTag() instanceof InfoUserTask) {
			InfoUserTask infoUserTask = (InfoUserTask)view.getTag();
			getAward(infoUserTask);
		}
	}

	private void gotoRoom() {
		InfoRoom mInfoRoom = null;
		// Targets the room of the first anchor in the first homepage category; if either list is
		// empty, mInfoRoom stays null and the error toast below is shown.
		if (Constant.mHomepageClassrs.size() > 0) {
			List<InfoAnchor> list = Constant.mHomepageClassrs.get(0).getInfoAnchor();
			if (list.size() > 0) {
				mInfoRoom = new InfoRoom();
				mInfoRoom.setId(list.get(0).getmRoomID());
				loginRoom(mInfoRoom);
			}
		}
		if (mInfoRoom == null) {
			Toast.makeText(_context, R.string.livingroomlist_error_login_error, Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 登录房间 条件：联网了
	 */
	private void loginRoom(InfoRoom mInfoRoom) {
		if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		} else if (Constant.isBackFromRoom
				&& AppKernelManager.localUserInfo.getInfoRoom() != null
				&& AppKernelManager.localUserInfo.getInfoRoom().getId() == mInfoRoom
						.getId()) {
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			if (mInfoRoom.getAnchorInfo() != null) {
				intent.putExtra("userMic", mInfoRoom.getAnchorInfo()
						.getmMicIndex());
			}
			_context.startActivity(intent);
		} else {
			// Any other case goes through the inherited login dialog, whose replies come back to
			// mHandler as codes 203 and 201.
			loginRoomDialog(mInfoRoom, _dialog, mHandler);
		}

	}
	
	private boolean isBanded(InfoUserTask mInfoUserTask) {
		boolean isBanded = true;
		int taskId = mInfoUserTask.getTaskId();
		
		UtilLog.log(TAG, "点击任务Id："+taskId);
		// Task 2 is never blocked by itself; any other task is blocked only while task 2 is known
		// and unfinished. For example, task 5 with task 2 marked finish 0 shows the toast and
		// returns false.
		if (taskId != 2) {
			if (Constant.userTaskMap.get(String.valueOf(2)) != null) {
				if (Constant.userTaskMap.get(String.valueOf(2)).isFinish() != 1) {
					Toast.makeText(_context, R.string.user_task_text_no_bandMobie, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		return isBanded;
	}

	private void updateAwardsData(InfoHttpReturnTask httpReturnTask) {
		// obj carries the id of the task the award was for, and is used as the key into
		// Constant.userTaskMap.
		int awardTaskId = (Integer)httpReturnTask.getObj();
		if (httpReturnTask.getErrorCode() == 1) {
			InfoUserTask infoUserTask = Constant.userTaskMap.get(String.valueOf(awardTaskId));
			if (infoUserTask != null) {
				// Marks the shared map entry as awarded; the list holds that same object, so
				// contains() finds it and the re-sort moves it to its new place.
				infoUserTask.setAward(1);
				if (mInfoUserTasks.contains(infoUserTask)) {
					mInfoUserTasks.remove(infoUserTask);
					mInfoUserTasks.add(infoUserTask);
					Collections.sort(mInfoUserTasks);
					refreshTasks();
				}
				Toast.makeText(_context, R.string.user_task_text_band_getaward_suc, Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(_context, httpReturnTask.getErrorMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	private void setImageSize(ViewGroup viewGroup) {
		// The strip's height follows the background image's aspect ratio at full screen width, so
		// the image fills the width without distortion.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getBitMapHeight(R.drawable.user_task_days_bg));
		viewGroup.setLayoutParams(params);
	}
	
	private int getBitMapHeight(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Only the bitmap's bounds are decoded, not its pixels, so outWidth and outHeight are
		// filled without loading the image.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(_context.getResources(), resId, opt);
		// Scales the height by screen width over image width. For example, a 720-pixel screen and
		// a 360x200 image give (720/360)*200 = 400.
		return (int) (((float)Constant.screenWidth / opt.outWidth) * opt.outHeight);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon,
			long id) {
		switch (parent.getId()) {
		case R.id.user_task_all_list:
			// Guests get the login dialog; non-guests must also pass GameInfo.isLogin before a
			// task is opened.
			if(!Constant.isGuest()){
				if(GameInfo.isLogin()) {
					gotoTask(positon);
				}else {
					Toast.makeText(_context, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
				}
			}else{
				showLoginDialog();
			}
			break;

		default:
			break;
		}
	}

	private void gotoTask(int positon) {
		// The clicked position is shifted by one into mInfoUserTasks, so list row 0 opens the task
		// at index 1 of the sorted list.
		InfoUserTask infoUserTask = mInfoUserTasks.get(positon + 1);
		
		UtilLog.log(TAG,"taskId: "+infoUserTask.getTaskId());
		UtilLog.log(TAG,"PageId: "+infoUserTask.getPageId());
		if (isBanded(infoUserTask)) {//手机绑定状态  
			// Finished tasks do nothing on click; an unfinished task opens a screen chosen by its
			// page id, and unknown page ids are ignored.
			if (infoUserTask.isFinish() != 1) {
				switch (infoUserTask.getPageId()) {
				case 0://手机绑定界面
					/*
					 * 绑定手机界面
					 */
					Intent intent1 = new Intent(_context, BandMobileActivity.class);
					_context.startActivity(intent1);
					
					break;

				case 1://房间界面
					gotoRoom();
					break;
					
				case 2://充值中心界面
					Intent intent = new Intent(_context, PiazzaValueCenterActivity.class);
					_context.startActivity(intent);
					break;

				default:
					break;
				}
			}
		}
	}
	
	private void getAward(InfoUserTask infoUserTask) {
		showDialog();
		// Sends the user id, the task id, the bonus and the password; the reply returns as 11004
		// (result) or 11005 (failure toast).
		TaskManager.taskGetAward(mHandler, AppKernelManager.localUserInfo.getAiUserId(), infoUserTask.getTaskId(), infoUserTask.getBonus(), AppKernelManager.localUserInfo.getPassword());
	}
	private void getTasks() {
		showDialog();
		// The reply returns as 11000 and replaces the whole list.
		TaskManager.taskQuery(mHandler, AppKernelManager.localUserInfo.getAiUserId());
	}
	
	
	TextView mCancelBtn;
	TextView mLoginBtn;
	/**
	 * Each call inflates a new dialog and rebinds the two fields below to that dialog's views.
	 */
	private void showLoginDialog(){
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);// 创建自定义样式的dialog
		LayoutInflater inflater = LayoutInflater.from(_context);
		View layout = inflater.inflate(R.layout.login_dialog, null);
		dialog.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		// mCancelBtn holds the view with the login id, and its click opens LivingLoginActivity;
		// mLoginBtn holds the cancel view and only closes the dialog.
		mCancelBtn = (TextView) layout.findViewById(R.id.login_dialog_login);
		mCancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				_context.startActivity(new Intent(_context,LivingLoginActivity.class));
				mCancelBtn.setTextColor(_context.getResources().getColor(R.color.text_color_blue));
				mLoginBtn.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		
		mLoginBtn = (TextView) layout.findViewById(R.id.login_dialog_cancel);
		mLoginBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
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
	 * Holds the three views of one streak day, looked up once in initComponentDays and rewritten
	 * by updataDaysView.
	 */
	class ViewHolderDays {
		ImageView imgBig;
		TextView textBig;
		TextView textSmall;
		
	}
	
}
