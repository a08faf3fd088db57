/*
 * Shows one mic slot's video full screen, with the slot index taken from the "id" extra. onResume
 * registers mHandler with TaskManager and opens the slot's video; onStop closes it unless goBack
 * has already started finishing. Frames arrive as message 355 carrying an int pixel buffer and its
 * size; each becomes an RGB_565 bitmap in mImageVideo, and earlier frames are recycled. Message
 * 359 refreshes the placeholder image and, when a speaker sits on the slot, closes and recreates
 * its mic. A tap on the image or the back key finishes with result code 2.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilNet;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

import norvitec.info.MicInfo;
import norvitec.info.SpeakerInfo;

public class RoomVideoFullActivity extends BaseActivity implements BaseInterface,View.OnClickListener {

	private static final int MSG_VIDEO = 10;
	private static final String TAG  = RoomVideoFullActivity.class.getSimpleName();
	/**
	 * Set by goBack so that onStop skips closeVideo and onResume does not reopen the video.
	 */
	private boolean isFinishing = false;
	
	private Context 		_context;
	private ProgressDialog 	_dialog;
	private ImageView 		mImageVideo;
	private ProgressBar 	mPrgVideo;
	
	private int  mVideoCurrent;
	/**
	 * After each shown frame this holds only that frame's bitmap, so earlier ones can be recycled.
	 */
	private ArrayList<SoftReference<Bitmap>> mCacheBmp = new ArrayList<SoftReference<Bitmap>>();
	//==========================================================================================
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_video_full);
		getWindow().getDecorView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));

		// Passing the same value as flag and mask sets only that bit and leaves the other window
		// flags unchanged.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initVars();
		initComponent();
		loadData();
	};

	@Override
	public void initVars() {
		_context 	 = this;
		mVideoCurrent= 0;
		isFinishing=false;

		Bundle data = getIntent().getExtras();
		if(data!=null){
			// Without extras the slot stays 0.
			mVideoCurrent = data.getInt("id");
		}
	}

	@Override
	public void initComponent() {
		mImageVideo = (ImageView) findViewById(R.id.room_video_full_img);
		mImageVideo.setOnClickListener(this);

		mPrgVideo     = (ProgressBar) findViewById(R.id.room_video_full_prg);
	}

	@Override
	public void loadData() {}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is registered before openVideo so that frames for the opened slot reach this
		// activity.
		TaskManager.roomInitHandler(mHandler);
		if(!isFinishing){
			openVideo(mVideoCurrent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(!isFinishing){
			closeVideo(mVideoCurrent);
		}
	}

	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		boolean ret = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	};

	@Override
	public void goBack() {
		clear();
		isFinishing=true;
		// The result is set before finish so the caller receives 2.
		this.setResult(2);
		this.finish();
	}

	@Override
	public void clear() {
		_dialog = null;
	}

	//==========================================================================================
	private void closeVideo(int pMic){
		TaskManager.meidaCloseVideo(pMic);
	}

	private void openVideo(int pMic){
		TaskManager.meidaOpenVideo(pMic);
	}

	private void setVideoName(){
		// Runs only when the mic list is non-empty. It updates the placeholder when the current
		// slot has a speaker.
		if(AppKernelManager.localUserInfo.getInfoRoom().getMicList().size()>0){
			MicInfo    microphone=(MicInfo) AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(mVideoCurrent);
			SpeakerInfo speaker  =microphone.getmSpeaker();
			if(speaker!=null){
				long userID = speaker.getMi64SpeakerUserID();
				setImageViewForNoVideo(mVideoCurrent);
			}
		}
	}
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data   = msg.getData();
			// Every message first closes any showing dialog.
			if (_dialog != null && _dialog.isShowing()) _dialog.dismiss();
			switch (msg.what) {

			case 355:
				if(data!=null){
					int mIndexMic=0;
					int iWidth=0,iHeight=0;

					// One int per pixel. createBitmap needs at least width times height entries;
					// for example, 320 by 240 needs 76800.
					int[] videoBuf=data.getIntArray("videoBuffer");
					/*
					 * 麦序索引
					 */
					mIndexMic	=data.getInt("index");
					iWidth  	=data.getInt("width");
					iHeight 	=data.getInt("height");

					/**
					 * 设置主播视频
					 */
					if(mIndexMic==mVideoCurrent){
						Bitmap tVideoBmp = Bitmap.createBitmap(videoBuf,iWidth,iHeight,Bitmap.Config.RGB_565);
						if(mImageVideo!=null){
							mImageVideo.setImageBitmap(tVideoBmp);
							if(mPrgVideo!=null && mPrgVideo.isShown()) mPrgVideo.setVisibility(View.GONE);
							// Every older bitmap is recycled and removed before the new frame is
							// stored, so only the displayed frame stays alive.
							Iterator<SoftReference<Bitmap>> cacheIterator = mCacheBmp.iterator();
							while(cacheIterator.hasNext()){
								SoftReference<Bitmap> tSoft = cacheIterator.next();
								if(tSoft!=null){
									if(tSoft.get()!=null)
										tSoft.get().recycle();
									cacheIterator.remove();
								}
							}
							mCacheBmp.add(new SoftReference<Bitmap>(tVideoBmp));
						}
					}
				}
				break;

			case 359:
				//+++++++++++++++++++++++++++++++++++++++++++++++++++
				setVideoName();

				// Indexes the mic list directly by mVideoCurrent, so the list must contain that
				// slot.
				MicInfo microphone = (MicInfo) AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(mVideoCurrent);
				SpeakerInfo speaker= microphone.getmSpeaker();
				if(speaker!=null){
					// ----------------------------------------------------------------------
					int mic=mVideoCurrent;
					// Closing comes before creating, so the slot's mic is rebuilt from scratch.
					TaskManager.mediaCloseMic(mic);
					TaskManager.meidaCreateMic(mic);
				}
				break;

			default:
				break;
			}
		}
	};
	private boolean isValidUser(int pMic){
		boolean isValid=false;

		// Returns false when mVideoCurrent lies beyond the mic list. Otherwise it tests the user
		// id of the speaker on slot pMic.
		if(mVideoCurrent<AppKernelManager.localUserInfo.getInfoRoom().getMicList().size()){
			MicInfo    microphone = (MicInfo) AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(pMic);
			SpeakerInfo speaker   = microphone.getmSpeaker();
			long userID = speaker.getMi64SpeakerUserID();
			isValid 	= isValidUser(userID);
		}

		return isValid;
	}
	private boolean isValidUser(long pUserId){
		boolean isValid=false;

		// Ids 0, 8001, 8002 and 8003 count as no user. For example, 8002 gives false and 12345
		// gives true.
		if(pUserId!=0 && pUserId!=8001 && pUserId!=8002 && pUserId!=8003)
			isValid=true;

		return isValid;
	}
	/**
	 * 麦上没有主播时处理
	 */
	private void setImageViewForNoVideo(int pPos){
		// The spinner is hidden when the current slot has no valid user.
		if(!isValidUser(pPos)){
			if(pPos==mVideoCurrent && mPrgVideo!=null && mPrgVideo.isShown()){
				mPrgVideo.setVisibility(View.GONE);
			}
		}
		// The audio-only icon wins whenever video alerts are on and the network is mobile, even
		// with a valid user. Otherwise the not-open icon appears only without a valid user, and a
		// valid user's image is left as it is.
		if(Constant.isVideoAlert && UtilNet.isMobileNetWrok(_context)){
			mImageVideo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mImageVideo.setImageResource(R.drawable.icon_setting_only_audio);
		}else if(!isValidUser(pPos)){
			mImageVideo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mImageVideo.setImageResource(R.drawable.icon_setting_not_open);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.room_video_full_img:
			// A tap on the video leaves the screen the same way as the back key.
			goBack();
			break;
		default:
			break;
		}

	}
}
