/*
 * Lays out user images in a three-column waterfall inside a scroll view, and reports taps on
 * images and arrival at the top or bottom of the scroll. Callers add items one at a time with
 * initData, which uses a cached bitmap or starts an asynchronous load, then places the item in the
 * shortest column. redraw then sets the inner view's height to the tallest column and paints every
 * item. clear empties all layout state. When onTouch is installed as a touch listener, each finger
 * lift posts a delayed message that checks the scroll position and calls the matching edge
 * callback.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sina.show.english.R;
import com.sina.show.info.InfoHotUser;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFallView extends ScrollView implements View.OnTouchListener {
	
	public static final String TAG = MyFallView.class.getSimpleName();
	
	public static final int MSG_SEND = 0;
	private MyFallViewEventListener onMyFallViewEventListener;
	
	private Context context;
	private MyPicView mPicView;
	/**
	 * The handler handles the MSG_SEND posted by onTouch. It decides between bottom and top by
	 * comparing the content height with the current scroll offset plus the viewport height.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_SEND:
				// Example: content 2000 px, viewport 800 px, scrollY 1200 gives 2000 <= 2000, so
				// the bottom is reported. The top is checked only when the bottom is not reached,
				// so content shorter than the viewport reports only the bottom.
				if (mPicView.getHeight() <= getScrollY() + getHeight()) {
					if (onMyFallViewEventListener != null) {
						onMyFallViewEventListener.onMyFallViewToBottom();
					}
				} else {
					if (getScrollY() == 0) {
						if (onMyFallViewEventListener != null) {
							onMyFallViewEventListener.onMyFallViewToTop();
						}
					}
				}
				
				break;
				
			default:
				break;
			}
			
		}
	};
	
	/**
	 * One listener instance is shared. The outer view uses it for the edge callbacks and the inner
	 * picture view uses it for image taps.
	 */
	public interface MyFallViewEventListener {
		
		public void onMyFallViewToBottom();
		public void onMyFallViewToTop();
		public void onImageClicked(InfoHotUser infoFallImage);
	}
	
	/**
	 * Pixel tolerance for a tap: moving more than 30 px on either axis after the press cancels it.
	 */
	public static final int EPS_VALID = 30;
	
	public MyFallView(Context context) {
		super(context);
		
		init(context);
	}
	
	public MyFallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	/**
	 * Builds ScrollView → LinearLayout → MyPicView. A ScrollView takes a single direct child, so
	 * the picture view is wrapped in the linear layout.
	 */
	private void init(Context context) {
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(linParams);
		
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams linParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(linParams1);
		addView(layout);
		
		mPicView = new MyPicView(context);
		ViewGroup.LayoutParams grpParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPicView.setLayoutParams(grpParams);
		layout.addView(mPicView);
	}
	
	/**
	 * Stored on both views, because image taps are detected inside MyPicView and edge checks in
	 * the outer handler.
	 */
	public void setOnMyFallViewEventListener(MyFallViewEventListener onMyFallViewEventListener) {
		this.onMyFallViewEventListener = onMyFallViewEventListener;
		mPicView.setOnMyFallViewEventListener(onMyFallViewEventListener);
	}
	
	public void initData(InfoHotUser infoFallImage) {
		mPicView.initData(infoFallImage);
	}
	
	public void redraw() {
		mPicView.redraw();
	}
	
	public void clear() {
		mPicView.clear();
	}
	
	/**
	 * Paints every item itself on one canvas instead of using child views, and keeps all layout
	 * state for hit testing.
	 */
	public class MyPicView extends View {
		
		public static final int COL_COUNT = 3;
		public static final int PADDING_ROW = 10;
		public static final int PADDING_COL = 10;
		private Context context;
		/**
		 * Pixel height of the caption strip below each image (30 dip, set in init). It is also
		 * added to a column's height after each item.
		 */
		public int TEXTVIEW_HEIGHT ;
		
		public MyPicView(Context context) {
			super(context);
			
			init(context);
		}
		
		public MyPicView(Context context, AttributeSet attrs) {
			super(context, attrs);
			
			init(context);
		}
		
		/**
		 * mArrUrl, mArrRect and mArrTop are parallel lists in insertion order, read together by
		 * index in onDraw. Each key has the form uId + "_" + uPic.
		 */
		private ArrayList<String> mArrUrl;
		private ArrayList<Rect> mArrRect;
		private ArrayList<Integer> mArrTop;
		private int mColWidth;
		/**
		 * Next free y position in each column, starting at PADDING_ROW.
		 */
		private int[] mArrHeight;
		/**
		 * Maps keys to items. A key already present here makes addData skip the item as a
		 * duplicate.
		 */
		private HashMap<String, InfoHotUser> mMapImage;
		private HashMap<String, Bitmap> mMapBitmap;
		private Bitmap mBitmapDefault = BitmapFactory.decodeResource(getResources(), R.drawable.none_pic_hotuser);
		
		/**
		 * Per-column tops and keys in the order items were placed. Tap lookup uses them.
		 */
		private ArrayList<ArrayList<Integer>> mArrListTop;
		private ArrayList<ArrayList<String>> mArrListUrl;
		
		/**
		 * Stays true from a press until movement exceeds EPS_VALID. mPosX and mPosY hold the press
		 * point.
		 */
		private boolean mFlagValid;
		private int mPosX;
		private int mPosY;
		
		/**
		 * Range of item indices that onDraw paints. Both are 0 until redraw runs, so nothing is
		 * drawn before then.
		 */
		private Integer mIndexStart = 0;
		private Integer mIndexEnd = 0;
		
		private MyFallViewEventListener onMyFallViewEventListener;
		
		/**
		 * Returns true for every event so this view keeps receiving the move and up events that
		 * follow a press.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mFlagValid = true;
				mPosX = (int)event.getX();
				mPosY = (int)event.getY();
				break;
				
			case MotionEvent.ACTION_MOVE:
				
				if (mFlagValid) {
					
					// Example: press at (100,200), move to (135,200): 35 > 30, so the tap is
					// cancelled for the rest of the gesture.
					if (Math.abs(mPosX - event.getX()) > EPS_VALID || Math.abs(mPosY - event.getY()) > EPS_VALID) {
						mFlagValid = false;
					}
					
				}
				
				break;
				
			case MotionEvent.ACTION_UP:
				if (mFlagValid) {
					// Uses strict comparison, so exactly 30 px of drift is not a tap. The hit test
					// uses the press point, not the lift point.
					if (Math.abs(mPosX - event.getX()) < EPS_VALID && Math.abs(mPosY - event.getY()) < EPS_VALID) {
						onViewClick(mPosX, mPosY);
					}
				}
				
				// Reset after every lift so the next gesture starts fresh.
				mFlagValid = false;
				mPosX = -1;
				mPosY = -1;
				
				
				break;
			}
			
			return true;
		}
		
		/**
		 * Finds the column from x, then the item whose top is nearest y. If the tap is not inside
		 * that item, it tries the item above, because a tap low in a tall item can sit nearer the
		 * next item's top. Example: item 0 spans 10–270 and item 1 starts at 325. A tap at y 250
		 * is 75 px from 325 and 240 px from 10, so item 1 is picked first, misses, and item 0 is
		 * reported. Taps on a caption strip hit neither image rectangle and report nothing.
		 */
		private void onViewClick(int x, int y) {
			int col = getColFromX(x);
			
			
			// getColFromX returns -1 for taps in the gutters between columns.
			if (col != -1) {
				ArrayList<Integer> arrTop = mArrListTop.get(col);
				ArrayList<String> arrUrl = mArrListUrl.get(col);
				
				int value = Integer.MAX_VALUE;
				int result = -1;
				
				// find the item in this column whose top is closest to the tap
				for (int i = 0; i < arrTop.size(); i++) {
					int temp = Math.abs(arrTop.get(i) - y);
					if (temp < value) {
						value = temp;
						result = i;
					}
				}
				
				if (result >= 0) {
					String url = arrUrl.get(result);
					InfoHotUser info = mMapImage.get(url);
					if (info == null) {
						return;
					}
					if (info.getRect().contains(x, y)) {
						if (onMyFallViewEventListener != null) {
							onMyFallViewEventListener.onImageClicked(info);
						}
					} else {
						if (result > 0) {
							InfoHotUser infoTemp = mMapImage.get(arrUrl.get(result - 1));
							if (infoTemp.getRect().contains(x, y)) {
								if (onMyFallViewEventListener != null) {
									onMyFallViewEventListener.onImageClicked(infoTemp);
								}
							}
						}
					}
				}
			}
			
		}
		
		/**
		 * Per item it draws a shadowed box over image and caption, then the image (or a white
		 * fill), a white caption strip, the nickname and the applause text. One Paint is reused,
		 * so its colour and text size carry over from item to item.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			
			int index = mIndexStart;
			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setAntiAlias(true);
			
			for (; index < mIndexEnd; index++) {
				
				// Skips indices past the list, which happens after clear until the next redraw
				// resets mIndexEnd.
				if (mArrRect.size() <= index)
					continue;
				
				Rect rect = mArrRect.get(index);
				Bitmap bitmap = mMapBitmap.get(mArrUrl.get(index));
				
				
				InfoHotUser info = mMapImage.get(mArrUrl.get(index));

				 paint.setShadowLayer(2.0f, 2.0f, 0.0f, Color.GRAY);
				 canvas.drawRect(new Rect(rect.left, rect.top , rect.right, rect.bottom+TEXTVIEW_HEIGHT), paint);
				 paint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
				 
				// Covers a bitmap not loaded yet or recycled. The async load callback invalidates
				// the view so the real image replaces this fill.
				if (bitmap == null || bitmap.isRecycled()) {
					paint.setColor(Color.WHITE);
					canvas.drawRect(rect, paint);
				} else {
					
					canvas.drawBitmap(bitmap, null, rect, null);
					
				}
				
				paint.setColor(Color.WHITE);
				canvas.drawRect(new Rect(rect.left, rect.bottom, rect.right, rect.bottom + TEXTVIEW_HEIGHT + UtilManager.getInstance()._utilPhone.getPxFromDip(2)), paint);
				paint.setColor(Color.BLACK);
				paint.setTextSize(UtilManager.getInstance()._utilPhone.getPxFromDip(10));
				if (info != null) {
					// Integer division puts the nickname baseline about halfway down the caption:
					// with 45 px, 45 / 4 * 2 = 22. The applause text sits at the bottom of the
					// strip.
					canvas.drawText(info.getNickName(), rect.centerX(), rect.bottom + TEXTVIEW_HEIGHT / 4 * 2 , paint);
					paint.setTextSize(UtilManager.getInstance()._utilPhone.getPxFromDip(8));
					canvas.drawText(context.getString(R.string.livingmain_str_cheer) + info.getApplaud(), rect.centerX(), rect.bottom + TEXTVIEW_HEIGHT , paint);
				}
			}
			
			
		}
		
		/**
		 * Must run after items are added. The view's height becomes the tallest column so the
		 * outer scroll view can reach every item; for example, heights [400, 650, 520] give 650.
		 * Then all items are marked for drawing.
		 */
		public void redraw() {
			int colMax = getColHMax();
			int hMax = mArrHeight[colMax];

			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = hMax;
			setLayoutParams(params);
			
			mIndexStart = 0;	
			mIndexEnd = mArrUrl.size();
			
			invalidate();
		}
		
		private void setOnMyFallViewEventListener(MyFallViewEventListener onMyFallViewEventListener) {
			this.onMyFallViewEventListener = onMyFallViewEventListener;
		}
		
		/**
		 * Every column starts at PADDING_ROW, with empty per-column lists.
		 */
		private void init(Context context) {
			
			this.context = context;
			
			mArrUrl = new ArrayList<String>();
			mArrRect = new ArrayList<Rect>();
			mArrTop = new ArrayList<Integer>();
			mMapImage = new HashMap<String, InfoHotUser>();
			mMapBitmap = new HashMap<String, Bitmap>();
			
			mArrHeight = new int[COL_COUNT];
			
			mArrListTop = new ArrayList<ArrayList<Integer>>();
			mArrListUrl = new ArrayList<ArrayList<String>>();
			
			// Reads this.context, so it must come after the assignment above.
			mColWidth = getItemWidth();
			
			for (int i = 0; i < COL_COUNT; i++) {
				mArrHeight[i] = PADDING_ROW;
				
				ArrayList<Integer> temArrTop = new ArrayList<Integer>();
				ArrayList<String> temArrUrl = new ArrayList<String>();
				
				mArrListTop.add(temArrTop);
				mArrListUrl.add(temArrUrl);
			}
			
			TEXTVIEW_HEIGHT = UtilManager.getInstance()._utilPhone.getPxFromDip(30);
		}
		
		/**
		 * Places the item at the bottom of the shortest column, stores its rectangle on the item
		 * for hit tests, and records it in the flat and per-column lists.
		 */
		private void addData(InfoHotUser infoFallImage) {
			
			if (mMapImage.get(infoFallImage.getuId() + "_" + infoFallImage.getuPic()) == null) {
				
				// place the new item in the currently shortest column
				int colMin = getColHMin();
				int xLeft = getColX(colMin);
				int hCol = mArrHeight[colMin];
				int imgHeight = getItemHeight(infoFallImage.getWidth(), infoFallImage.getHeight());
				
				
				mArrUrl.add(infoFallImage.getuId() + "_" + infoFallImage.getuPic());
				mArrTop.add(hCol);
				
				Rect rect = new Rect(xLeft, hCol, xLeft + mColWidth, hCol + imgHeight);
				infoFallImage.setRect(rect);
				
				mArrRect.add(rect);
				mMapImage.put(infoFallImage.getuId() + "_" + infoFallImage.getuPic(), infoFallImage);
				
				mArrListTop.get(colMin).add(hCol);
				mArrListUrl.get(colMin).add(infoFallImage.getuId() + "_" + infoFallImage.getuPic());
				
				// Example: top 10, image 200 px, caption 90 px gives a next top of 10 + 200 + 10 +
				// 90 = 310.
				mArrHeight[colMin] = hCol + imgHeight + PADDING_ROW + TEXTVIEW_HEIGHT;
				
			}
			
		}
		
		/**
		 * Places the item right away, whether or not its bitmap is ready. The async callback files
		 * the bitmap under the same key and repaints.
		 */
		public void initData(final InfoHotUser infoFallImage) {
			
			Bitmap bitmap = UtilImage.getBitmap(infoFallImage.getuPic(), "/hotuser");
			
			if (bitmap == null) {
				final String imagePath = infoFallImage.getuId() + "_" + infoFallImage.getuPic();
				
				UtilImage.getBitmap(infoFallImage.getuPic(), "/hotuser", new UtilImage.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap bmp, String imageUrl) {
						
						mMapBitmap.put(imagePath, bmp);
						
						invalidate();
					}
				}, context);
			} else {
				
				mMapBitmap.put(infoFallImage.getuId() + "_" + infoFallImage.getuPic(), bitmap);
			}
			
			addData(infoFallImage);
		}
		
		/**
		 * Rebuilds empty per-column lists and resets heights so the next items start at the top.
		 * mIndexEnd is left as is; onDraw's size check covers that.
		 */
		public void clear() {
			mArrUrl.clear();
			mArrRect.clear();
			mArrTop.clear();
			mMapImage.clear();
			
			mMapBitmap.clear();
			
			mArrListTop.clear();
			mArrListUrl.clear();
			
			for (int i = 0; i < COL_COUNT; i++) {
				mArrHeight[i] = PADDING_ROW;
				
				ArrayList<Integer> temArrTop = new ArrayList<Integer>();
				ArrayList<String> temArrUrl = new ArrayList<String>();
				
				mArrListTop.add(temArrTop);
				mArrListUrl.add(temArrUrl);
			}
		}
		
		/**
		 * Ties go to the lowest index.
		 */
		private int getColHMax() {
			
			int colIndex = 0;
			
			for (int i = 1; i < COL_COUNT; i++) {
				if (mArrHeight[i] > mArrHeight[colIndex]) {
					colIndex = i;
				}
			}
			
			return colIndex;
		}
		
		/**
		 * Ties go to the lowest index, so from an empty layout the first three items land in
		 * columns 0, 1 and 2 in that order.
		 */
		private int getColHMin() {
			int colIndex = 0;
			
			for (int i = 1; i < COL_COUNT; i++) {
				if (mArrHeight[i] < mArrHeight[colIndex]) {
					colIndex = i;
				}
			}
			
			return colIndex;
		}
		
		/**
		 * Bounds are strict. With mColWidth 346 and padding 10, column 1 accepts x from 367 to
		 * 711; anything in a gutter gives -1.
		 */
		private int getColFromX(int x) {
			
			int i = -1;
			
			if (x > PADDING_COL && x < mColWidth + PADDING_COL) {
				i = 0;
			} else if (x > mColWidth + PADDING_COL * 2 && x < (mColWidth + PADDING_COL) * 2) {
				i = 1;
			} else if (x > mColWidth * 2 + PADDING_COL * 3 && x < (mColWidth + PADDING_COL) * 3) {
				i = 2;
			}
			return i;
		}
		
		private int getColX(int colIndex) {
			// Example: column 2 with width 346 starts at (346 + 10) * 2 + 10 = 722.
			return (mColWidth + PADDING_COL) * colIndex + PADDING_COL;
		}
		
		private int getItemWidth() {
			// Example: a 1080 px screen gives (1080 - 40) / 3 = 346, rounded down by integer
			// division.
			int width = context.getResources().getDisplayMetrics().widthPixels;
			return (width - PADDING_COL * (COL_COUNT + 1)) / 3;
		}
		
		/**
		 * Scales an image's height to the column width.
		 */
		private int getItemHeight(int width, int height) {
			// Keeps the aspect ratio: a 600×900 image in a 346 px column is 346 / 600 * 900 = 519
			// px tall.
			return (int)(1.0 * mColWidth / width * height);
		}
		
	}
	

	
	/**
	 * Fires after the scroll view's own handling. The check runs 200 ms after the lift, and
	 * returning false leaves the event to ScrollView.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			myHandler.sendMessageDelayed(myHandler.obtainMessage(MSG_SEND), 200);
			break;

		default:
			break;
		}

		return false;
	}

}
