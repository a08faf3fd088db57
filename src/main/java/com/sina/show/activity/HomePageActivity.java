/*
 * Builds the home screen: a tabbed ViewPager of fragments, one per anchor class, plus a draggable
 * grid for reordering those classes and an app-update flow. loadData asks TaskManager for the
 * class list, and the answer arrives in mHandler. Message 10000 then rebuilds mHomepageLists as
 * two local entries followed by the server classes, and builds the fragments. mHomepageLists and
 * fragments must stay parallel by index: page i, grid item i and fragment i all mean the same
 * class, and a drag moves both lists together. Update checks run after a three-hour gap or on a
 * broadcast; type 3 starts UpdateService and type 4 forces a download whose progress comes back
 * through mHandler.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.sina.show.activity.adapter.DragAdapter;
import com.sina.show.activity.adapter.HomepageFragmentAdapter;
import com.sina.show.activity.fragment.GameListFragment;
import com.sina.show.activity.fragment.HomeListFragment;
import com.sina.show.activity.fragment.HomePageContentFragment;
import com.sina.show.activity.view.DragGrid;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilFile;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilUpdate;
import com.sina.show.viewpagerindicator.TabPageIndicator;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomePageActivity extends BaseActivity implements OnClickListener {

	private final String TAG = "HomePageActivity";
	/**
	 * Equals the number of local entries (home and game) that initData places ahead of the server
	 * classes.
	 */
	public final int LOCAL_CLASS_COUNT = 2;

	private int columnSelectIndex = 0;

	/**
	 * Ordered tab entries: index 0 is home, index 1 is game, and the rest come from the server;
	 * index i matches fragments.get(i) and pager page i.
	 */
	private List<InfoAnchorClass> mHomepageLists = new ArrayList<InfoAnchorClass>();

	private ImageView mTitleMenu;
	private ImageView mTittlSearch;
	private LinearLayout mTitleColumnLayout;
	private LinearLayout mTitleDragLayout;
	private ViewPager mContentPager;
	private TabPageIndicator mContentPagerIndicator;
	private HomepageFragmentAdapter mContentPagerAdapetr;
	private LinearLayout mDragShowLayout;
	private ImageView mDragShowImg;
	private ImageView mDragHideImg;
	private View mDragLayout;

	private View mDragView;
	private GameListFragment mGameListFragment;
	private HomeListFragment mHomeListFragment;
	private DragGrid mDragGrid;
	private DragAdapter mDragAdapter;

	/**
	 * Parallel to mHomepageLists; only initFragment fills it and only the drag listener reorders
	 * it.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Kept so cancle can stop the same service intent that goUpdate started.
	 */
	private Intent service;
	/**
	 * Non-null only while bound; cancle uses it to decide whether unbindService is needed.
	 */
	private UpdateService mService;

	private ProgressDialog _dialog;
	private Animation animtion_top_in;
	private Animation animtion_top_out;
	private TextView tv;
	/**
	 * Non-cancelable forced-update dialog from mustUpdate; the exit button and the failure
	 * messages 4 and 7 dismiss it.
	 */
	public AlertDialog pd;
	private ProgressBar bar;
	private UtilUpdate mUitlUpdate;

	private ChangeUserBroadcast mBroadcast;
	private HomeListFragment.DateChangeListener mDateChangeListener;

	/**
	 * Casts the binder to UpdateService.ServiceBinder to get the running service and drops the
	 * reference again on disconnect.
	 */
	private ServiceConnection sConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("UpdateService onServiceConnected");
			mService = ((UpdateService.ServiceBinder) service).getService();

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("UpdateService onServiceDisconnected");
			mService = null;
		}

	};
	private int mAnimIndex = 0;
	private boolean isFirstEnter = false;
	private ImageView frame_title_img_left_extra;
	private PushAgent mPushAgent;

	/*
	 * 语音请求结果回调
	 */
	private SpeechListener speechListener = new SpeechListener() {

		@Override
		public void onData(byte[] arg0) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			// A non-null error means the speech login failed; success gives no feedback.
			if (error != null) {
				Toast.makeText(HomePageActivity.this, getString(R.string.text_login_fail), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_content);

		// Order matters: initVars sets _context, which initComponent uses to load the background,
		// and it creates _dialog, which loadData shows.
		initVars();
		initComponent();
		loadData();
		UtilLog.log(TAG, "oncreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtilLog.log(TAG, "onResume");
		// Reports an app open on every resume, not only on first creation.
		TaskManager.reportUserOpenAPP(new Handler());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending work such as the delayed checkUpdate, the hide runnable and late task
		// results; nulling _context makes any message still delivered return early in
		// handleMessage.
		mHandler.removeCallbacksAndMessages(null);
		_context = null;
		unRegister();
	}

	/**
	 * Static reference set in initVars and cleared in onDestroy; handleMessage treats null as
	 * "activity gone".
	 */
	public static Context _context;

	@Override
	public void initVars() {
		_context = this;
		// Logs in to the speech SDK with the app id from resources; the result goes to
		// speechListener.
		SpeechUser.getUser().login(HomePageActivity.this, null, null, "appid=" + getString(R.string.app_id),
				speechListener);
		// UtilUpdate reports download progress and failures to mHandler as messages 3, 4 and 7.
		mUitlUpdate = new UtilUpdate(_context, mHandler);
		_dialog = new ProgressDialog(_context);
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		register();
	}

	@Override
	public void initComponent() {
		// Constant.mIsBitmap chooses how the background is loaded; the bitmap path scales the
		// image to Constant.mImageSize.
		if (!Constant.mIsBitmap) {
			findViewById(R.id.homepage_layout).setBackgroundDrawable(
					UtilImage.readDrawable(_context, R.drawable.app_bg));
		} else {
			findViewById(R.id.homepage_layout).setBackgroundDrawable(
					new BitmapDrawable(UtilImage.loadBitmapImage(R.drawable.app_bg, Constant.mImageSize, _context)));
		}

		frame_title_img_left_extra = (ImageView) findViewById(R.id.frame_title_img_left_extra);
		frame_title_img_left_extra.setBackgroundResource(R.drawable.recentbrowse);
		frame_title_img_left_extra.setVisibility(View.VISIBLE);
		frame_title_img_left_extra.setOnClickListener(this);

		mTitleMenu = (ImageView) findViewById(R.id.frame_title_img_left);
		mTitleMenu.setBackgroundResource(R.drawable.logo);
		mTittlSearch = (ImageView) findViewById(R.id.home_top_search_image);
		mTitleMenu.setVisibility(View.VISIBLE);
		mTittlSearch.setVisibility(View.VISIBLE);
		mTitleMenu.setOnClickListener(this);
		mTittlSearch.setOnClickListener(this);

		mContentPager = (ViewPager) findViewById(R.id.homepage_content_ViewPager);
		mContentPagerIndicator = (TabPageIndicator) findViewById(R.id.homepage_content_ViewPager_indicator);

		// fragments and mHomepageLists are still empty here, so the pager has no pages until
		// message 10000 arrives.
		refreshClassFragment();
		mContentPagerIndicator.setViewPager(mContentPager);
		mContentPagerIndicator.setOnPageChangeListener(mContentPageListener);

		mDragShowLayout = (LinearLayout) findViewById(R.id.homepage_title_more_columns_layout);
		mDragShowImg = (ImageView) findViewById(R.id.homepage_hide_class_drag_show);
		mTitleColumnLayout = (LinearLayout) findViewById(R.id.homepage_class_title_class);
		mTitleDragLayout = (LinearLayout) findViewById(R.id.homepage_class_title_drag);
		mDragHideImg = (ImageView) findViewById(R.id.homepage_hide_class_drag_hide);
		mDragLayout = findViewById(R.id.homepage_class_drag_layout);
		mDragView = findViewById(R.id.homepage_class_drag_view);
		mDragGrid = (DragGrid) findViewById(R.id.homepage_class_drag_gridview);

		// Must run before setOnDataChangeListener, because the first call here creates
		// mDragAdapter.
		refreshAnchorClass();
		mDragAdapter.setOnDataChangeListener(mDataChangeListener);
		mDragGrid.setOnItemClickListener(mDragClickListener);

		mDragShowImg.setOnClickListener(this);
		mDragHideImg.setOnClickListener(this);
		mDragView.setOnClickListener(this);

		mDateChangeListener = new HomeListFragment.DateChangeListener() {

			@Override
			public void change() {
				refushTopUI();

			}
		};

	}

	@Override
	public void loadData() {
		// Every handleMessage call starts with cancelDialog(_dialog), so any reply, success or
		// failure, closes this dialog.
		_dialog.show();
		TaskManager.getAnchorClassInfo(mHandler, "1");

		// Unregistered in cancle.
		mBroadcast = new ChangeUserBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sina.show.broadcast.changeuser");
		filter.addAction("com.sina.show.broadcast.update");
		registerReceiver(mBroadcast, filter);

		// Example: a last check four hours ago gives 14,400,000 ms, which is above 10,800,000
		// (three hours), so checkUpdate runs 1500 ms later. Choosing "next" on a type-3 update
		// stores a new update time, which postpones the next check.
		long lastTime = UtilManager.getInstance()._utilSharedP.getUpdateTime();
		long time = new Date().getTime();
		if (time - lastTime > 3 * 60 * 60 * 1000) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					checkUpdate();
				}
			}, 1500);
		}
		// Loaded here because showDragClassView and hideDragClassView need both animations.
		initAnim();

		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable(mRegisterCallback);
	}

	public ViewPager.OnPageChangeListener mContentPageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the pager on the page the indicator reports as selected.
			mContentPager.setCurrentItem(arg0);
		}
	};

	/**
	 * Rebuilds fragments from mHomepageLists. Index 0 and index 1 reuse the cached home and game
	 * fragments, and every later entry gets a new HomePageContentFragment whose class id is set
	 * both by setter and in the "ANCHORCLASS_ID" argument. For example, 5 entries reuse 2
	 * fragments, create 3 new ones and set the offscreen limit to 5, so every page stays alive.
	 */
	private void initFragment() {
		fragments.clear();
		int count = mHomepageLists.size();
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				if (mHomeListFragment == null) {
					mHomeListFragment = new HomeListFragment();
				}
				fragments.add(mHomeListFragment);
			} else if (i == 1) {
				if (mGameListFragment == null) {
					mGameListFragment = new GameListFragment();
				}
				fragments.add(mGameListFragment);

			} else {
				Bundle data = new Bundle();
				data.putInt("ANCHORCLASS_ID", mHomepageLists.get(i).getmClassID());
				HomePageContentFragment newfragment = new HomePageContentFragment();
				newfragment.setClassID(mHomepageLists.get(i).getmClassID());
				newfragment.setArguments(data);
				fragments.add(newfragment);
			}
		}
		// A new adapter replaces the old one rather than updating it, and it is built on the same
		// fragments list.
		mContentPagerAdapetr = null;
		mContentPagerAdapetr = new HomepageFragmentAdapter(getSupportFragmentManager(), fragments, mHomepageLists);
		mContentPager.setAdapter(mContentPagerAdapetr);
		mContentPager.setOffscreenPageLimit(count);
		mContentPagerIndicator.notifyDataSetChanged();
		UtilLog.log(TAG, "***********initFragment*****************");
	}

	/**
	 * Creates the adapter on first use; afterwards it hands over the current fragments and
	 * notifies the adapter. The offscreen limit always tracks the fragment count.
	 */
	private void refreshClassFragment() {
		if (mContentPagerAdapetr == null) {
			mContentPagerAdapetr = new HomepageFragmentAdapter(getSupportFragmentManager(), fragments, mHomepageLists);
			mContentPager.setAdapter(mContentPagerAdapetr);
		} else {
			mContentPagerAdapetr.setFragments(fragments);
			mContentPagerAdapetr.notifyDataSetChanged();
		}
		mContentPager.setOffscreenPageLimit(fragments.size());
	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void menuOpened() {
		super.menuOpened();
	};

	public void switchContent() {
	}

	private void refushTopUI() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press: if an anchor class is current, it is cleared and the key is consumed.
		// Otherwise a confirmation appears, and "yes" shows a progress dialog and starts the
		// logout task. Both branches return true, so the activity is not finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (Constant.mCurrAnchorClassInfo != null) {
				Constant.mCurrAnchorClassInfo = null;
			} else {
				new AlertDialog.Builder(_context).setMessage(getString(R.string.base_logout_msg))
						.setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								ProgressDialog pd = new ProgressDialog(_context);
								pd.setIndeterminate(true);
								pd.setMessage(getString(R.string.base_logout_prg));
								pd.show();
								TaskManager.userLogoutTask(true);
							}
						}).show();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * Tears down the update machinery, with each step guarded so a partial setup is safe to
	 * cancel: the started service, the binding, the receiver and the download.
	 */
	public void cancle() {
		if (service != null) {
			stopService(service);
		}
		if (mService != null) {
			getApplicationContext().unbindService(sConnection);
		}
		if (mBroadcast != null) {
			unregisterReceiver(mBroadcast);
		}
		mUitlUpdate.clear();
	}

	/**
	 * Builds the update dialog. Its "update now" button refuses while an update is running or when
	 * the /apk folder can't be created; otherwise it clears /apk and calls goUpdate. updateType 0
	 * and 1 return without showing anything. Type 3 adds a "next" button that stores the update
	 * time, type 4 adds an exit button, and other values show only "update now".
	 */
	private void checkUpdate() {

		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle(R.string.tab_str_update_msg).setCancelable(false).setNegativeButton(R.string.tab_str_update_now, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (Constant.isUpdating) {
					Toast.makeText(_context, R.string.tab_str_update_already, Toast.LENGTH_SHORT).show();
				} else if (!UtilFile.createdFolder("/apk")) {
					Toast.makeText(_context, R.string.tab_str_update_full, Toast.LENGTH_SHORT).show();
				} else {
					UtilFile.deleteDir("/apk");
					if (dialog != null) {
						dialog.dismiss();
					}
					goUpdate();
				}
			}
		});
		// The message is set only when updateStr is non-blank, so an empty notice shows just the
		// title.
		if (Constant.updateStr != null && !Constant.updateStr.trim().equals("")) {
			builder.setMessage(Constant.updateStr);
		}

		switch (Constant.updateType) {
		case 0:
			return;
		case 1:
			return;
		case 3:
			builder.setPositiveButton(R.string.tab_str_update_next, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					UtilManager.getInstance()._utilSharedP.setUpdateTime();
				}
			});
			break;
		case 4:
			builder.setPositiveButton(R.string.tab_str_update_out, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (dialog != null) {
						dialog.dismiss();
					}
					exitApp();
				}
			});
			break;
		}
		// The dialog was built with setCancelable(false), so it can only be closed through its
		// buttons.
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Type 3 downloads in the background through UpdateService; type 4 blocks the UI through
	 * mustUpdate.
	 */
	private void goUpdate() {
		switch (Constant.updateType) {
		case 0:
			break;
		case 1:
			break;
		case 3:
			service = new Intent(_context, UpdateService.class);
			// Bound on the application context, and cancle unbinds on that same context; the two
			// must match.
			getApplicationContext().bindService(service, sConnection, Context.BIND_AUTO_CREATE);
			startService(service);
			break;
		case 4:
			mustUpdate();
			break;
		}
	}

	/**
	 * Shows a progress dialog that can't be dismissed, starting at "0%", whose only button exits
	 * the app. It then starts downloading Constant.updateURL, and progress arrives as message 3.
	 */
	private void mustUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		View rootView = LayoutInflater.from(_context).inflate(R.layout.update_progressbar, null);
		bar = (ProgressBar) rootView.findViewById(R.id.update_progressbar_pb);
		tv = (TextView) rootView.findViewById(R.id.update_progressbar_tv);
		tv.setText("0%");
		Button btn = (Button) rootView.findViewById(R.id.update_progressbar_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				exitApp();
			}
		});
		pd = builder.create();
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setView(rootView);
		pd.show();
		mUitlUpdate.down(Constant.updateURL);
	}

	/**
	 * Example: message 3 with arg1 = 42 sets the bar to 42 and the text to "42%". Messages 4
	 * (storage full) and 7 (download failed) show a toast, close the update dialog and exit.
	 * Message 10000 carries the loaded classes and 10001 the failure to load them.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelDialog(_dialog);
			if (_context == null) {
				return;
			}
			switch (msg.what) {
			case 3:
				bar.setProgress(msg.arg1);
				tv.setText(msg.arg1 + "%");
				if (!mUitlUpdate.isRunning) {
				}
				break;
			case 4:
				Toast.makeText(_context, R.string.tab_str_update_full, Toast.LENGTH_SHORT).show();
				if (pd != null) {
					pd.dismiss();
				}
				exitApp();
				break;
			case 7:
				Toast.makeText(_context, R.string.tab_str_update_downfail, Toast.LENGTH_SHORT).show();
				if (pd != null) {
					pd.dismiss();
				}
				exitApp();
				break;
			case 10000:
				initData(Constant.mHomepageClassrs);
				refreshData();
				break;
			case 10001:
				Toast.makeText(_context, R.string.loading_data_failed, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Rebuilds only when there are fewer fragments than entries. On the first load 0 is less than
	 * 5, so it rebuilds; a reload with the same count only refreshes the home tab. Because
	 * initData always adds two entries, the first call creates mHomeListFragment before
	 * refreshHomepage uses it.
	 */
	private void refreshData() {
		if (fragments.size() < mHomepageLists.size()) {
			initFragment();
		}
		mHomeListFragment.refreshHomepage();
	}

	/**
	 * Clears and refills the same list object that was given to the drag and pager adapters at
	 * construction. The two local entries carry only a name.
	 */
	private void initData(List<InfoAnchorClass> list) {
		mHomepageLists.clear();

		InfoAnchorClass anchorClass = new InfoAnchorClass();
		anchorClass.setmClassName(_context.getString(R.string.piazzamain_txt_homepage));
		mHomepageLists.add(anchorClass);

		anchorClass = new InfoAnchorClass();
		anchorClass.setmClassName(_context.getString(R.string.homepage_text_class_game));
		mHomepageLists.add(anchorClass);

		mHomepageLists.addAll(list);
	}

	/**
	 * Moves the dragged fragment to match the new class order. For [A,B,C,D] with start 1 and end
	 * 3: insert at 4 gives [A,B,C,D,B], then removing index 1 gives [A,C,D,B]. With start 3 and
	 * end 1: insert at 1 gives [A,D,B,C,D], then removing index 4 gives [A,D,B,C]. The new order
	 * is then saved through DaoManager.
	 */
	private DragAdapter.DataChangeListener mDataChangeListener = new DragAdapter.DataChangeListener() {
		@Override
		public void change(int startPosition, int endPositiotn) {
			// Takes the reordered list from the adapter so mHomepageLists matches the order the
			// grid shows.
			mHomepageLists = mDragAdapter.getListData();
			Fragment startfFragment = fragments.get(startPosition);
			if (startPosition < endPositiotn) {
				fragments.add(endPositiotn + 1, startfFragment);
				fragments.remove(startPosition);
			} else {
				fragments.add(endPositiotn, startfFragment);
				fragments.remove(startPosition + 1);
			}
			mContentPagerAdapetr.setFragments(fragments);
			mContentPagerAdapetr.notifyDataSetChanged();
			mContentPagerIndicator.notifyDataSetChanged();
			mHomeListFragment.refreshHomepage();
			DaoManager.getInstance()._anchorClass.save(mHomepageLists);
		}
	};

	/**
	 * Creates the grid adapter on the first call and only notifies it on later calls.
	 */
	private void refreshAnchorClass() {
		UtilLog.log(TAG, "刷新分裂列表*******************************");
		if (mDragAdapter == null) {
			mDragAdapter = new DragAdapter(_context, mHomepageLists);
			mDragGrid.setAdapter(mDragAdapter);
		} else {
			mDragAdapter.notifyDataSetChanged();
		}
	}

	public void getAnchorClassInfo() {
		TaskManager.getAnchorClassInfo(mHandler, "1");
	}

	/**
	 * Logs out under a progress dialog that the user can't cancel.
	 */
	private void exitApp() {
		ProgressDialog pd = new ProgressDialog(_context);
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(getString(R.string.base_logout_prg));
		pd.show();
		TaskManager.userLogoutTask(true);
	}

	/**
	 * Swaps the title bar to drag mode, shows the grid with the slide-in animation and refreshes
	 * its data.
	 */
	private void showDragClassView() {
		mTitleColumnLayout.setVisibility(View.INVISIBLE);
		mTitleDragLayout.setVisibility(View.VISIBLE);
		mDragLayout.setVisibility(View.VISIBLE);
		mDragGrid.startAnimation(animtion_top_in);
		refreshAnchorClass();
	}

	private void hideDragClassView() {
		mTitleColumnLayout.setVisibility(View.VISIBLE);
		mTitleDragLayout.setVisibility(View.GONE);
		mDragGrid.startAnimation(animtion_top_out);
		// The 200 ms delay matches the animation duration set in initAnim, so the layout is hidden
		// only after the slide-out finishes.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mDragLayout.setVisibility(View.GONE);
			}
		}, 200);
	}

	private void initAnim() {
		animtion_top_in = AnimationUtils.loadAnimation(_context, R.anim.bg_in);
		animtion_top_out = AnimationUtils.loadAnimation(_context, R.anim.bg_out);
		animtion_top_in.setDuration(200);
		animtion_top_out.setDuration(200);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.frame_title_img_left_extra: {
			_context.startActivity(new Intent(_context, LatestVisitActivity.class));
			break;
		}
		case R.id.home_top_search_image: {
			_context.startActivity(new Intent(_context, SearchActivity.class));
			break;
		}
		case R.id.homepage_hide_class_drag_show: {
			UtilLog.log(TAG, "展示可拖拽界面！");
			showDragClassView();
			break;
		}
		case R.id.homepage_hide_class_drag_hide: {
			UtilLog.log(TAG, "隐藏可拖拽界面！");
			hideDragClassView();
			break;
		}
		// Tapping the area outside the grid also closes the drag view.
		case R.id.homepage_class_drag_view: {
			UtilLog.log(TAG, "隐藏可拖拽界面！");
			hideDragClassView();
			break;
		}
		}
	}

	/**
	 * A grid position maps straight to a page index because the grid list and fragments share the
	 * same order.
	 */
	AdapterView.OnItemClickListener mDragClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mContentPager.setCurrentItem(position);
		}
	};

	private class ChangeUserBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// changeuser is received but has no effect; update re-runs checkUpdate.
			if (action.equals("com.sina.show.broadcast.changeuser")) {

			} else if (action.equals("com.sina.show.broadcast.update")) {
				checkUpdate();
			}
		}
	}

	/**
	 * Jumps to the first entry that equals anchorClass under InfoAnchorClass.equals; if nothing
	 * matches, the page stays the same.
	 */
	public void switchClass(InfoAnchorClass anchorClass) {
		for (int i = 0; i < mHomepageLists.size(); i++) {
			if (mHomepageLists.get(i).equals(anchorClass)) {
				mContentPager.setCurrentItem(i);
				mContentPagerAdapetr.notifyDataSetChanged();
				mContentPagerIndicator.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Calls the lifecycle method directly, so a visibility change repeats the open-app report made
	 * in onResume.
	 */
	public void invisibleOnScreen() {
		onResume();
	}

	public void goneOnScreen() {
		onPause();
	}
	
	/**
	 * Once push registration succeeds, posts a call to mPushAgent.isRegistered() and does nothing
	 * with its result.
	 */
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(final String registrationId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPushAgent.isRegistered();
                }
            });
        }
    };
    public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {
        @Override
        public void onUnregistered(String registrationId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };
}
