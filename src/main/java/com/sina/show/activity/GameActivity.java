/*
 * Shows a horizontally paged picker of three games (egg, stage, miner), one picture per page, with
 * a title and description that follow the current page and an enter button that opens the chosen
 * game. onCreate runs initVars, initComponent and loadData in that order: the screen-change
 * listener must exist before initComponent registers it, and the views must be found before
 * loadData adds the pictures. mType holds the current page index and is shared between the
 * listener and the enter button. Each entry path checks guest status first (login dialog), then
 * game login (toast), and only then starts the game activity.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdpGridRoomMore;
import com.sina.show.activity.custom.CusScrollLayout;
import com.sina.show.activity.custom.PageControlView;
import com.sina.show.english.R;
import com.sina.show.info.InfoGame;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;

public class GameActivity extends BaseActivity implements View.OnClickListener {

	private CusScrollLayout mCusScrollLayout;
	private RelativeLayout mCusScrollLayoutLayout;

	private TextView mTitleName;
	private Button mTitleRight;
	private Button mTitleLeft;

	private RelativeLayout mEggGame;
	private RelativeLayout mStageGame;
	private RelativeLayout mMinerGame;

	private PageControlView mPageControlView;

	private TextView mGameName;
	private TextView mGameInfo;
	private Button mEnterBtn;

	private AdpGridRoomMore mAdpMore;

	private Context _context;

	private TextView mCancelBtn, mLoginBtn;

	public enum Type {
		EGG, STAGE, MINER
	}

	/**
	 * Index of the page now shown, 0 for egg, 1 for stage, 2 for miner; written by the
	 * screen-change listener and read by the enter button in onClick.
	 */
	private int mType;

	private ArrayList<InfoGame> mArrMore = new ArrayList<InfoGame>();

	/**
	 * Page pictures in page order; this order must match the index cases in the screen-change
	 * listener and in onClick, since both map an index to a game.
	 */
	private int[] mGameDrawable = { R.drawable.game_item_egg_bg,
			R.drawable.game_item_stage_bg, R.drawable.game_miner_feed };

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.games_tatle);

		initVars();
		initComponent();
		loadData();

	}

	@Override
	public void initVars() {
		// Start on the first page, so the enter button opens the egg game until the user scrolls.
		mType = 0;
		_context = this;

		addGame(getString(R.string.roommain_more_egg),
				R.drawable.room_more_egg);
		addGame(getString(R.string.roommain_more_stage_ranking),
				R.drawable.room_more_stage_ranking);

		addGame(getString(R.string.roommain_more_miner),
				R.drawable.game_miner_feed);

		// Must be assigned before initComponent passes it to the scroll layout, otherwise null
		// would be registered.
		mScreenChangeListener = new CusScrollLayout.OnScreenChangeListener_ext() {

			@Override
			public void onScreenChange(int currentIndex) {
				UtilLog.log("GameActivity", "当前选中的游戏Index：" + currentIndex);

				mType = currentIndex;
				// An index outside 0 to 2 leaves the title and description unchanged.
				switch (currentIndex) {
				case 0:
					mGameName.setText(R.string.game_egg_title);
					mGameInfo.setText(R.string.game_egg_info);
					break;
				case 1:
					mGameName.setText(R.string.roommain_more_stage_ranking);
					mGameInfo.setText(R.string.game_stage_info);
					break;
				case 2:
					mGameName.setText(R.string.game_miner_title);
					mGameInfo.setText(R.string.game_miner_info);

					break;
				}

			}

		};

	}

	@Override
	public void initComponent() {
		mTitleLeft = (Button) findViewById(R.id.frame_title_img_left);
		mTitleRight = (Button) findViewById(R.id.frame_title_img_right);
		mTitleName = (TextView) findViewById(R.id.frame_title_txt_big);
		mTitleName.setText(R.string.livingmain_str_more_box);

		mTitleLeft.setVisibility(View.VISIBLE);
		mTitleLeft.setBackgroundResource(R.drawable.title_back_bg);
		mTitleLeft.setOnClickListener(this);

		mCusScrollLayoutLayout = (RelativeLayout) findViewById(R.id.game_cusScrollLayoutA_layout);
		mCusScrollLayout = (CusScrollLayout) findViewById(R.id.game_cusScrollLayout);
		// Relies on mScreenChangeListener having been set in initVars.
		mCusScrollLayout.setOnScreenChangeListener(mScreenChangeListener);
		mGameName = (TextView) findViewById(R.id.game_name);
		mGameInfo = (TextView) findViewById(R.id.game_info);

		mEnterBtn = (Button) findViewById(R.id.game_enter_btn);
		mEnterBtn.setOnClickListener(this);

		mPageControlView = (PageControlView) findViewById(R.id.game_pageControl);

		mEggGame = (RelativeLayout) findViewById(R.id.game_egg_layout);
		mStageGame = (RelativeLayout) findViewById(R.id.game_stage_layout);

		mMinerGame = (RelativeLayout) findViewById(R.id.game_miner_layout);

		mEggGame.setOnClickListener(this);
		mStageGame.setOnClickListener(this);
		mMinerGame.setOnClickListener(this);

	}

	@Override
	public void loadData() {

		setGameDrawable();
	}

	private void setGameDrawable() {
		// Every page uses the height of the first picture scaled to the screen width, so all pages
		// share one height.
		int height = getBitMapHeight(mGameDrawable[0]);
		for (int i = 0; i < mGameDrawable.length; i++) {
			ImageView imageView = new ImageView(_context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundResource(mGameDrawable[i]);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);

			// Each pass sets the same parameters on the container, sizing it to full width and the
			// computed height.
			mCusScrollLayoutLayout.setLayoutParams(layoutParams);
			mCusScrollLayout.addView(imageView);

		}
		// Bound after all pages are added so the indicator sees the final page count.
		mPageControlView.bindScrollViewGroup(mCusScrollLayout);

	}

	private int getBitMapHeight(int rId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the image dimensions are read into options; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(_context.getResources(), rId, options);
		// Keeps the aspect ratio at full screen width: a 480x300 image on a 720-wide screen gives
		// 720 / 480 * 300 = 450.
		int height = (int) (Constant.screenWidth / (float) options.outWidth * options.outHeight);
		options.inJustDecodeBounds = false;
		return height;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	private void addGame(String pName, int pPic) {
		InfoGame tGame = new InfoGame();
		tGame.setPic(pPic);
		tGame.setName(pName);
		// Whether a repeat is skipped depends on how InfoGame instances compare.
		if (!mArrMore.contains(tGame)) {
			mArrMore.add(tGame);
		}
	}

	/**
	 * A new dialog is built on each call; both text buttons are kept in fields so each click
	 * handler can recolor the other.
	 */
	private void showLoginDialog() {
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View view = LayoutInflater.from(_context).inflate(
				R.layout.login_dialog, null);
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The view with id login_dialog_login starts LivingLoginActivity, turns itself blue and
		// the other gray, then closes the dialog.
		mCancelBtn = (TextView) view.findViewById(R.id.login_dialog_login);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

		// The view with id login_dialog_cancel only recolors both buttons and closes the dialog.
		mLoginBtn = (TextView) view.findViewById(R.id.login_dialog_cancel);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
	 * Guests get the login dialog; others also need GameInfo.isLogin(), or they get a toast. The
	 * stage and miner methods below follow the same steps.
	 */
	private void enterEggGame() {
		if (Constant.isGuest()) {
			showLoginDialog();
		} else {
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(this, GameEggActivity.class);

				startActivity(intent);

			} else {
				Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void enterStageGame() {
		if (Constant.isGuest()) {
			showLoginDialog();
		} else {
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(this, StageMainActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void enterMinerGame() {
		if (Constant.isGuest()) {
			showLoginDialog();
		} else {
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(_context, GamePagerActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void clear() {
		// mArrMore is null afterwards, so this runs only on the way out, as in goBack.
		mArrMore.clear();
		mArrMore = null;
	}

	@Override
	public void goBack() {
		clear();
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.game_egg_layout:
			enterEggGame();
			break;
		case R.id.game_stage_layout:
			enterStageGame();
			break;
		case R.id.game_miner_layout:
			enterMinerGame();
			break;
		case R.id.game_enter_btn:
			// Opens the game on the current page; any other index does nothing.
			if (mType == 0) {
				enterEggGame();
			} else if (mType == 1) {
				enterStageGame();
			} else if (mType == 2) {
				enterMinerGame();
			}
			break;
		}

	}

	private CusScrollLayout.OnScreenChangeListener_ext mScreenChangeListener;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// The back key is consumed and sent through goBack, so clear runs before finish.
		case KeyEvent.KEYCODE_BACK:
			goBack();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
