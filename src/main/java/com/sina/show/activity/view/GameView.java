/*
 * Draws a layered scene of named drawables and runs a tap-driven animation that ends by asking the
 * fragment to open a card. Drawables sit in per-layer lists in picLayer. Additions and removals
 * are first queued, then merged when update(MODE_UPDATE) runs at the start of onDraw,
 * getDrawableByName and clear, so changes queued from background threads show up at the next draw.
 * A tap is hit-tested against collisionRect, and doCollision then disables hit testing and starts
 * a halo-spinning thread and an AnimationThread. The AnimationThread moves the UFO and the tapped
 * stone, then posts message 6 so openCard runs on the handler's thread. The reset methods rebuild
 * text, stone and shown-mine drawables from GameInfo, and resetOpenCard turns hit testing back on.
 */
package com.sina.show.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sina.show.activity.fragment.GameViewFragment;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.manager.SoundManager;
import com.sina.show.manager.UIManager;
import com.sina.show.util.UtilGameMiner;
import com.sina.show.util.UtilPhone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GameView extends View {

	private static final String TAG = "GameView";
	
	/**
	 * Mode codes for update(): ADD and REMOVE only queue a change, while UPDATE applies all queued
	 * changes to picLayer.
	 */
	private static final int MODE_ADD = 0;

	private static final int MODE_REMOVE = 1;

	private static final int MODE_UPDATE = 2;

	/**
	 * Live drawables keyed by layer id; they change only inside the MODE_UPDATE merge.
	 */
	private HashMap<Integer, ArrayList<Drawable>> picLayer = new HashMap<Integer, ArrayList<Drawable>>();

	/**
	 * Pending additions per layer, emptied by each merge.
	 */
	private HashMap<Integer, ArrayList<Drawable>> addPicLayer = new HashMap<Integer, ArrayList<Drawable>>();

	/**
	 * Pending removals per layer, emptied by each merge; they are applied after additions, so a
	 * drawable queued for both in one batch ends up removed.
	 */
	private HashMap<Integer, ArrayList<Drawable>> removePicLayer = new HashMap<Integer, ArrayList<Drawable>>();

	/**
	 * Screen rectangles mapped to the drawable name a tap inside them selects; null until
	 * registerCollisionRect creates the map on first use.
	 */
	private HashMap<RectF, Integer> collisionRect;
	
	/**
	 * Layer ids present in picLayer, kept ascending; onDraw walks this array, so it fixes the
	 * paint order of layers.
	 */
	private int[] picLayerId = new int[0];

	private GameViewFragment fragment;

	private Paint paint;
	
	/**
	 * When false, doClick ignores taps; doCollision clears it at the start of an animation and
	 * resetOpenCard sets it again.
	 */
	private boolean ifCheckCollision = true;

	private Context context;
	
	/**
	 * Set whenever a change is queued, so MODE_UPDATE can skip the merge when nothing is pending.
	 */
	private boolean isUpdated;

	/**
	 * Per-tap references shared with the animation threads: the tapped stone, the halo around it,
	 * the beam under the UFO, and the UFO itself, which is name 27.
	 */
	Drawable drawableStoneClick,drawableStoneLight,drawableLightShoot,drawableUFO;

	/**
	 * Total horizontal translation applied to the UFO so far; getDistanceUFO subtracts it from the
	 * distance computed from UIManager params, and resetUFO undoes it.
	 */
	float offSetUFO = 0;
	
	private LocateParams locateLight;
	
	private LocateParams locateStoneLight;
	
	private LocateParams locateMine;
	
	/**
	 * One-based slot derived in doCollision as name - 17 (name 18 gives 1, name 26 gives 9), read
	 * by the handler when it calls openCard.
	 */
	int cardLocation;
	
	/**
	 * Stop flag for the halo thread: AnimationThread sets it once the beam is shown, and the halo
	 * thread clears it after removing the halo, ready for the next tap.
	 */
	private boolean isRemoveStoneLight = false;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, so
	 * openCard runs there rather than on AnimationThread; message 6 is the only one handled.
	 */
	private Handler handlerAnim = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 6){
				openCard(cardLocation);
			}
		};
	};
	
	/**
	 * Pixel distances for the current tap, filled in by doCollision before the threads start.
	 */
	float distanceUFO,distanceStone,speed;

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor stores context, which getBitmap uses, and creates the anti-aliased
	 * paint.
	 */
	public GameView(Context context) {
		super(context);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void setFragment(GameViewFragment fragment) {
		this.fragment = fragment;
	}
	
	public void stopCheckCollision(){
		if(ifCheckCollision){
			ifCheckCollision = false;
		}
	}
	
	public void startCheckCollision(){
		if(!ifCheckCollision){
			ifCheckCollision = true;
		}
	}
	
	

	/**
	 * Builds the starting scene: one BlockDrawable per base name from UIManager, positioned by
	 * locateBlock and queued on that name's layer. It then adds the money text (43) and level text
	 * (44) on layer 5, and one multiple text per UIManager location. Everything appears after the
	 * next merge.
	 */
	public void init() {
		ArrayList<Integer> list = UIManager.getBaseDrawable();
		if ( list != null && list.size() > 0) {
			int length = list.size();
			int name;
			for (int i = 0; i < length; i++) {
				name = list.get(i);
				Bitmap bitmap = getBitmap(UIManager.getImageID(name));
				Drawable backGround = new BlockDrawable(bitmap, this, name);
				UIManager.locateBlock(backGround);
				int layerId = UIManager.getLayerId(name);
				addDrawablePic(layerId, backGround);
				// Only names 18 to 26 get hit rectangles; doCollision animates only this same
				// range.
				if(name >= 18 && name <= 26){
					registerCollisionRect(backGround);
				}
			}
		}
		LocateParams[] param = UIManager.getLocationOfMoneyAndLevelText();
		if( param != null && param.length > 0){
			TextDrawable totalMoney = new TextDrawable(" ",UIManager.getLocationOfMoneyAndLevelText()[0]);
			totalMoney.setName(43);
			addDrawablePic(5, totalMoney);
			TextDrawable level = new TextDrawable("级别: ",UIManager.getLocationOfMoneyAndLevelText()[1]);
			level.setName(44);
			addDrawablePic(5, level);
		}
		
		LocateParams[] params = UIManager.getLocationOfMultiples();
		if(params != null && params.length > 0){
			int length = params.length;
			for(int i = 0 ; i < length ; i++){
				TextDrawable multiple = new TextDrawable(" ",params[i]);
				// For i = 0, 1, 2 this gives names 45 to 47 on layers 4 to 6, the names that
				// resetLevel and the card resets write to.
				multiple.setName(45 + i);
				addDrawablePic(4 + i, multiple);
			}
		}
	}

	/**
	 * Acts only while game state is 2 and only on ACTION_UP, since ACTION_DOWN does nothing. The
	 * hit name is looked up through getDrawableByName, which also merges pending layer changes.
	 */
	public void doClick(MotionEvent event){
		Log.i(TAG, "doClick");
		if(GameInfo.getGameState() != 2){
			return ;
		}
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			if(ifCheckCollision){
				Integer name = checkCollision(event.getX(), event.getY());
				if(name != null){
					Drawable drawable = getDrawableByName(name);
					if(drawable != null){
						doCollision(drawable);
					}
				}
			}
		}
	}
	
	/**
	 * Cards GameInfo already lists as opened are ignored. Otherwise it plays sound 1 and disables
	 * hit testing first, so doClick drops further taps while the animation runs. For stone names
	 * it stores distances and locations in fields, builds the beam and halo, shows the halo, then
	 * starts the halo thread and AnimationThread, which both read these fields.
	 */
	private void doCollision(Drawable d){
		ArrayList<Integer> opendNames = GameInfo.getOpenedCardName(); 
		if(opendNames != null && opendNames.size() > 0){
			for(Integer name : opendNames){
				if(d.getName() == name){
					return ;
				}
			}
		}
		
		SoundManager.getSoundManager().play(1);
		
		stopCheckCollision();
		final int name = d.getName();
		if(name >= 18 && name <= 26){
			int drawableLayer = UIManager.getLayerId(name);
			
			distanceUFO = getDistanceUFO(d);
			distanceStone = getDistanceStone(d);
			speed = 10;
			// Example: tapped name 22 gives card location 5.
			cardLocation = name - 18 + 1;
			locateLight = getLocateParamsLightShoot(d);
			locateStoneLight = getLocateParamsLightStone(d);
			
			float centerXToRealX = (locateStoneLight.marginLeft + locateStoneLight.width / 2) * UtilGameMiner.getScreenWidth();
			float centerYToRealY = (locateStoneLight.marginTop + locateStoneLight.height / 2) * UtilGameMiner.getScreenHeight();
			
			locateMine = getLocateMine(d);
			
			drawableStoneClick = d;
			drawableLightShoot = newBlockDrawable(R.drawable.game_miner_light_shoot, 37);
			drawableStoneLight = newBlockDrawable(R.drawable.game_miner_light_catchstone, 30);
			
			drawableUFO = getDrawableByName(27);
			//_5.移动石头光环到石头单击的位置
			showStoneLight();
			//_6.开始闪烁石头光环
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The loop also ends if the game state leaves 2; either way the halo is
					// removed and the flag is reset.
					while(GameInfo.getGameState() == 2 && !isRemoveStoneLight){	
						// Turns 20 degrees about the bitmap center every 200 ms, so one full turn
						// takes 18 ticks, about 3.6 s.
						drawableStoneLight.getMatrix().preRotate(20, ((BlockDrawable) drawableStoneLight).getBitmap().getWidth() / 2, ((BlockDrawable) drawableStoneLight).getBitmap().getHeight() / 2);
						postInvalidate();
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					removeStoneLight();
					isRemoveStoneLight = false;
				}
			}).start();
			
			
			
			AnimationThread anim = new AnimationThread();
			anim.start();
		}
		
		
	}
	
	/**
	 * Runs its steps in order on a background thread: slide the UFO over the stone, show the beam,
	 * stop the halo, move and shrink the stone, remove the stone and beam, then post message 6.
	 * Each move blocks with sleeps, so the steps never overlap.
	 */
	private class AnimationThread extends Thread{
		@Override
		public void run() {
			//移动飞碟
			moveUFO(drawableUFO, distanceUFO, speed);
			
			//飞碟到位特效光
			showLightShoot();
			
			isRemoveStoneLight = true;
			
			//移动石头
			moveStone(drawableStoneClick, distanceStone, speed);
			
			//石头抽完
			removeStoneClick();
			removeLightShoot();
			
			//翻牌
			handlerAnim.sendEmptyMessage(6);
		}
		
	}
	
	/**
	 * Does nothing when the fragment is unset or detached, so an animation that finishes after the
	 * fragment is gone opens nothing.
	 */
	private void openCard(int cardLocation){
		if (fragment != null && !fragment.isDetached()) { 
			fragment.openCard(cardLocation);
		} 
	}
	
	/**
	 * 2_点击石头时在石头位置显示石头光环
	 */
	private void showStoneLight(){
		// Layer 1 puts the halo below the beam and stones on layer 2, since layers paint in
		// ascending order.
		addBlockDrawable((BlockDrawable) drawableStoneLight, locateStoneLight, 1);
		
		postInvalidate();
	}
	/**
	 * 3_水平移动飞碟到石头上方
	 * @param drawableUFO
	 * @param distanceUFO
	 */
	private void moveUFO(Drawable drawableUFO, float distanceUFO ,final float speed){
		// Splits the distance into 35 steps, one every 40 ms (about 1.4 s in all), and clamps the
		// last step so the total equals distanceUFO exactly. Example: 70 px gives 2 px steps. A
		// zero distance skips the loop.
		float partDistance = distanceUFO / 35;
		float moved = 0;
		
		while(GameInfo.getGameState() == 2 && !(Math.abs(moved) >= Math.abs(distanceUFO))){
			if(drawableUFO == null){
				return ;
			}
			if(Math.abs(moved + partDistance) > Math.abs(distanceUFO)){
				drawableUFO.getMatrix().postTranslate(distanceUFO - moved, 0);
			}else{
				drawableUFO.getMatrix().postTranslate(partDistance, 0);
			}
			moved += partDistance;
			postInvalidate();
			
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Accumulated so the next getDistanceUFO and resetUFO start from where the UFO actually
		// is.
		offSetUFO += distanceUFO;
		
	}
	
	/**
	 * Moves the stone in 35 steps of distanceStone/35, one every 50 ms, scaling it about its
	 * bitmap center by partValue each step. times is 35, so partValue = 0.3^(1/35), about 0.966,
	 * and after 35 steps the stone is at 0.3 of its size. A zero distance makes times NaN, but the
	 * loop does not run.
	 */
	private void moveStone(Drawable drawableStone, float distanceStone,final float speed){
		float partDistance = distanceStone / 35;
		float moved = 0;
		double times = Math.abs(distanceStone) / Math.abs(partDistance);
		
		float partValue = (float) Math.pow(0.3, (1 / times));
		while(GameInfo.getGameState() == 2 && !(Math.abs(moved) >= Math.abs(distanceStone))){
			if(drawableStone == null){
				return ;
			}
			drawableStone.getMatrix().postTranslate(0, partDistance);
			drawableStone.getMatrix().preScale(partValue, partValue, ((BlockDrawable) drawableStone).getBitmap().getWidth() / 2, ((BlockDrawable) drawableStone).getBitmap().getHeight() / 2 );
			
			moved += partDistance;
			postInvalidate();
			
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 5_移除石头光环
	 */
	private void removeStoneLight(){
		// Runs on the halo thread; the removal is only queued and takes effect at the merge in the
		// onDraw that postInvalidate triggers.
		removeDrawablePic(1, drawableStoneLight);
		postInvalidate();
	}
	/**
	 * 6_移除飞碟特效光
	 */
	private void removeLightShoot(){
		// The layer passed here must match the one showLightShoot added the beam to, because
		// removal finds the drawable by layer.
		removeDrawablePic(2, drawableLightShoot);
		
		postInvalidate();
	}
	private void removeStoneClick(){
		// Removed from layer 2, the layer resetLevel and the card resets also use for stones.
		removeDrawablePic(2, drawableStoneClick);
		
		postInvalidate();
	}
	private void showLightShoot(){
		// Layer 2 paints the beam above the halo on layer 1.
		addBlockDrawable((BlockDrawable)drawableLightShoot, locateLight, 2);
		
		postInvalidate();
	}
	/**
	 * 通过名字获取对象
	 * @param name
	 * @return
	 */
	private synchronized Drawable getDrawableByName(int name){
		// Merges pending changes first so that just-added drawables can be found. When UIManager
		// gives a layer for the name, only that layer is searched; otherwise every layer is
		// searched in ascending order. Returns the first match, or null if nothing matches or no
		// layer exists yet.
		update(MODE_UPDATE, 0,null);
		Drawable d = null;
		if(picLayerId != null && picLayerId.length > 0){
			Integer layerId = UIManager.getLayerId(name);
			if(layerId != null){
				ArrayList<Drawable> layer = picLayer.get(layerId);
				if(layer != null && layer.size() > 0){
					for(Drawable drawable : layer){
						if(drawable.getName() == name){
							return drawable;
						}
					}
				}
			}else{
				for(int i = 0 ; i < picLayerId.length ; i++){
					int layId = picLayerId[i];
					ArrayList<Drawable> layer = picLayer.get(layId);
					if(layer != null && layer.size() > 0){
						for(Drawable drawable : layer){
							if(drawable.getName() == name){
								return drawable;
							}
						}
					}
				}
			}
		}
		
		return d;
	}
	/**
	 * 获取飞碟到移动的位移
	 * @param d
	 */
	private float getDistanceUFO(Drawable d){
		
		// Pixel offset from the UFO's current center to the stone's center. Example with screen
		// width 1000: stone center 0.7, UFO layout center 0.5 and offSetUFO 100 give 700 - 500 -
		// 100 = 100 px.
		float distance = getDrawableCenterX(d.getName()) - getDrawableCenterX(27) - offSetUFO;
		
		return distance;
	}
	/**
	 * 获取石头到移动的位移
	 * @param d
	 */
	private float getDistanceStone(Drawable d){
		
		// Distance from the stone's top to the UFO's bottom, in normalized layout units scaled by
		// screen height. Example: UFO top 0.1, height 0.1, stone top 0.6, screen height 1000 give
		// (0.2 - 0.6) × 1000 = -400 px, a move upward in canvas coordinates.
		LocateParams paramsStone = UIManager.getLocateParams(d.getName());
		final float marginTopStone = paramsStone.marginTop;
		LocateParams paramsUFO = UIManager.getLocateParams(27);
		final float ufoBottomMarginTop = paramsUFO.marginTop + paramsUFO.height;
		
		float distance = ufoBottomMarginTop - marginTopStone;
		float distanceReal = distance * UtilGameMiner.getScreenHeight();
		
		return distanceReal;
	}
	/**
	 * 获取飞碟光到位置
	 * @param d
	 * @return
	 */
	private LocateParams getLocateParamsLightShoot(Drawable d){
		// Beam box: its top sits at 95% of the UFO's height so it slightly overlaps the UFO's
		// lower edge, and it is twice the stone's width, centered on the stone. Its height runs
		// from the UFO's bottom to the stone's bottom. Example: stone left 0.4 and width 0.1 give
		// left 0.35 and width 0.2.
		LocateParams paramsUFO = UIManager.getLocateParams(27);
		LocateParams paramsDrawable = UIManager.getLocateParams(d.getName());
		
		final float marginTop = paramsUFO.marginTop + paramsUFO.height * 0.95f;
		final float marginLeft = paramsDrawable.marginLeft - paramsDrawable.width / 2;
		final float width = paramsDrawable.width * 2 ;
		final float drawableBottomMarginTop = paramsDrawable.marginTop + paramsDrawable.height;
		final float UFOBottomMarginTop = paramsUFO.marginTop + paramsUFO.height;
		final float height = drawableBottomMarginTop - UFOBottomMarginTop;
		LocateParams params = new LocateParams(marginTop,marginLeft,width,height);
		
		return params;
	}
	/**
	 * 获取石头光环到位置
	 * @param d
	 * @return
	 */
	private LocateParams getLocateParamsLightStone(Drawable d){
		// Halo box: twice the stone's width and height, shifted up and left by half of each so it
		// stays centered. Example: top 0.5, left 0.4, size 0.1 give top 0.45, left 0.35, size 0.2.
		LocateParams paramsDrawable = UIManager.getLocateParams(d.getName());
		
		final float marginTop = paramsDrawable.marginTop - paramsDrawable.height / 2;
		final float marginLeft = paramsDrawable.marginLeft - paramsDrawable.width / 2;
		final float width = paramsDrawable.width * 2 ;
		final float height = paramsDrawable.height * 2 ;
		LocateParams params = new LocateParams(marginTop,marginLeft,width,height);
		
		return params;
	}
	/**
	 * 获取到石头到位置
	 * @param d
	 * @return
	 */
	private LocateParams getLocateMine(Drawable d){
		LocateParams paramsDrawable = UIManager.getLocateParams(d.getName());
		
		return paramsDrawable;
	}
	
	/////////////end get
	
	
	
	
	
	
	/**
	 * 获取对象在屏幕内的真实x坐标
	 * @param nameDrawable
	 * @return
	 */
	private float getDrawableCenterX(int nameDrawable){
		// Pixel center x: normalized left plus half the width, times screen width.
		LocateParams params = UIManager.getLocateParams(nameDrawable);
		return (params.marginLeft + params.width / 2) * UtilGameMiner.getScreenWidth();
	}
	
	
	
	/**
	 * Returns the name of the first rectangle containing the view-space point, or null. HashMap
	 * order is unspecified, so overlapping rectangles have no fixed priority.
	 */
	private synchronized Integer checkCollision(float x,float y){
		if(collisionRect != null && collisionRect.size() > 0){
			for(RectF rectF : collisionRect.keySet()){
				if(rectF.contains(x, y)){
					return collisionRect.get(rectF);
				}
			}
		}
		return null;
	}

	
	/**
	 * 游戏继续或更多游戏时刷新当前级别
	 */
	public void resetLevel() {
		// Level "-1" hands off to the fragment and changes nothing here. Levels "1" to "3" pick
		// the stone and bottom-bar bitmaps and set the money and level text. It then reskins
		// stones 18 to 26 or re-creates missing ones on layer 2, reskins name 41 and blanks texts
		// 45 to 47. For any other level the bitmaps stay null, and changeDrawableImage ignores
		// null bitmaps.
		String level  = GameInfo.getLevel();
		
		if(level.equals("-1")){
			fragment.addFragmentOut();
			return;
		}
 		Bitmap bitmap = null, bitmapLevelBottom = null;
 		TextDrawable  levelDrawable = (TextDrawable) getDrawableByName(44), 
 						moneyDrawable = (TextDrawable)getDrawableByName(43);
 		moneyDrawable.setText(GameInfo.getTotal_money());
 		if(level.equals("1")){
 			bitmap = getBitmap(R.drawable.game_miner_mine_copper);
 			bitmapLevelBottom = getBitmap(R.drawable.game_miner_bottom_level_copper);
 			levelDrawable.setText("级别： 铜矿");
 		}else if (level.equals("2")) {
			bitmap = getBitmap(R.drawable.game_miner_mine_silver);
			bitmapLevelBottom = getBitmap(R.drawable.game_miner_bottom_level_silver);
			levelDrawable.setText("级别： 银矿");
		}else if (level.equals("3")) {
			bitmap = getBitmap(R.drawable.game_miner_mine_gold_mine);
			bitmapLevelBottom = getBitmap(R.drawable.game_miner_bottom_level_gold);
			levelDrawable.setText("级别： 金矿");
		}
 		
 		// Stones taken earlier were removed, so they are re-created from their layout params; the
 		// hit rectangles registered in init still map to the same names.
 		for(int name = 18 ; name <= 26 ; name++){
 			BlockDrawable d =(BlockDrawable)getDrawableByName(name);
 			if(d!=null) changeDrawableImage((BlockDrawable) getDrawableByName(name), bitmap);
 			else {
 				BlockDrawable stone = new BlockDrawable(bitmap, this, name);
 				addBlockDrawable(stone, UIManager.getLocateParams(name), 2);
 			}
 			
		}
 		changeDrawableImage((BlockDrawable) getDrawableByName(41), bitmapLevelBottom);
 		for(int i = 45 ; i <= 47 ; i++){
 			TextDrawable multi = (TextDrawable) getDrawableByName(i);
 			if(multi != null){
 				multi.setText(" ");
 			}
 		}
 		this.invalidate();
 		
	}

	/**
	 * Applies at most three opened cards from GameInfo. Each writes prize × multiple into text
	 * 45+count, removes its stone, and shows the mine image for cardType as name 38+count on layer
	 * 3, reusing that drawable if it exists. Money falls back to the user's value sum when
	 * GameInfo reports "-1". Three cards end the round with state 3 and the congratulation layout,
	 * and hit testing is re-enabled in both branches.
	 */
	public void resetOpenCard() {
		ArrayList<ResultOpenCard.CardOpened> cardOpened = GameInfo.getCarOpend();
		if( cardOpened != null && cardOpened.size() >= 0){
			int count = 0;
			for (ResultOpenCard.CardOpened card : cardOpened){
				if(count > 2) {
					break;
				}
				String multipleAndValue =" ";
				int multiName = 45 + count;
				TextDrawable multiDrawable = (TextDrawable) getDrawableByName(multiName);
				if(multiDrawable != null){
					multipleAndValue = card.prize + "×" + card.multiple;
					multiDrawable.setText(multipleAndValue);
				}
				// _2 show the mining
				int imageId = getCardImageId(Integer.parseInt(card.cardType));
				// Inverse of cardLocation in doCollision: location 5 gives name 22.
				int nameStone = Integer.parseInt(card.card_location) + 18 - 1;
				Bitmap bitmap = getBitmap(imageId);
				LocateParams locateParams = UIManager.getLocateParams(nameStone);
				// Shown-mine slots are names 38 to 40, the names resetOneMore removes from layer
				// 3.
				int nameShowed = 38 + count;
				Drawable stone = getDrawableByName(nameStone);
				if(stone != null){
					//remove this stone,add mining
					Log.i(TAG, "resetOpenCard发现这个石头已存在，替换图片:" + nameStone);
					removeDrawablePic(2, stone);
				}
				Drawable mineShow = getDrawableByName(nameShowed);
				if(mineShow != null){
					changeDrawableImage((BlockDrawable)mineShow, bitmap);
				}else{
					BlockDrawable mineGetShow = new BlockDrawable(bitmap, this, nameShowed);
					LocateParams param  = UIManager.getLocationOfMineShowed()[count];
					addBlockDrawable(mineGetShow,param,3);
				}
				count ++;
			}
			
			TextDrawable moneyDrawable = (TextDrawable)getDrawableByName(43);
			String money = GameInfo.getTotal_money();
			
				if(!money.equals("-1")){
					moneyDrawable.setText(money);
					
				}else if (AppKernelManager.localUserInfo.getValuesum() != 0){
					money = String.valueOf(AppKernelManager.localUserInfo.getValuesum());
					moneyDrawable.setText(money);
				}
			
			this.invalidate();
			if(count == 3){
				//show congstulation layout
				fragment.addCongratulationLayout();
				GameInfo.setGameState(3);
				startCheckCollision();
			}else{
				startCheckCollision();
			}
			this.invalidate();
		}
	}

	/**
	 * Undoes all accumulated translation in one step, so later distances start from zero offset.
	 */
	public void resetUFO() {
		if(drawableUFO != null){
			drawableUFO.getMatrix().postTranslate(-offSetUFO,0);
		}
		offSetUFO = 0;
	}

	/**
	 * Restores a resumed game. resetLevel runs first to restore stones and blank the texts. Then
	 * each shown card, up to three, removes its stone and adds a new shown-mine drawable 38+count
	 * on layer 3; unlike resetOpenCard, this one never reuses an existing drawable. Money falls
	 * back to the user's value sum, or a blank when that sum is 0.
	 */
	public void resetGameContinue() {
		resetLevel();
		//show mining
		ArrayList<StateGameMiner.CardShowed> cardShowed = GameInfo.getCardShowed();
		if(cardShowed != null && cardShowed.size() > 0){
			int count = 0;
			for(StateGameMiner.CardShowed card : cardShowed){
				if(count > 2){
					Log.i(TAG, "展示矿石数超过3-------resetGameContinue()");
					break;
				}
				String multipleAndValue =" ";
				int multiName = 45 + count;
				TextDrawable multiDrawable = (TextDrawable) getDrawableByName(multiName);
				if(multiDrawable != null){
					multipleAndValue = card.prize + "×" + card.multiple;
					multiDrawable.setText(multipleAndValue);
					multiDrawable.setText(card.prize + "×" + card.multiple);
				}
				int imageId = getCardImageId(Integer.parseInt(card.cardType));
				Bitmap bitmap = getBitmap(imageId);
				int nameStone = Integer.parseInt(card.card_location) + 18 - 1;
				BlockDrawable stone = (BlockDrawable) getDrawableByName(nameStone);
				if(stone != null){
					removeDrawablePic(2, stone);
				}
				int nameShowed = 38 + count;
				BlockDrawable mineGet1 = new BlockDrawable(bitmap, this, nameShowed);
				LocateParams locateParams = UIManager.getLocationOfMineShowed()[count];
				addBlockDrawable(mineGet1, locateParams, 3);
				count ++ ;
			}
			
		}
		//resetMoney 
		String money = GameInfo.getTotal_money();
		TextDrawable moneyDrawable = (TextDrawable)getDrawableByName(43);
		if(money.equals("-1")){
			if (AppKernelManager.localUserInfo.getValuesum() != 0){
				money = String.valueOf(AppKernelManager.localUserInfo.getValuesum());
			}else {
				money = " ";
			}
		}
		moneyDrawable.setText(money);
	}

	/**
	 * Starts over at level 1: clears collected cards from GameInfo, removes shown mines 38 to 40
	 * from layer 3, and moves the UFO back.
	 */
	public void resetOneMore() {
		GameInfo.clear();//清除已采到到卡
		GameInfo.setLevel("1");//从1级别开始
		GameInfo.setInGame(true);
		
		//移除采到的
		for(int name = 38 ; name <= 40  ;name ++){
			Drawable d = getDrawableByName(name);
			if(d != null){
				removeDrawablePic(3, d);
			}
		}
		resetUFO();
		
	}

	/**
	 * Merges, then queues removal of every drawable and recycles block bitmaps. Because removals
	 * are only queued, picLayer is not modified during the iteration, and the drawables stay in
	 * picLayer until the next merge.
	 */
	public void clear() {
		update(MODE_UPDATE,0, null);
		for (int layId : picLayerId) {
			for (Drawable drawer : picLayer.get(layId)) {
				removeDrawablePic(layId,drawer);
				if(drawer instanceof BlockDrawable){
					((BlockDrawable)drawer).recycle();
				} 
			}
		}
		
	}

	//change DrawableImage
	public void changeDrawableImage(BlockDrawable d,Bitmap bitmap){
		// Ignores a null drawable or bitmap; it calls invalidate, which belongs on the UI thread,
		// unlike the postInvalidate calls from the animation threads.
		if(d != null && bitmap != null){
			d.changeBitmap(bitmap);
			invalidate();
		}
	}
	//get the CardImageId by card type
	public int getCardImageId( int  type) {
		// Maps card types 1 to 15 to mine images; any other type returns 0.
		int id = 0;
		switch (type) {
		case 1:
			
			id = R.drawable.game_miner_mine1;
			break;
		case 2:
			id = R.drawable.game_miner_mine2;
			break;
		case 3:
			id = R.drawable.game_miner_mine3;
			break;
		case 4:
			
			id = R.drawable.game_miner_mine4;
			break;
		case 5:
			id = R.drawable.game_miner_mine5;
			break;
		case 6:
			id = R.drawable.game_miner_mine6;
			break;
		case 7:
			id = R.drawable.game_miner_mine7;
			break;
		case 8:
			id = R.drawable.game_miner_mine8;
			break;
		case 9:
			
			id = R.drawable.game_miner_mine9;
			break;
		case 10:
			id = R.drawable.game_miner_mine10;
			break;
		case 11:
			id = R.drawable.game_miner_mine11;
			break;
		case 12:
			id = R.drawable.game_miner_mine12;
			break;
		case 13:
			
			id = R.drawable.game_miner_mine13;
			break;
		case 14:
			id = R.drawable.game_miner_mine14;
			break;
		case 15:
			id = R.drawable.game_miner_mine15;
			break;
		default:
			break;
		}
		return id;
		
	}
	
	/**
	 * Decoding options depend on the value UtilPhone reports. For anything other than 16 it uses
	 * 16-bit RGB_565 with purgeable, shareable input. For 16 it uses the default config with
	 * inSampleSize 2, which halves both width and height.
	 */
	public Bitmap getBitmap(int id){
		BitmapFactory.Options options = new BitmapFactory.Options();
		//设置16位bitmap
		
		if(new UtilPhone(context).getSystemVersion() != 16){
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
		}else{
			options.inSampleSize = 2;
		}
		
		// 将一个资源图片加载到Bitmap上
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id, options);
		return bitmap;
	}
	
	/**
	 * 为BlockDrawable的对象定位并加入指定层
	 * @param drawable
	 * @param param
	 * @param drawableLayer
	 */
	public void addBlockDrawable(BlockDrawable drawable,LocateParams param,int drawableLayer){
		// Positions the drawable from normalized params through UIManager, then queues it; it
		// appears after the next merge.
		UIManager.locateMoveableBlock(drawable, param);
		addDrawablePic(drawableLayer, drawable);
	}
	
	private void addLightShoot(LocateParams param,int DrawableLayer){
		BlockDrawable light = new BlockDrawable(getBitmap(R.drawable.game_miner_light_shoot), GameView.this, 37);
		addBlockDrawable(light, param, DrawableLayer); 
	}
	
	private BlockDrawable newBlockDrawable(int id,int name){
		BlockDrawable d = new BlockDrawable(getBitmap(id), GameView.this, name);
		return d;
	}

	private void addDrawablePic(int layer, Drawable pic) {
		update(MODE_ADD,layer, pic);
	}
	
	public void removeDrawablePic(int layer, Drawable pic){
		update(MODE_REMOVE,layer, pic);
	}

	/**
	 * Merges pending changes, then paints layers in ascending id order and each layer in insertion
	 * order, so later additions sit on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		update(MODE_UPDATE,0, null);
		for (int layId : picLayerId) {
			for (Drawable drawer : picLayer.get(layId)) {
				drawer.draw(canvas);
			}
		}
	}
	

	private synchronized void registerCollisionRect(Drawable drawable){
		
		// The rectangle is computed once from layout params, so later matrix moves of the drawable
		// do not change where it can be tapped.
		RectF rectF = UIManager.transformRect(UIManager.getLocateParams(drawable.getName()));
		if(collisionRect == null){
			collisionRect = new HashMap<RectF, Integer>();
		}
		collisionRect.put(rectF, drawable.getName());
	}
	
	//按层号升序插入新的层号
	private synchronized void updatePicLayerId(int id) {
		// Inserts id into the sorted array through a copy one entry longer. Entries not above id
		// keep their index, id takes the first larger slot and the rest shift right; if none is
		// larger, id goes last. Example: [1,2,5] with 3 gives [1,2,3,5], and with 6 gives
		// [1,2,5,6]. It is called only when a layer is first created, so ids never repeat.
		if (picLayerId.length != 0) {
			int[] newPicLayerId = new int[picLayerId.length + 1];
			for (int i = 0; i < picLayerId.length; i++) {
				if (id >= picLayerId[i]) {
					newPicLayerId[i] = picLayerId[i];
					if (i == picLayerId.length - 1) {
						newPicLayerId[newPicLayerId.length - 1] = id;
					}
					continue;
				}
				newPicLayerId[i] = id;
				for (int j = newPicLayerId.length - 1; j > i; j--) {
					newPicLayerId[j] = picLayerId[j - 1];
				}
				break;
			}
			picLayerId = newPicLayerId;
		} else {
			picLayerId = new int[1];
			picLayerId[0] = id;
		}
	}

	//MODE_ADD/MODE_REMOVE 暂存改动，MODE_UPDATE 时合并到 picLayer
	private synchronized void update(int mode,int layId, Drawable drawer) {
		// Synchronized on the view, so queuing from the animation threads and merging do not
		// interleave. The merge appends the additions first, creating and registering any new
		// layer, then applies the removals; layId and drawer are ignored in MODE_UPDATE.
		switch (mode) {
		case MODE_ADD:
			if (addPicLayer.get(layId) == null) {
				ArrayList<Drawable> al = new ArrayList<Drawable>();
				al.add(drawer);
				addPicLayer.put(layId, al);
			} else {
				addPicLayer.get(layId).add(drawer);
			}
			isUpdated = true;
			break;
		case MODE_REMOVE:
			
			if (removePicLayer.get(layId) == null) {
				ArrayList<Drawable> al = new ArrayList<Drawable>();
				al.add(drawer);
				removePicLayer.put(layId, al);
			} else {
				removePicLayer.get(layId).add(drawer);
			}
			isUpdated = true;
			break;
		case MODE_UPDATE:
			
			if (isUpdated) {
				Iterator<Integer> keys = addPicLayer.keySet().iterator();
				Integer id = null;
				while (keys.hasNext()) {
					id = keys.next();
					for (Drawable drawer1 : addPicLayer.get(id)) {
						if (picLayer.get(id) == null) {
							picLayer.put(id,new ArrayList<Drawable>());
							updatePicLayerId(id);
						}
						picLayer.get(id).add(drawer1);
					}
				}
				// Clearing after the merge keeps a queued change from being applied twice.
				addPicLayer.clear();
				
				keys = removePicLayer.keySet().iterator();
				while(keys.hasNext()){
					id = keys.next();
					for(Drawable drawer1 : removePicLayer.get(id)){
						if(drawer1 != null)
						picLayer.get(id).remove(drawer1);
					}
				}
				removePicLayer.clear();

				isUpdated = false;
			}
			break;

		default:
			break;
		}
		
	}

}
