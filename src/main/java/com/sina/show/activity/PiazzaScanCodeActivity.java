/*
 * Runs a camera QR-code scanning screen. onResume resets state, and prepareScan registers this
 * activity as the surface callback, so surfaceCreated opens the CameraManager driver through
 * initCamera and creates a CaptureActivityHandler. Decoded results come back through handleDecode.
 * It beeps and vibrates, then, for links on the expected site domain, appends the local user's id
 * and password, sends a GET request and shows a success panel or a toast. onPause and clear stop
 * the handler and close the camera, and the next resume builds them again, so opening and closing
 * must stay paired.
 */
package com.sina.show.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sina.show.activity.custom.zxing.camera.CameraManager;
import com.sina.show.activity.custom.zxing.decoding.CaptureActivityHandler;
import com.sina.show.activity.custom.zxing.decoding.InactivityTimer;
import com.sina.show.activity.custom.zxing.view.ViewfinderView;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSina;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫描二维码页面
 */
@SuppressWarnings("deprecation")
public class PiazzaScanCodeActivity extends PiazzaGroupItemActivity 
                    implements BaseInterface, View.OnClickListener, SurfaceHolder.Callback{
	
	private  static final  String TAG = PiazzaScanCodeActivity.class.getSimpleName();
	private Context _context;
	
	// 背景
	private RelativeLayout mRlt;
	
	// 标题
	private LinearLayout mLinMain;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
	
	/**
	 * Created at field initialisation with no looper argument, so it posts to the thread that
	 * built the activity, the UI thread.
	 */
	private Handler mHandler = new Handler();
	
	// 扫描相关
	private ViewfinderView viewfinderView;
	/**
	 * Null whenever scanning is stopped; onPause and clear null it so that initCamera creates a
	 * fresh one.
	 */
	private CaptureActivityHandler handler;
	private TextView txtResult;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	private SurfaceView surfaceView;
	private LinearLayout mLinSuc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.piazza_scancode);
	    initVars();
	    initComponent();
	    loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtilLog.log(TAG, "onResume");
		// Resetting to false makes prepareScan take the addCallback branch, so the camera is
		// opened from surfaceCreated.
		hasSurface = false;
		prepareScan();
	}
	
	/**
	 * 获取摄像头数据准备中...
	 */
	private void prepareScan() {
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder
					.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Null formats and character set are passed unchanged to the new CaptureActivityHandler on
		// each resume.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal (silent or vibrate) leaves playBeep false, so
		// initBeepSound builds no player and no sound plays. Vibration stays on in every mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

		viewfinderView.setBackgroundColor(0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UtilLog.log(TAG, "PiazzaScanCodeActivity onPause");
		// Stops the decode handler before releasing the camera driver. Nulling it lets the next
		// initCamera build a new handler.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		//关闭摄像头
		if (CameraManager.get() != null) {
			UtilLog.log(TAG, "PiazzaScanCodeActivity onPause_02");
			CameraManager.get().closeDriver();
		}
	}
	
	protected void onStop() {
		UtilLog.log(TAG, "PiazzaScanCodeActivity onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilLog.log(TAG, "onDestroy");
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
	}
	
	/**
	 * If openDriver throws an IOException or RuntimeException, the method only prints the trace
	 * and returns without a handler. The screen then shows no decoding and no message to the user.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void initVars() {
		_context = this;
		
		//初始化相机
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		
		mRlt = (RelativeLayout)findViewById(R.id.piazza_scancode_rlt);
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView)findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button)findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button)findViewById(R.id.frame_title_img_right);
		
		mTxtTitleBig.setText(R.string.piazzascancode_title);
		mImgLeft.setBackgroundResource(R.drawable.title_menu_bg);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		viewfinderView = (ViewfinderView)findViewById(R.id.piazza_scancode_vfd);
		txtResult = (TextView)findViewById(R.id.piazza_scancode_txt);
		surfaceView = (SurfaceView)findViewById(R.id.piazza_scancode_suf);
		
		mLinSuc = (LinearLayout)findViewById(R.id.piazza_scancode_lin_suc);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
	
	@Override
	public void clear() {
		//关闭相机数据
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		
		if (CameraManager.get() != null) {
			CameraManager.get().closeDriver();
		}
		
		if(inactivityTimer != null){
			inactivityTimer.shutdown();
		}
		
	}

	@Override
	public void goBack() {
		clear();
		goBackToMain();
	}

	@Override
	public void menuOpened() {
		super.menuOpened();
		UtilSina.showPop(_context, findViewById(R.id.piazza_scanCode_main_layout));
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder hold,
			int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			UtilLog.log(TAG, "surfaceCreated");
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		UtilLog.log(TAG, "surfaceDestroyed");
	}
	
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * Beep and vibration happen at once. The URL check, the network request and the UI updates run
	 * later as a Runnable posted to mHandler.
	 */
	public void handleDecode(final Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		playBeepSoundAndVibrate();
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				String strRes = rawResult.getText();
				String host = Uri.parse(strRes).getHost();
				// 帐号和密码只交给本站的地址
				if (strRes.contains("http://") && host != null && host.endsWith(".show.sina.com.cn")) {
					// Example: scanned text ending in "?k=1" becomes
					// "?k=1&user_id=<id>&password=<pw>". Credentials are added only after the host
					// check above.
					strRes = rawResult.getText() + "&user_id="
							+ AppKernelManager.localUserInfo.getAiUserId()
							+ "&password="
							+ AppKernelManager.localUserInfo.getPassword();

					String jsonStr = UtilHttp
							.queryStringForGet(strRes);

					// A null response from queryStringForGet gets the same invalid-code toast as a
					// failed parse.
					if (jsonStr != null) {
						UtilLog.log(TAG, jsonStr);
						if (UtilJSON.parseScanCode(jsonStr)) {
							mLinSuc.setVisibility(View.VISIBLE);
							// Shows the success panel for 500 ms before goBack closes the camera
							// and returns to the main screen.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									goBack();
								}
							}, 500);

						} else {
							Toast.makeText(
									_context,
									getString(R.string.piazzascancode_msg_novaild)
											+ rawResult.getText(), Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(_context,
								getString(R.string.piazzascancode_msg_novaild)+rawResult.getText(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(
							_context,
							getString(R.string.piazzascancode_msg_novaild)+strRes,
							Toast.LENGTH_LONG).show();
				}

				// Runs after every branch. If the handler still exists at this moment, it
				// schedules a preview restart 2000 ms later so scanning resumes.
				if (handler != null) {
					handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
				}
			}
		});
	}

	/**
	 * The player is built only once, and only when beeping is allowed. If loading the raw beep
	 * resource throws an IOException, mediaPlayer is reset to null and playBeepSoundAndVibrate
	 * then skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			
			// Routes the volume keys to the music stream, the same stream the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}
	
	private void playBeepSoundAndVibrate() {
		// Sound needs both playBeep and a prepared player. Vibration, 200 ms, depends only on the
		// vibrate flag, which prepareScan sets to true.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}

		// 震动设置
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding means the next start() replays the beep from its beginning.
			mediaPlayer.seekTo(0);
		}
	};

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	 public Handler getHandler() {
		 return handler;
	 }
	 
	 //监听键盘事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key ACTION_DOWN event closes the scanner through goBack and is consumed. Every
		// other key event is passed to the parent activity's onKeyDown, and its result is
		// returned.
		boolean result = true;
		//如果是返回键，关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			result = true;
		} else {
			//其他按键交给父Activity处理
			result = this.getParent().onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
