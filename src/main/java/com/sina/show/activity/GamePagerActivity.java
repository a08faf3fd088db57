/*
 * Runs a two-page game screen: a pager holding a game view page and a raiders page, with failure
 * and recharge fragments laid over it. When resumed outside a game, onResume builds the pager,
 * registers a receiver for run messages, adds a push tag and binds the music service. Once the
 * service connects, getState starts the round trip with the server. getState, getStart and
 * openCard each show a progress dialog and hand mHandler to TaskManager. mHandler stores each
 * reply in GameInfo and calls resetState, resetStart or resetOpenCard, which close the matching
 * dialog and update the fragments.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.sina.show.activity.custom.MyViewPager;
import com.sina.show.activity.custom.OnTouchEventListener;
import com.sina.show.activity.fragment.FragmentGameRecharge;
import com.sina.show.activity.fragment.FragmentOut;
import com.sina.show.activity.fragment.GameRaidersFragment;
import com.sina.show.activity.fragment.GameViewFragment;
import com.sina.show.activity.view.ResultOpenCard;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.manager.GameInfo;
import com.sina.show.manager.SoundManager;
import com.sina.show.manager.UIManager;
import com.sina.show.model.GameCustomObject;
import com.sina.show.service.ServiceMusicGameMiner;
import com.sina.show.util.UtilGameMiner;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GamePagerActivity extends BaseActivity implements
		OnTouchEventListener {
	private static final String TAG = "GamePagerActivity";
	private PushAgent mPushAgent;
	private View viewFliping;
	private PopupWindow popFliping = null;
	/**
	 * One dialog per request kind. A non-null field means that dialog was shown and not yet
	 * removed, which showDialog checks so repeated requests do not stack duplicate dialogs.
	 */
	private ProgressDialog proDialogGetState;
	private ProgressDialog proDialogGetStart;
	private ProgressDialog proDialogOpencard;
	private View viewClick;
	private PopupWindow popClick;
	private GameViewFragment gameViewFragment;
	private GameRaidersFragment gameRaidersFragment;
	private MyViewPager pager;
	private List<Fragment> pagers;
	/**
	 * These texts double as keys: showDialog and removeDialog match their argument against them to
	 * pick a dialog field. TXT_DIALOG_ALL only selects the close-all branch of removeDialog.
	 */
	private static final String TXT_DIALOG_GET_STATE = "获取游戏状态";
	private static final String TXT_DIALOG_GET_START = "获取游戏开始";
	private static final String TXT_DIALOG_GET_OPENCARD = "获取翻牌";
	private static final String TXT_DIALOG_ALL = "ALL";

	/**
	 * Registered in onResume when setup runs, and unregistered in onDestroy.
	 */
	private RunMessageBroadcastReceiver receiver = new RunMessageBroadcastReceiver();
	private Runnable timeRunnableState;
	private Runnable timeRunnableStart;
	private Runnable timeRunnableOpenCard;
	private Handler timeHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acitivity_game_miner_pager);
		initVars();
	}

	/**
	 * Builds the pages in a fixed order, index 0 the game view and index 1 the raiders page, which
	 * showRaiders and onPageSelected rely on. Only gameRaidersFragment is added as a pager touch
	 * listener here; initEventListener, run right after in onResume, adds the game view and the
	 * activity.
	 */
	public void initView() {
		pager = (MyViewPager) findViewById(R.id.viewpage);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		gameViewFragment = new GameViewFragment();
		gameRaidersFragment = new GameRaidersFragment();
		pagers = new ArrayList<Fragment>();
		pagers.add(gameViewFragment);
		pagers.add(gameRaidersFragment);
		pager.setAdapter(new MyFragPagerAdapter(getSupportFragmentManager()));
		pager.addOnTouchEventListener(gameRaidersFragment);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Going to page 0 re-adds gameViewFragment as a touch listener and going to page 1
			// removes it, so the game view only gets pager touches while it is the shown page. The
			// raiders page also moves its web view when entered.
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					pager.addOnTouchEventListener(gameViewFragment);

				} else if (position == 1) {
					pager.removeOnTouchEventListener(gameViewFragment);
					gameRaidersFragment.moveWebView();
				}
			}

		});

	}

	public void addChooseGameLevelFragment() {
		gameViewFragment.addChooseGameLevelLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("GamePagerActivityonTouchEvent");
		Log.i(TAG, "onTouchEvent");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * true goes to page 1 and false to page 0. setCurrentItem is skipped when the pager is already
	 * on that page, so showRaiders(true) while on page 1 does nothing.
	 */
	public void showRaiders(boolean showOrCancel) {
		int pagerLocation = pager.getCurrentItem();
		if (showOrCancel && pagerLocation != 1) {
			pager.setCurrentItem(1);
		} else if (!showOrCancel && pagerLocation != 0) {
			pager.setCurrentItem(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("GamePagerActivity :onResume");
		// GameInfo.isInGame picks between full setup and a plain return to a running game. In the
		// second case music only resumes when the game state is 2, the value set once play has
		// started.
		if(!GameInfo.isInGame()){
			initView();
			initEventListener();
			UtilGameMiner.initContext(this);

			UIManager.initUI();
			SoundManager.setContext(this);
			startListenRunMessage();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.sina.show.broadcast.gameminer.runmessge");
			// Broadcasts with this action carry a GameCustomObject that
			// RunMessageBroadcastReceiver forwards to the game view.
			this.registerReceiver(this.receiver, intentFilter);
			Intent serviceIntent = new Intent(this,
					ServiceMusicGameMiner.class);
			ServiceConnection conn = new ServiceConnection() {

				public void onServiceDisconnected(ComponentName name) {

				}

				// getState is called only from here, after mBinder is assigned, so the reset
				// methods that call play or pause on it run after binding.
				public void onServiceConnected(ComponentName name,
                                               IBinder service) {
					mBinder = (ServiceMusicGameMiner.MyBinder) service;
					Log.i(TAG, "绑定音乐服务成功");
					getState();
				}

			};
			bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
		}else{
			if(GameInfo.getGameState() == 2){
				mBinder.play();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The null check covers a pause that comes before the music service has connected.
		if(mBinder!=null){
			mBinder.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	private ServiceMusicGameMiner.MyBinder mBinder;
	/**
	 * Closes every open dialog and clears the shared GameInfo, UIManager and SoundManager state so
	 * a later launch starts fresh.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		removeDialog(TXT_DIALOG_ALL);
		GameInfo.clear();
		UIManager.clear();
		SoundManager.getSoundManager().destroy();
	}

	/**
	 * Texts other than the three request keys are ignored. Example: two getState calls in a row
	 * show one dialog, because the second finds proDialogGetState already set.
	 */
	private synchronized void showDialog(String txt) {
		Log.i(TAG, "showDialog " + txt);
		if (txt.equals(TXT_DIALOG_GET_STATE)) {
			if (proDialogGetState == null) {
				proDialogGetState = ProgressDialog.show(this, "丛林矿工", txt);
			}
		} else if (txt.equals(TXT_DIALOG_GET_START)) {
			if (proDialogGetStart == null) {
				proDialogGetStart = ProgressDialog.show(this, "丛林矿工", txt);
			}
		} else if (txt.equals(TXT_DIALOG_GET_OPENCARD)) {
			if (proDialogOpencard == null) {
				proDialogOpencard = ProgressDialog.show(this, "丛林矿工", txt);
			}
		}
	}

	/**
	 * For a single key, the field is cleared before the captured dialog is dismissed, so a later
	 * showDialog with that key creates a new dialog.
	 */
	public synchronized void removeDialog(String txt) {
		Log.i(TAG, "showDialog " + txt);
		if (txt.equals(TXT_DIALOG_ALL)) {
			if (proDialogGetState != null) {
				if (proDialogGetState.isShowing()) {
					proDialogGetState.dismiss();
					proDialogGetState = null;
				}
			}
			if (proDialogGetStart != null) {
				if (proDialogGetStart.isShowing()) {
					proDialogGetStart.dismiss();
					proDialogGetStart = null;
				}
			}
			if (proDialogOpencard != null) {
				if (proDialogOpencard.isShowing()) {
					proDialogOpencard.dismiss();
					proDialogOpencard = null;
				}
			}
		} else {
			ProgressDialog proDialog = null;
			if (txt.equals(TXT_DIALOG_GET_STATE)) {
				proDialog = proDialogGetState;
				proDialogGetState = null;
			} else if (txt.equals(TXT_DIALOG_GET_START)) {
				proDialog = proDialogGetStart;
				proDialogGetStart = null;
			} else if (txt.equals(TXT_DIALOG_GET_OPENCARD)) {
				proDialog = proDialogOpencard;
				proDialogOpencard = null;
			}
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
			}
		}
	}

	/**
	 * The reply comes back to mHandler as what 1 with the state map, or what 0 on error.
	 */
	public void getState() {
		showDialog(TXT_DIALOG_GET_STATE);
		TaskManager.minerGetState(mHandler);
	}

	public void getStart() {
		showDialog(TXT_DIALOG_GET_START);
		TaskManager.minerGetStart(mHandler);
	}

	/**
	 * The card position is passed unchanged to TaskManager; the reply comes back as what 3 with a
	 * ResultOpenCard.
	 */
	public void openCard(int nCardLocation) {
		Log.i(TAG, "openCard调用" + nCardLocation);
		showDialog(TXT_DIALOG_GET_OPENCARD);
		TaskManager.minerOpenCard(mHandler, nCardLocation);
	}

	/**
	 * msg.what selects the reply kind. 0 closes all dialogs and overlays FragmentOut. 1, 2 and 3
	 * carry the state map, the start result array and the open-card result; each is stored in
	 * GameInfo before the matching reset method reads it back. 4 and 5 only log.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				System.out.println("GamePagerActivity handler状态异常");
				Log.i(TAG, "addFragmentOut");
				removeDialog(TXT_DIALOG_ALL);
				addFragmentOut();
				break;
			case 1:
				System.out.println("GamePagerActivity handler获取游戏状态成功");
				// msg.obj must be a HashMap for what 1, a String array for what 2 and a
				// ResultOpenCard for what 3, or these casts throw.
				HashMap<String, Object> mapState = (HashMap<String, Object>) msg.obj;
				GameInfo.setStateGameMiner(mapState);
				resetState();
				break;
			case 2:
				System.out.println("GamePagerActivity handler获取开始游戏结果成功");
				String[] result = (String[]) msg.obj;
				GameInfo.setResultStart(result);
				resetStart();
				break;
			case 3:
				System.out.println("GamePagerActivity handler获取游戏翻牌结果成功");
				ResultOpenCard resultOpenCard = (ResultOpenCard) msg.obj;
				GameInfo.setResultOpenCard(resultOpenCard);
				resetOpenCard();
				long delayMillis = System.currentTimeMillis();
				break;
			case 4:
				System.out.println("GamePagerActivity handler获取首次进入游戏");
				break;
			case 5:
				System.out.println("GamePagerActivity handler获取非首次进入游戏");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initVars() {
		mPushAgent = PushAgent.getInstance(this);
	}

	@Override
	public void initComponent() {

	}

	@Override
	public void loadData() {

	}

	@Override
	public void clear() {

	}

	public void goRecharge() {
		Intent intent = new Intent();
		intent.setClass(GamePagerActivity.this, PiazzaValueCenterActivity.class);
		GamePagerActivity.this.startActivity(intent);
	}

	/**
	 * Each call adds the fragment returned by FragmentOut.getInstance on top of the pager frame.
	 */
	public void addFragmentOut() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment out = FragmentOut.getInstance();
		ft.add(R.id.layout_pager_frame, out);
		ft.commit();
	}

	public void addFragmentRecharge() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment rechargeGameLevel = FragmentGameRecharge.getInstance();
		ft.add(R.id.layout_pager_frame, rechargeGameLevel);
		ft.commit();
	}

	/**
	 * The fragment to remove is fetched with the same getInstance call that addFragmentRecharge
	 * uses.
	 */
	public void removeFragmentRecharge() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment rechargeGameLevel = FragmentGameRecharge.getInstance();
		ft.remove(rechargeGameLevel);
		ft.commit();
	}

	@Override
	public void goBack() {
		finish();
	}

	/**
	 * isFirstGame defaults to true, so the guide shows until removePopClick stores false. Later
	 * starts go straight to state 2 and start the music.
	 */
	public void checkFirstGame() {
		SharedPreferences share = getSharedPreferences("GAME_MINER", 0);
		boolean isFirst = share.getBoolean("isFirstGame", true);
		if (isFirst) {
			startGuide();
		} else {
			GameInfo.setGameState(2);
			mBinder.play();
		}
	}

	/**
	 * A state of 8 shows the level chooser with music paused. A state of 5 resumes the game view,
	 * sets game state 2 and plays. Any other value overlays FragmentOut.
	 */
	private void resetState() {
		removeDialog(TXT_DIALOG_GET_STATE);
		int state = GameInfo.getStateNewOrContinue();
		if (state == 8) {
			addChooseGameLevelFragment();
			mBinder.pause();
		} else if (state == 5) {
			gameViewFragment.resetGameContinue();
			GameInfo.setGameState(2);
			mBinder.play();
		} else {
			addFragmentOut();
		}
	}

	/**
	 * A code other than 0, 1 or 2 changes nothing beyond closing the start dialog.
	 */
	private void resetStart() {
		removeDialog(TXT_DIALOG_GET_START);
		Log.i(TAG, "resetStart()");
		String[] result = GameInfo.getResultStart();
		// 0代表失败
		if (result[0].equals("0")) {
			addFragmentOut();
			// 1代表成功
		} else if (result[0].equals("1")) {
			// The level chooser is removed before the game view resets, and checkFirstGame then
			// decides between the guide and direct play.
			gameViewFragment.removeGameLevelFragment();
			gameViewFragment.resetStart();
			checkFirstGame();
			// 2代表没有可用游戏卡了
		} else if (result[0].equals("2")) {
			addFragmentRecharge();
		}
	}

	public void resetOpenCard() {
		Log.i(TAG, "resetOpenCard");
		removeDialog(TXT_DIALOG_GET_OPENCARD);
		// The null check matters if a reply arrives before initView has created the game view.
		if (gameViewFragment != null) {
			gameViewFragment.resetOpenCard();
		}

	}

	/**
	 * State 1 holds while the guide popup is up; removePopClick moves it to 2.
	 */
	private void startGuide() {
		System.out.println("GamePagerActivity :startGuide()");
		GameInfo.setGameState(1);

		showPopWindowClick();
	}

	/**
	 * The popup covers the whole screen at the size reported by UtilGameMiner, so a tap anywhere
	 * reaches the root listener and calls removePopClick. Only the pop_click_miner view runs the
	 * shake animation.
	 */
	private void showPopWindowClick() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_game_guide_click, null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				removePopClick();
			}
		});

		viewClick = view.findViewById(R.id.pop_click_miner);
		popClick = new PopupWindow(view,
				UtilGameMiner.getScreenWidth(),
				UtilGameMiner.getScreenHeight());
		popClick.showAtLocation(
				(View) this.findViewById(R.id.layout_pager_frame),
				Gravity.BOTTOM | Gravity.CENTER, 0, 0);
		// 引导动画效果
		Animation shakeClick = AnimationUtils.loadAnimation(this,
				R.anim.shake_guide_miner);
		viewClick.startAnimation(shakeClick);
	}

	/**
	 * The null check makes taps after the first one do nothing. The first tap stores the flag,
	 * unlocks pager swiping, sets state 2 and starts the music.
	 */
	private synchronized void removePopClick() {
		if (popClick != null) {
			popClick.dismiss();
			popClick = null;
			viewClick = null;
			SharedPreferences myPreferences = getSharedPreferences(
					"GAME_MINER", 0);
			myPreferences
					.edit()
					.putBoolean("isFirstGame", false)
					.commit();
			pager.setCanMove(true);
			GameInfo.setGameState(2);
			mBinder.play();
		}
	}

	/**
	 * The tag is added on a new thread, and only when the push agent reports it is registered.
	 */
	public void startListenRunMessage() {
		String tag = "黄金矿工";
		if (mPushAgent.isRegistered()) {
			new Thread(new AddTagThread(tag)).start();

		}
	}

	private void stopListenRunMessage() {
		String tag = "黄金矿工";
		if (mPushAgent.isRegistered()) {
			new Thread(new RemoveTagThread(tag)).start();
		}
	}

	/**
	 * Only the alert text of the pushed object reaches the game view.
	 */
	private void updateRunMessage(GameCustomObject co) {
		gameViewFragment.updateRunMessage(co.getAlert());
	}

	/**
	 * Together with initView, the pager's touch listeners become the raiders page, the game view
	 * and this activity.
	 */
	private void initEventListener() {
		pager.addOnTouchEventListener(gameViewFragment);
		pager.addOnTouchEventListener(this);
	}
	/**
	 * Exceptions from the tag manager are printed and not rethrown, so the calling thread never
	 * sees a failure.
	 */
	private class RemoveTagThread implements Runnable {
		private String tag;

		public RemoveTagThread(String tag) {
			this.tag = tag;
		}

		public void run() {
			try {
				mPushAgent.getTagManager().delete(tag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern as RemoveTagThread, but adds the tag.
	 */
	private class AddTagThread implements Runnable {
		private String tag;

		public AddTagThread(String tag) {
			this.tag = tag;
		}

		public void run() {
			try {
				mPushAgent.getTagManager().add(tag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onDoTouchEvent(MotionEvent event) {
		Log.i(TAG, "onDoTouchEvent");
		return false;
	}

	private class RunMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * The object is read from the run_message extra; a broadcast without it is ignored.
		 */
		public void onReceive(Context context, Intent intent) {
			GameCustomObject gameObject = (GameCustomObject) intent
					.getSerializableExtra("run_message");
			if (gameObject != null) {
				updateRunMessage(gameObject);
			}
		}
	}

	/**
	 * Backed by the shared pagers list, so getItem and getCount depend on initView filling that
	 * list before setting the adapter.
	 */
	private class MyFragPagerAdapter extends FragmentPagerAdapter {
		public Fragment getItem(int position) {
			return pagers.get(position);
		}

		public MyFragPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		/**
		 * Only delegates to the superclass and returns its result unchanged.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			Object f = super
					.instantiateItem(container, position);

			return f;
		}

		@Override
		public int getCount() {
			return pagers.size();
		}

	}
}
