/*
 * Draws layered Drawables for the level-choosing screen. Adds and removes are queued into pending
 * per-layer maps by the synchronized update method and are merged into the drawn map only at the
 * start of onDraw, so the drawn lists change only inside onDraw. Layer ids are kept in ascending
 * order and painted in that order, so higher ids end up on top. Nothing appears until init builds
 * the bitmap blocks from UIManager.
 */
package com.sina.show.activity.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sina.show.manager.UIManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseLevelView extends View {
	private HashMap<Integer, ArrayList<Drawable>> picLayer = new HashMap<Integer, ArrayList<Drawable>>(); // 最终绘制的Map
	private HashMap<Integer, ArrayList<Drawable>> addPicLayer = new HashMap<Integer, ArrayList<Drawable>>(); // 需要在OnDraw方法添加的Map
	private HashMap<Integer, ArrayList<Drawable>> removePicLayer = new HashMap<Integer, ArrayList<Drawable>>(); // 需要在OnDraw方法移除的Map
	/**
	 * Ids of the layers present in picLayer, sorted ascending; this is the drawing order.
	 */
	private int[] picLayerId = new int[0];  
	private Context context;
	private Paint paint;    
	private static final int MODE_ADD = 0;
	private static final int MODE_REMOVE = 1;
	private static final int MODE_UPDATE = 2;
	/**
	 * Set when any add or remove is pending; cleared once onDraw merges them.
	 */
	private boolean isUpdated;
	private boolean ifCheckCollision = true; // 是否检查碰撞
	/**
	 * Created on the first registration; maps each registered block's screen rectangle to the
	 * block.
	 */
	private HashMap<RectF, Drawable> collisionRect; // 检查碰撞的register
	public ChooseLevelView(Context context) {
		super(context);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	public ChooseLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ChooseLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	
	/**
	 * 初始化所有Drawable
	 */
	public void init(){
		initBlockDrawables();
		initTextDrawables();
	}
	
	private void initBlockDrawables(){
		ArrayList<Integer> baseDrawables = UIManager.getBaseChooseLevelDrawables();
		for(int name : baseDrawables){
			Bitmap bitmap = getBitmap(UIManager.getImageID(name));
			BlockDrawable backGround = new BlockDrawable(bitmap, this, name);
			UIManager.locateBlock(backGround);
			addDrawablePic(UIManager.getLayerId(name),backGround);
			// Only names 34 through 36 get a collision rectangle.
			if(name >= 34 && name <= 36){
				registerCollisionRect(backGround);
			}
		}
	}
	
	private void initTextDrawables(){
		
	}
	
	
	/**
	 * 结束所有的CheckCollision
	 */
	public void stopCheckCollision(){
		if(ifCheckCollision){
			ifCheckCollision = false;
		}
	}

	/**
	 * Decodes a fresh bitmap on every call; nothing here caches it.
	 */
	public Bitmap getBitmap(int id){
		Resources res = getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(res, id);
		return bitmap;
	}
	
	public void removeDrawablePic(int layer , Drawable pic ){
		update(MODE_REMOVE,layer,pic);
	}
	public void addDrawablePic(int layer , Drawable pic){
		update(MODE_ADD,layer,pic);
	}
	

	// 按升序插入新的层id
	private void updatePicLayerId(int id){
		// Builds a copy one longer: ids before the first larger one are copied, the new id takes
		// that slot, and the rest shift right. For [1,3,5] and 4: at i=2, 4<5, so slot 2 gets 4
		// and slot 3 gets 5, giving [1,3,4,5]. If none is larger, the id is appended when the last
		// index is copied.
		if(picLayerId.length!=0){
			int[] newPicLayerId = new int[picLayerId.length+1];
			for(int i=0;i<picLayerId.length;i++){
				if(id<picLayerId[i]){
					newPicLayerId[i] = id;
					for(int j=newPicLayerId.length-1;j>i;j--){
						newPicLayerId[j] = picLayerId[j-1];
					}
					break;
				}else{
					newPicLayerId[i] = picLayerId[i];
					if(i==picLayerId.length-1){
						newPicLayerId[newPicLayerId.length-1] = id;
					}
				}
			}
			picLayerId = newPicLayerId;
		}else{
			picLayerId = new int[1];
			picLayerId[0] = id;
		}
	}
	
	
	
	
	private void registerCollisionRect(Drawable drawable) {
		RectF rectF = UIManager.transformRect(UIManager.getLocateParams(drawable.getName()));
		if(collisionRect==null){
			collisionRect = new HashMap<RectF, Drawable>();
		}
		collisionRect.put(rectF, drawable);
	}
	
	/**
	 * Synchronized so queuing from other threads and the merge in onDraw never interleave; layId
	 * and drawer are unused in MODE_UPDATE.
	 */
	private synchronized void update(int mode,int layId,Drawable drawer){
		switch (mode) {
		case MODE_ADD:
			if(addPicLayer.get(layId)==null){
				ArrayList<Drawable> al = new ArrayList<Drawable>();
				al.add(drawer);
				addPicLayer.put(layId, al);
			}else{
				addPicLayer.get(layId).add(drawer);
			}
			isUpdated = true;
			break;
		case MODE_REMOVE:
			if(removePicLayer.get(layId)==null){
				ArrayList<Drawable> al = new ArrayList<Drawable>();
				al.add(drawer);
				removePicLayer.put(layId, al);
			}else{
				removePicLayer.get(layId).add(drawer);
			}
			isUpdated = true;
			break;
		case MODE_UPDATE:
			// Adds are merged before removes, so a drawable queued for both ends up removed. A
			// layer id enters picLayerId only when its list is first created, so it holds no
			// duplicates.
			if(isUpdated){
				for(Integer id: addPicLayer.keySet()){
					for(Drawable drawer1:addPicLayer.get(id)){
						if(picLayer.get(id)==null){
							picLayer.put(id, new ArrayList<Drawable>());
							updatePicLayerId(id);
						}
						picLayer.get(id).add(drawer1);
					}
				}
				addPicLayer.clear();
				for(Integer id: removePicLayer.keySet()){
					for(Drawable drawer1:removePicLayer.get(id)){
						picLayer.get(id).remove(drawer1);
					}
				}
				removePicLayer.clear();
				isUpdated = false;
			}
			break;
		}
	}
	
	protected void onDraw(Canvas canvas) {
        // Merge pending changes first so this frame reflects every add and remove queued so far.
        update(MODE_UPDATE,0,null);
        for(int i:picLayerId){
        	for(Drawable drawer: picLayer.get(i)){
        		drawer.draw(canvas);
        	}
        }
    };
}
