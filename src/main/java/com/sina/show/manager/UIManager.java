/*
 * A static registry for the miner game screen. It maps integer drawable ids to a position and
 * size, a layer number and an image resource id, and it also holds fixed position arrays for the
 * mine slots, money/level text and multiples. initUI must run before any getter or locate call,
 * since every collection starts as null; clear nulls them all again. Positions are fractions of
 * screen width and height, and the locate methods turn them into pixels by scaling and then
 * translating a drawable's Matrix.
 */
package com.sina.show.manager;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.sina.show.activity.view.BlockDrawable;
import com.sina.show.activity.view.Drawable;
import com.sina.show.activity.view.LocateParams;
import com.sina.show.english.R;
import com.sina.show.util.UtilGameMiner;

import java.util.ArrayList;
import java.util.HashMap;

public class UIManager {

	/** 坐标集合 */
	private static HashMap<Integer, LocateParams> locations;

	/** 层级集合 */
	private static HashMap<Integer, Integer> drawableLayerID;

	/** 图片ID集合 */
	private static HashMap<Integer, Integer> imageOfDrawable;

	/** 基本drawable集合 */
	private static ArrayList<Integer> baseDrawables;
	/** 选关界面的基本drawable集合 */
	private static ArrayList<Integer> baseChooseLevelDrawables;

	/** 钱和显示关数的坐标 */
	private static LocateParams[] locationOfMoneyAndLevelText;
	/** 倍数显示的坐标 */
	private static LocateParams[] locationOfMultiples;

	/** 选关界面关卡数的drawable集合 */
	private static ArrayList<Integer> baseChooseLevelTextDrawables;

	/** 被开采显示矿产的区域 */
	private static LocateParams locationOfMineShowed[];

	/**
	 * 定位移动的矿石到指定位置
	 */
	public static void locateMoveableBlock(BlockDrawable drawable, LocateParams locateParams) {
		// Unlike locateBlock, the target rectangle comes from the caller instead of the locations
		// map. Scaling runs before translating, so the pixel offset is not multiplied by the scale
		// factors.
		Matrix matrix = drawable.getMatrix();
		Bitmap bitmap = drawable.getBitmap();

		scale(matrix, bitmap, locateParams);
		setStart(matrix, locateParams);

		// update runs only after both post operations, so the drawable sees the final combined
		// transform.
		drawable.update();
	}

	/**
	 * 初始化矿产 设置坐标和层级
	 */
	public static void initUI() {

		// Each call builds fresh collections, so calling initUI again discards everything
		// registered earlier.
		locations = new HashMap<>();
		drawableLayerID = new HashMap<>();
		imageOfDrawable = new HashMap<>();
		baseDrawables = new ArrayList<>();
		baseChooseLevelDrawables = new ArrayList<>();

		// 添加背景图片ID以及层级并对添加对应图片
		int Id = 11;
		// The background, id 11, is registered by hand with the same effect addBaseUI would have:
		// the full screen (0,0,1,1) on layer 0.
		baseDrawables.add(Id);
		locations.put(Id, new LocateParams(0f, 0f, 1f, 1f));
		drawableLayerID.put(Id, 0);
		imageOfDrawable.put(Id, R.drawable.game_miner_background);
		// 初始化宝石

		addBaseUI(18, 0.4391f, 0.034f, 0.1046f, 0.0402f, 2, R.drawable.game_miner_mine_copper);
		// Arguments are top, left, width, height, layer, image. For example, id 19 starts 46.84%
		// of the screen height down and 30.31% of the width across.
		addBaseUI(19, 0.4684f, 0.3031f, 0.1718f, 0.0652f, 2, R.drawable.game_miner_mine_copper);
		addBaseUI(20, 0.4391f, 0.7281f, 0.1718f, 0.0652f, 2, R.drawable.game_miner_mine_copper);
		addBaseUI(21, 0.5413f, 0.1625f, 0.1718f, 0.0652f, 2, R.drawable.game_miner_mine_copper);
		addBaseUI(22, 0.5532f, 0.5531f, 0.1046f, 0.0402f, 2, R.drawable.game_miner_mine_copper);
		addBaseUI(23, 0.6804f, 0.034f, 0.1718f, 0.0652f, 2, R.drawable.game_miner_mine_copper);
		addBaseUI(24, 0.6326f, 0.3593f, 0.1718f, 0.0652f, 2, R.drawable.game_miner_mine_copper);
		addBaseUI(25, 0.6847f, 0.6281f, 0.1718f, 0.0652f, 2, R.drawable.game_miner_mine_copper);
		addBaseUI(26, 0.5989f, 0.8156f, 0.1718f, 0.0652f, 2, R.drawable.game_miner_mine_copper);

		// 飞碟
		addBaseUI(27, 0.1413f, 0.3293f, 0.2562f, 0.1097f, 3, R.drawable.game_miner_ufo);

		// 底部背景
		addBaseUI(28, 0.826f, 0.0f, 1f, 0.1718f, 1,
				R.drawable.game_miner_bottom_opend_blue);

		// 矿车选择
		addBaseUI(31, 0.8434f, 0.1859f, 0.1984f, 0.138f, 2,
				R.drawable.game_miner_bottom_opend_black);
		addBaseUI(32, 0.8434f, 0.4062f, 0.1984f, 0.138f, 2,
				R.drawable.game_miner_bottom_opend_black);
		addBaseUI(33, 0.8434f, 0.6234f, 0.1984f, 0.138f, 2,
				R.drawable.game_miner_bottom_opend_black);

		// 等级字显示
		addBaseUI(42, 0.0587f, 0.0375f, 0.2859f, 0.0565f, 4,
				R.drawable.game_miner_bottom_gold_level);
		// Id 42 is added before 41, so baseDrawables lists 42 ahead of 41. Anyone iterating the
		// list sees that order.
		addBaseUI(41, 0.1163f, 0.0375f, 0.2859f, 0.0565f, 4,
				R.drawable.game_miner_bottom_level_copper);

		// 被开采显示矿产的区域位置
		locationOfMineShowed = new LocateParams[3];
		// 第一个格子
		locationOfMineShowed[0] = new LocateParams(0.8597f, 0.21875f, 0.1468f, 0.0847f);
		// 第二个格子
		locationOfMineShowed[1] = new LocateParams(0.8597f, 0.4375f, 0.1468f, 0.0847f);
		// 第三个格子
		locationOfMineShowed[2] = new LocateParams(0.8597f, 0.6546f, 0.1468f, 0.0847f);

		/*****************************************
		 * 写死的钱和关数显示位置
		 */
		locationOfMoneyAndLevelText = new LocateParams[2];
		// 第一个钱
		locationOfMoneyAndLevelText[0] = new LocateParams(0.0695f, 0.121875f, 0.178125f, 0.021f);
		// 第二个关数
		locationOfMoneyAndLevelText[1] = new LocateParams(0.1315f, 0.121875f, 0.178125f, 0.021f);
		/*****************************************
		 * 透明数字显示位置
		 */
		locationOfMultiples = new LocateParams[3];
		// 第一个块的数字显示位置
		locationOfMultiples[0] = new LocateParams(0.9402f, 0.20625f, 0.15625f, 0.0282f);
		// 第二个块数字显示位置
		locationOfMultiples[1] = new LocateParams(0.9402f, 0.4328f, 0.15625f, 0.0282f);
		// 第三个块数字显示位置
		locationOfMultiples[2] = new LocateParams(0.9402f, 0.65f, 0.15625f, 0.0282f);
		

	}

	/**
	 * 添加基础UI
	 */
	private static void addBaseUI(int id, float marginTop, float marginLeft, float width, float height, int layoutID,
			int imageID) {
		// The id is appended to the list without a check. A duplicate id would appear twice in
		// baseDrawables, while each map keeps only the last values.
		baseDrawables.add(id);
		locations.put(id, new LocateParams(marginTop, marginLeft, width, height));
		drawableLayerID.put(id, layoutID);
		imageOfDrawable.put(id, imageID);

	}

	public static ArrayList<Integer> getBaseChooseLevelDrawables() {
		// Returns the live list, not a copy, so a caller's changes alter the registry.
		return baseChooseLevelDrawables;
	}

	public static LocateParams getLocateParams(Integer key) {
		// Returns null for an id that initUI never registered.
		return locations.get(key);
	}

	public static int getImageID(int key) {
		// The map value is unboxed to int, so an unregistered key throws NullPointerException
		// instead of returning a default.
		return imageOfDrawable.get(key);
	}

	public static ArrayList<Integer> getBaseDrawable() {
		return baseDrawables;
	}

	public static Integer getLayerId(int key) {
		// Keeps the Integer boxed, so a missing key yields null rather than throwing.
		return drawableLayerID.get(key);
	}

	/** 返回钱和关数显示坐标对象 */
	public static LocateParams[] getLocationOfMoneyAndLevelText() {
		// Index 0 is the money position and index 1 is the level-number position. The array itself
		// is shared with callers.
		return locationOfMoneyAndLevelText;
	}

	/** 返回显示倍数的位置 */
	public static LocateParams[] getLocationOfMultiples() {
		return locationOfMultiples;
	}

	/** 被开采显示矿产的区域坐标 */
	public static LocateParams[] getLocationOfMineShowed() {
		return locationOfMineShowed;
	}

	public static void locateBlock(Drawable drawable) {

		// Throws ClassCastException if the drawable is not a BlockDrawable.
		locateBlockDrawable((BlockDrawable) drawable);
	}

	/**
	 * transform RectF according to LocateParams
	 */
	public static RectF transformRect(LocateParams locateParams) {
		// On a 1080x1920 screen, id 18 (top 0.4391, left 0.034, width 0.1046, height 0.0402) gives
		// left 36.72, top 843.07, right 149.69 and bottom 920.26.
		float left = locateParams.marginLeft * UtilGameMiner.getScreenWidth();
		float top = locateParams.marginTop * UtilGameMiner.getScreenHeight();

		float right = left + locateParams.width * UtilGameMiner.getScreenWidth();
		float bottom = top + locateParams.height * UtilGameMiner.getScreenHeight();

		return new RectF(left, top, right, bottom);
	}

	public static void clear() {

		// After clear, getLocateParams, getImageID and getLayerId throw NullPointerException, and
		// the array and list getters return null, until initUI runs again.
		if (locations != null) {
			if (locations.size() > 0) {
				locations.clear();

			}
			locations = null;
		}

		if (drawableLayerID != null) {
			if (drawableLayerID.size() > 0) {
				drawableLayerID.clear();

			}
			drawableLayerID = null;
		}

		if (imageOfDrawable != null) {
			if (imageOfDrawable.size() > 0) {
				imageOfDrawable.clear();
			}
			imageOfDrawable = null;
		}

		if (baseDrawables != null) {
			if (baseDrawables.size() > 0) {
				baseDrawables.clear();
			}
			baseDrawables = null;
		}

		if (baseChooseLevelDrawables != null) {
			if (baseChooseLevelDrawables.size() > 0) {
				baseChooseLevelDrawables.clear();
			}
			baseChooseLevelDrawables = null;
		}

		if (locationOfMoneyAndLevelText != null) {
			locationOfMoneyAndLevelText = null;
		}

		if (locationOfMultiples != null) {
			locationOfMultiples = null;
		}

		if (baseChooseLevelTextDrawables != null) {
			if (baseChooseLevelTextDrawables.size() > 0) {
				baseChooseLevelTextDrawables.clear();
			}
			baseChooseLevelTextDrawables = null;
		}

		if (locationOfMineShowed != null) {
			locationOfMineShowed = null;
		}

	}

	private static void locateBlockDrawable(BlockDrawable drawable) {
		Matrix matrix = drawable.getMatrix();
		Bitmap bitmap = drawable.getBitmap();
		// The drawable's name must equal one of the Integer ids registered by initUI. Otherwise
		// the lookup returns null and the scale step throws.
		LocateParams locateParams = locations.get(drawable.getName());

		scale(matrix, bitmap, locateParams);
		setStart(matrix, locateParams);

		drawable.update();
	}

	private static Matrix setStart(Matrix matrix, LocateParams locateParams) {
		float x = locateParams.marginLeft * UtilGameMiner.getScreenWidth();
		float y = locateParams.marginTop * UtilGameMiner.getScreenHeight();
		// postTranslate appends to whatever the matrix already holds, so earlier transforms on the
		// matrix remain in effect.
		matrix.postTranslate(x, y);
		return matrix;
	}

	private static Matrix scale(Matrix matrix, Bitmap bitmap, LocateParams locateParams) {
		// Converts the fractional width and height into pixel sizes, which then become target
		// sizes against the bitmap's own dimensions.
		return scale(matrix, locateParams.width * UtilGameMiner.getScreenWidth(),
				locateParams.height * UtilGameMiner.getScreenHeight(), bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * 设置图片的缩放
	 */
	private static Matrix scale(Matrix matrix, float drawableWidth, float drawableHeight, float imageWidth,
			float imageHeight) {
		// For a target of 0.1718 × 1080 = 185.54 px and a 100 px wide bitmap, widthRatio is 1.855.
		// A zero bitmap dimension makes the ratio infinite.
		float widthRatio = drawableWidth / imageWidth;
		float heightRatil = drawableHeight / imageHeight;
		matrix.postScale(widthRatio, heightRatil);
		return matrix;
	}
}
