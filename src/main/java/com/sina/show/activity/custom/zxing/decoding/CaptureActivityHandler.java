/*
 * Runs a scan loop between this handler's thread and a separate decode thread. The constructor
 * starts the decode thread and the preview, then restartPreviewAndDecode asks the camera for one
 * frame delivered to decodeHandler. decode runs there and posts DECODE_SUCCEEDED or DECODE_FAILED
 * back to this handler. A failure requests another frame while in PREVIEW. A success moves to
 * SUCCESS and no more frames are requested until restart_preview arrives. quitSynchronously sets
 * DONE, after which the loop no longer acts.
 */
package com.sina.show.activity.custom.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sina.show.activity.PiazzaScanCodeActivity;
import com.sina.show.activity.custom.zxing.camera.CameraManager;
import com.sina.show.english.R;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码页面的消息处理: 预览帧交给解码线程, 解不出就再取一帧, 解出后交给页面
 * (handleDecode), 页面发 R.id.restart_preview 后继续扫.
 */
public final class CaptureActivityHandler extends Handler {
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;
	private static final int AUTO_FOCUS = 4;
	private static final int QUIT = 5;
	private static final String BARCODE_BITMAP = "barcode_bitmap";

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final PiazzaScanCodeActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	/**
	 * PREVIEW means frames and focus are being requested, SUCCESS means paused after a result, and
	 * DONE means stopped.
	 */
	private State state;

	public CaptureActivityHandler(PiazzaScanCodeActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		// Hints are applied once here; the reader is then used only on the decode thread.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// 未指定格式时 MultiFormatReader 尝试所有格式
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		multiFormatReader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Bound to the decode thread's looper, so decoding runs off this handler's thread.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == QUIT) {
					// Quitting the looper ends the decode thread, which quitSynchronously waits
					// for.
					Looper.myLooper().quit();
				}
			}
		};

		// Starts at SUCCESS because restartPreviewAndDecode acts only from SUCCESS; this makes the
		// first call begin scanning.
		state = State.SUCCESS;
		// The preview must already run, since CameraManager ignores frame and focus requests
		// otherwise.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == AUTO_FOCUS) {
			// Focus repeats only while scanning; after a result the delayed message is dropped and
			// the loop waits for the restart.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
		} else if (message.what == DECODE_SUCCEEDED) {
			state = State.SUCCESS;
			Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == DECODE_FAILED) {
			// Asks for the next frame only while scanning, so a late failure after success or quit
			// requests nothing.
			if (state == State.PREVIEW) {
				CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			}
		}
	}

	/** 停止预览和解码线程; 之后本对象不再使用 */
	public void quitSynchronously() {
		// DONE first, so restart, focus and failure messages no longer act.
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeHandler, QUIT).sendToTarget();
		try {
			// Waits up to 500 ms for the decode thread to finish its frame and quit.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续退出
		}
		// Drops results already posted back, so the activity receives nothing after quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}

	/** 在解码线程里解一帧 */
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// 这一帧没有码
		} finally {
			// Resets in finally so reader state from this frame never carries over, whether
			// decoding succeeded or failed.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			// Targets this handler, so the result is handled on this handler's thread rather than
			// the decode thread.
			Message message = Message.obtain(this, DECODE_SUCCEEDED, rawResult);
			Bundle bundle = new Bundle();
			// The thumbnail covers only the cropped central region, built from renderThumbnail's
			// int pixels as ARGB_8888.
			bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(this, DECODE_FAILED).sendToTarget();
		}
	}
}
