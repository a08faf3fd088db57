/*
 * Runs the mining game screen: it inflates a GameView, a back image and a message line inside a
 * FrameLayout, then stacks two overlays onto that frame when asked, a level-choice panel and a
 * congratulation panel. onResume starts the GameView once and marks the game as running in
 * GameInfo. The activity and GameView then drive the flow through the public add, remove and reset
 * methods. Clicks on the overlays go to GamePagerActivity (goBack, showRaiders, getStart,
 * getState) or back to the GameView. Each overlay's view fields are looked up after it is inflated
 * and set to null when it is removed.
 */
package com.sina.show.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.activity.GamePagerActivity;
import com.sina.show.activity.custom.OnTouchEventListener;
import com.sina.show.activity.view.GameView;
import com.sina.show.english.R;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;

/**
 * Touch events that reach onDoTouchEvent are passed on to the GameView; everything else is
 * lifecycle handling and overlay management.
 */
public class GameViewFragment extends Fragment implements OnTouchEventListener {
    private final static String TAG = GameViewFragment.class.getSimpleName();
    /**
     * Set only while the congratulation overlay's star is spinning; cancelAnimation clears it.
     */
    private Animation anim;
    /**
     * Set by initGameView so that GameView.init does not run again on later resumes.
     */
    private boolean hasInited = false; // 是否已经初始化过了，只初始化一次

    // 公共属性
    private GamePagerActivity activity;
    /**
     * Parent container that the two overlays are added to and removed from, on top of the game
     * view.
     */
    private FrameLayout frame;
    /**
     * Kept from onCreateView so the add methods can inflate overlays later; those methods need
     * onCreateView to have run first.
     */
    private LayoutInflater inflater;
    private GameView gameView;
    private TextView txtMessage;
    private ImageView imageBack; // 退出游戏
    
    // 选关布局
    private View chooseGameLevelLayout;
    private ImageView imageBackLevel; // 退出游戏
    private ImageView imagePop1; // 镐头弹窗铜矿
    private ImageView imagePop2; // 镐头弹窗银矿
    private ImageView imagePop3; // 镐头弹窗金矿
    private ImageView imageGoRaiders; // 前往攻略
    private TextView txtAssumeLevel1; // 铜矿消耗
    private TextView txtAssumeLevel2; // 银矿消耗
    private TextView txtAssumeLevel3; // 金矿消耗
    private TextView txtCurLevelAssumeCount; // 当前选中挖矿消耗
    private TextView txtCurLevel; // 当前选中的
    private TextView txtGoToRaiders; // 前往攻略
    private TextView txtGold;
    private TextView txtSilver;
    private TextView txtCopper;
    private Button btnPlay; // 开始游戏按钮
    
    // 恭喜你您成为挖矿帝布局
    private View congratulationLayout;
    private Button btnOneMoreCongra; // 再来一次
    private Button btnBackCongra; // 退出游戏
    private TextView textCountCongra; // 最终收获
    private ImageView imageStarLight; // 恭喜界面金色星星
    private ImageView imageDialog;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
        // The cast fails with ClassCastException if the fragment is attached to any other activity
        // type.
        this.activity = (GamePagerActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_game_view, container, false);
		gameView = (GameView) v.findViewById(R.id.game_view);
		imageBack = (ImageView) v.findViewById(R.id.game_back_image);
		frame = (FrameLayout) v.findViewById(R.id.layout_frame);

		txtMessage = (TextView) v.findViewById(R.id.game_miner_txt_message);
		return v;
	}

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();
    	
    	// All setup is skipped while GameInfo already reports a game in progress.
    	if (GameInfo.isInGame() == false) {
    		// 设置是否在游戏中
            if (hasInited == false) {
            	initGameView();
            }

            // This runs every time the branch is taken; setOnClickListener keeps only one
            // listener, so the back image never gets duplicate handlers.
            initEventListener();
            GameInfo.setInGame(true);
    	}
    }

    @Override
    public void onStop() {
    	super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the GameView release what it holds once the fragment is gone.
        gameView.clear();
    }
    
    private void checkFirstGame() {
    	// Delegates only while the activity exists and is not finishing.
    	if (activity != null && !activity.isFinishing()) {
    		activity.checkFirstGame();
    	}
    }

    @Override
	public boolean onDoTouchEvent(MotionEvent event) {
		// Before onCreateView the event is ignored.
		if (gameView == null)
			return false;
		gameView.doClick(event);
		// The event is always reported as not consumed, even after the GameView has handled it.
		return false;
	}

    /**
     * 选关
     */
    public void addChooseGameLevelLayout() {
    	// Calling this again while the panel is shown does nothing.
    	if (chooseGameLevelLayout == null) {
	    	// Inflated with a null parent, so the root's layout_ attributes are not applied;
	    	// FrameLayout.addView gives it the frame's default full-size params.
	    	chooseGameLevelLayout = inflater.inflate(R.layout.fragment_game_choose_level_new1, null);
	    	frame.addView(chooseGameLevelLayout);
	    	// Views must be looked up before the listeners are set, because
	    	// initChooseGameLevelListener dereferences these fields.
	    	findChooseLevelView(chooseGameLevelLayout);
	    	initChooseGameLevelListener();
    	}
    }
    
    public void addCongratulationLayout() {
    	Log.i(TAG, "addCongratulationLayout");
    	// Repeated calls while the overlay is shown do nothing, so the star animation is started
    	// only once.
    	if (congratulationLayout == null) {
    		congratulationLayout = inflater.inflate(R.layout.fragment_game_miner_getminer, null);
    		frame.addView(congratulationLayout);
    		findCongratulationView(congratulationLayout);
	    	initCongratulationListener();
	    	
	    	// 挖矿帝界面的金色星星开始旋转
	    	startRotateAnimation();
	    	Log.i(TAG, "addCongratulationLayout完毕");
    	}
    }
    
    private void startRotateAnimation() {
	    	anim = AnimationUtils.loadAnimation(activity, R.anim.anim_rotate_miner);
	    	// A repeat count of Integer.MAX_VALUE keeps the star turning until cancelAnimation
	    	// stops it.
	    	anim.setRepeatCount(Integer.MAX_VALUE);
	        // A linear interpolator keeps the speed constant, so there is no easing at the seam of
	        // each loop.
	        LinearInterpolator lin = new LinearInterpolator();
	        anim.setInterpolator(lin);
	        
	        imageStarLight.setAnimation(anim);
	        anim.startNow();
    }
    
    private void cancelAnimation() {
    	if (anim != null) {
    		anim.cancel();
    		// Clearing the field makes a second call do nothing.
    		anim = null;
    	}
    }
    
    private void findChooseLevelView(View v) {
    	imageBackLevel = (ImageView) v.findViewById(R.id.image_back_game_choose_level);
    	imagePop1 = (ImageView) v.findViewById(R.id.image_game_level_layer1_popbottom1);
    	imagePop2 = (ImageView) v.findViewById(R.id.image_game_level_layer1_popbottom2);
    	imagePop3 = (ImageView) v.findViewById(R.id.image_game_level_layer1_popbottom3);
    	imageGoRaiders = (ImageView) v.findViewById(R.id.image_geme_arrow_game_choose);
    	txtAssumeLevel1 = (TextView) v.findViewById(R.id.text_game_level_consume_count1);
    	// Each label joins the cost string from GameInfo between fixed prefix and suffix text; a
    	// cost of "10" shows as 消耗10金.
    	txtAssumeLevel1.setText("消耗" + GameInfo.getAssumeLevel1() + "金");
    	txtAssumeLevel2 = (TextView) v.findViewById(R.id.text_game_level_consume_count2);
    	txtAssumeLevel2.setText("消耗" + GameInfo.getAssumeLevel2() + "金");
    	txtAssumeLevel3 = (TextView) v.findViewById(R.id.text_game_level_consume_count3);
    	txtAssumeLevel3.setText("消耗" + GameInfo.getAssumeLevel3() + "金");
    	txtCurLevel = (TextView) v.findViewById(R.id.txt_game_level_curselect);
    	// The panel opens with the first level shown as selected; GameInfo.setLevel is called only
    	// when a level is tapped.
    	txtCurLevel.setText("铜矿");
    	txtCurLevelAssumeCount = (TextView) v.findViewById(R.id.txt_game_level_consume_count);
    	txtCurLevelAssumeCount.setText(GameInfo.getAssumeLevel1() + "金");
    	txtGoToRaiders = (TextView) v.findViewById(R.id.game_miner_txt_guide_choose);
    	btnPlay = (Button) v.findViewById(R.id.btn_play_game_miner_chooselevel);
    	
    	txtGold = (TextView) v.findViewById(R.id.txt_game_level_goldtxt);
    	txtSilver = (TextView) v.findViewById(R.id.txt_game_level_silvertxt);
    	txtCopper = (TextView) v.findViewById(R.id.txt_game_level_coppertxt);
    }
    
    private void findCongratulationView(View v) {
    	Log.i(TAG, "findCongratulationView开始");
    	btnBackCongra = (Button) v.findViewById(R.id.btn_game_miner_back);
    	btnOneMoreCongra = (Button) v.findViewById(R.id.btn_game_miner_onemore);
    	textCountCongra = (TextView) v.findViewById(R.id.textview_game_count);
    	textCountCongra.setText(GameInfo.getIncome());
    	imageStarLight = (ImageView) v.findViewById(R.id.image_game_congra_light);
        // The star image is loaded here, before startRotateAnimation uses it.
        imageStarLight.setImageDrawable(UtilImage.readDrawable(getActivity(), R.drawable.game_miner_starlight));
        
        imageDialog = (ImageView) v.findViewById(R.id.image_miner_dialog_right);
        // The bitmap is loaded at the size given by Constant.mImageSize.
        imageDialog.setImageBitmap(UtilImage.loadBitmapImage(R.drawable.game_miner_bottom_dialog_right, Constant.mImageSize, getActivity()));
    }
    
    private void initCongratulationListener() {
    	MyCongratulationListener listener = new MyCongratulationListener();
    	
    	btnOneMoreCongra.setOnClickListener(listener);
    	btnBackCongra.setOnClickListener(listener);
    }

    private class MyCongratulationListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// View.equals is not overridden, so this compares identity with the stored button.
			if (v.equals(btnBackCongra)) {
				// 退出游戏
				activity.goBack();
			} else if (v.equals(btnOneMoreCongra)){
				// 再来一次
				removeCongratulationLayout();
				gameView.resetOneMore();
				activity.getState();
				gameView.startCheckCollision();
			}
		}
    }
    
    private void initChooseGameLevelListener() {
    	// One shared handler tells the tapped view apart with equals checks.
    	View.OnClickListener listner = new MyChooseLevelListener();
    	imageBackLevel.setOnClickListener(listner);
    	imagePop1.setOnClickListener(listner);
    	imagePop2.setOnClickListener(listner);
    	imagePop3.setOnClickListener(listner);
    	imageGoRaiders.setOnClickListener(listner);
    	txtAssumeLevel1.setOnClickListener(listner);
    	txtAssumeLevel2.setOnClickListener(listner);
    	txtAssumeLevel3.setOnClickListener(listner);
    	txtCurLevelAssumeCount.setOnClickListener(listner);
    	txtCurLevel.setOnClickListener(listner);
    	txtGoToRaiders.setOnClickListener(listner);
    	btnPlay.setOnClickListener(listner);
    }
    
    private class MyChooseLevelListener implements View.OnClickListener {
    	/**
    	 * These cost strings are captured once, when the panel's listener is created; later
    	 * GameInfo changes appear only after the panel is added again.
    	 */
    	String assumeLevel1 = GameInfo.getAssumeLevel1();
    	String assumeLevel2 = GameInfo.getAssumeLevel2();
    	String assumeLevel3 = GameInfo.getAssumeLevel3();

        @Override
        public void onClick(View v) {
        	// The checks are separate ifs, not else-if, so a view that matches more than one block
        	// runs each of them.
        	if (v.equals(imageBackLevel)) {
        		activity.goBack();
            }
        	
        	if (v.equals(imageGoRaiders)) {
        		activity.showRaiders(true);
            }
        	
        	// Choosing level 1 shows the blue copper image and black silver and gold, stores level
        	// "1", shows cost assumeLevel1, and turns that level's texts yellow (0xFFFFFF00) and
        	// the rest white (0xFFFFFFFF).
        	if (v.equals(imagePop1) || v.equals(txtAssumeLevel1) || v.equals(txtCopper)) {
        		imagePop1.setImageResource(R.drawable.game_miner_pop_copper_blue);
        		imagePop2.setImageResource(R.drawable.game_miner_pop_silver_black);
        		imagePop3.setImageResource(R.drawable.game_miner_pop_gold_black);
        		txtCurLevel.setText("铜矿");
        		GameInfo.setLevel("1");
        		txtCurLevelAssumeCount.setText(assumeLevel1 + "金");
        		txtAssumeLevel1.setTextColor(0xFFFFFF00);
        		txtAssumeLevel2.setTextColor(0xFFFFFFFF);
        		txtAssumeLevel3.setTextColor(0xFFFFFFFF);
        		
        		txtGold.setTextColor(0xFFFFFFFF);
        		txtCopper.setTextColor(0xFFFFFF00);
        		txtSilver.setTextColor(0xFFFFFFFF);
            }
        	
        	// Same pattern for level 2: silver gets the blue image and the yellow text, and level
        	// "2" is stored.
        	if (v.equals(imagePop2) || v.equals(txtAssumeLevel2) || v.equals(txtSilver)) {
        		imagePop1.setImageResource(R.drawable.game_miner_pop_copper_black);
        		imagePop2.setImageResource(R.drawable.game_miner_pop_silver_blue);
        		imagePop3.setImageResource(R.drawable.game_miner_pop_gold_black);
        		txtCurLevel.setText("银矿");
        		GameInfo.setLevel("2");
        		txtCurLevelAssumeCount.setText(assumeLevel2 + "金");
        		txtAssumeLevel1.setTextColor(0xFFFFFFFF);
        		txtAssumeLevel2.setTextColor(0xFFFFFF00);
        		txtAssumeLevel3.setTextColor(0xFFFFFFFF);
        		
        		txtGold.setTextColor(0xFFFFFFFF);
        		txtCopper.setTextColor(0xFFFFFFFF);
        		txtSilver.setTextColor(0xFFFFFF00);
            }
        	
        	// Same pattern for level 3: gold gets the blue image and the yellow text, and level
        	// "3" is stored.
        	if (v.equals(imagePop3) || v.equals(txtAssumeLevel3) || v.equals(txtGold)) {
        		imagePop1.setImageResource(R.drawable.game_miner_pop_copper_black);
        		imagePop2.setImageResource(R.drawable.game_miner_pop_silver_black);
        		imagePop3.setImageResource(R.drawable.game_miner_pop_gold_blue);
        		txtCurLevel.setText("金矿");
        		GameInfo.setLevel("3");
        		txtCurLevelAssumeCount.setText(assumeLevel3 + "金");
        		txtAssumeLevel1.setTextColor(0xFFFFFFFF);
        		txtAssumeLevel2.setTextColor(0xFFFFFFFF);
        		txtAssumeLevel3.setTextColor(0xFFFFFF00);
        		
        		txtGold.setTextColor(0xFFFFFF00);
        		txtCopper.setTextColor(0xFFFFFFFF);
        		txtSilver.setTextColor(0xFFFFFFFF);
            }
        	
            if (v.equals(imageGoRaiders) || v.equals(txtGoToRaiders)) {
            	// Of the activity calls in this handler, only this one is guarded against a null
            	// activity.
            	if (activity == null)  {
            		return;
            	}
            	activity.showRaiders(true);
            } 
            
            if (v.equals(btnPlay)) {
            	// The activity starts the game; removing this panel is done through
            	// removeGameLevelFragment.
            	activity.getStart();
            }
        }
    }
    
    public void updateRunMessage(String message) {
    	// Does nothing until onCreateView has set txtMessage.
    	if (txtMessage != null) {
    		txtMessage.setText(message);
    	}
    }

    public void resetOpenCard() {
        // Each reset method below forwards to the GameView only once it has been created.
        if (gameView != null) {
            gameView.resetOpenCard();
        }
    }

    public void addFragmentOut() {
    	if (activity != null && !activity.isFinishing()) {
    		activity.addFragmentOut();
    	}
    }

    public void resetStart() {
        if (gameView != null) {
            gameView.resetLevel();
        }
    }

    public void resetGameContinue() {
        if (gameView != null) {
            gameView.resetGameContinue();
        }
    }

    public void openCard(int cardLocation) {
    	// The card position is passed on unchanged, only while the activity is alive and not
    	// finishing.
    	if (activity != null && !activity.isFinishing()) {
    		activity.openCard(cardLocation);
    	}
    }

    private void initGameView() {
        // The fragment is handed over before init so the GameView can call back into it.
        gameView.setFragment(this);
        gameView.init();
        hasInited = true;
    }
    
    public void removeCongratulationLayout() {
    	// The animation is cancelled first, even when no overlay is present.
    	cancelAnimation();
    	if (congratulationLayout != null) {
    		frame.removeView(congratulationLayout);
    		// The fields are cleared so that addCongratulationLayout's null check inflates a fresh
    		// overlay next time.
    		imageStarLight = null;
    		imageDialog = null;
    		congratulationLayout = null;
    		btnOneMoreCongra = null;
        	btnBackCongra = null;
        	textCountCongra = null;
    	}
    }
    
    public void removeGameLevelFragment() {
    	// Clearing the layout and every field it owns lets addChooseGameLevelLayout rebuild the
    	// panel and its listener from scratch.
    	if (chooseGameLevelLayout != null) {
    		frame.removeView(chooseGameLevelLayout);
    		chooseGameLevelLayout = null;
    		imageBackLevel = null;
        	imagePop1 = null;
        	imagePop2 = null;
        	imagePop3 = null;
        	imageGoRaiders = null;
        	txtAssumeLevel1 = null;
        	txtAssumeLevel2 = null;
        	txtAssumeLevel3 = null;
        	txtCurLevelAssumeCount = null;
        	txtCurLevel = null;
        	txtGoToRaiders = null;
    		
        	txtGold = null;
        	txtSilver = null;
        	txtCopper = null;
        	
    		btnPlay = null;
    	}
    }

    private void initEventListener() {
		// The back image always calls goBack on the activity.
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.goBack();
			}
		});
	}


}
