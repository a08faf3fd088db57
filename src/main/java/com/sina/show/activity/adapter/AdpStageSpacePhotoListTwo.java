/*
 * Pages a list of photo entries in a ViewPager, one page per entry, each page holding a centred
 * DragImageView over a progress spinner. instantiateItem starts an asynchronous ImageLoader
 * request for the entry's photo path, and the loader callbacks show and hide that page's spinner.
 * A global-layout listener on each page hands the page's image view the screen width and the
 * screen height less the status bar height. The status bar height lives in one field shared by all
 * pages. Tapping any page's image slides the shared title bar out when it is shown and back in
 * when it is not.
 */
package com.sina.show.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sina.show.activity.custom.DragImageView;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageSpacePhotoDetailListItem;
import com.sina.show.util.PhotoAnimations;

import java.util.List;

public class AdpStageSpacePhotoListTwo extends PagerAdapter {

	private Context mContext;
	private Activity activity;
	private List<InfoStageSpacePhotoDetailListItem> photoDetailListItems;
	private DisplayImageOptions options;
	private LayoutInflater inflater;

	private ViewTreeObserver viewTreeObserver;
	private ImageLoader imageLoader;
	/**
	 * Holds only the view of the most recently instantiated page, because instantiateItem
	 * overwrites it each time; per-page work uses a captured local instead.
	 */
	DragImageView imageView;

    private LinearLayout mLlTitle;
    /**
     * Status bar height in pixels, shared by every page; 0 means it has not been read yet.
     */
    private int state_height;

	/**
	 * Full display size from the constructor; the height still includes the status bar, which is
	 * subtracted when sizes are handed to a page.
	 */
	protected int mScreenWidth;
	protected int mScreenHeight;

	public AdpStageSpacePhotoListTwo(Context context, Activity activity,
			List<InfoStageSpacePhotoDetailListItem> list,
			DisplayImageOptions options, LinearLayout mLlTitle) {
		super();
		this.mContext = context;
		this.activity = activity;
		this.photoDetailListItems = list;
		this.options = options;
		inflater = LayoutInflater.from(mContext);
		this.mLlTitle = mLlTitle;
		
		
		DisplayMetrics metric = new DisplayMetrics();
		// Needs a non-null activity, since the metrics come from its window manager; a null
		// activity throws NullPointerException here.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// The list is the caller's own reference, so page count follows any later changes the
		// caller makes to it.
		return photoDetailListItems.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// Not attached on inflate, because the layout is added to the pager explicitly at the end
		// of this method.
		View imageLayout = inflater.inflate(
				R.layout.stage_photo_list_item_two, view, false);

		FrameLayout frameLayout = (FrameLayout) imageLayout
				.findViewById(R.id.fl_stage_photo_list_item_pager);
		imageView = (DragImageView) imageLayout.findViewById(R.id.drag_image);
		FrameLayout.LayoutParams imagFrmLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imagFrmLp.gravity = Gravity.CENTER;
		imageView.setLayoutParams(imagFrmLp);

		imageView.setmActivity(activity);

		// A new spinner per page, captured by that page's loader callbacks.
		final ProgressBar spinner = new ProgressBar(mContext);
		FrameLayout.LayoutParams tFrmLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tFrmLp.gravity = Gravity.CENTER;
		frameLayout.addView(spinner, tFrmLp);

		// the field is reassigned for every page, so keep this page's view
		final DragImageView pageImageView = imageView;
		imageLoader = ImageLoader.getInstance();
		// Asynchronous load; position must lie in 0 to getCount()-1, or get throws
		// IndexOutOfBoundsException.
		imageLoader.displayImage(photoDetailListItems.get(position)
				.getPhoto_path(), imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// The toast text follows the failure type, for example DECODING_ERROR
						// gives "Image can't be decoded".
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						}
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
								.show();

						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
						System.out
								.println("imageUri======================="
										+ imageUri);
						// Sets the bitmap on the captured view of this page, not on the shared
						// field, which may already point at a later page.
						pageImageView.setImageBitmap(loadedImage);

					}
				});
		
		// The listener uses pageImageView, so screen sizes reach the view of this page.
		viewTreeObserver = imageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// state_height is shared by all pages, so only the first layout that finds
						// it at zero reads it; if the status bar top reads as zero the check
						// runs again on the next layout. Every page still gets the sizes.
						if (state_height == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							activity.getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
						}

						// Example: a 1920-pixel display with a status bar top of 75 gives
						// setScreen_H(1845).
						pageImageView
								.setScreen_H(mScreenHeight - state_height);
						pageImageView.setScreen_W(mScreenWidth);

					}
				});

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isShown picks the direction, so each tap toggles the bar.
				if (mLlTitle.isShown()) {
					System.out.println("**********************************"+mLlTitle.isShown());
					PhotoAnimations.startTopOutAnimation(mLlTitle);
				} else {
					PhotoAnimations.startTopInAnimation(mLlTitle);
				}
			}
		});
		

		((ViewPager) view).addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null keeps no adapter state across recreation; restoreState likewise ignores
		// what it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@SuppressWarnings("unused")
	private float getScale(Bitmap bitmap) {
		float mScale;

		float mScaleX = mScreenWidth * 1.0f / bitmap.getWidth();
		float mScaleY = mScreenHeight * 1.0f / bitmap.getHeight();
		mScale = Math.min(mScaleX, mScaleY);
		return mScale;

	}
}
