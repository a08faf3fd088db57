/*
 * Process-wide singleton: init once, then get. Call openDriver with a surface, then startPreview.
 * requestPreviewFrame and requestAutoFocus do nothing unless the preview is running, and
 * stopPreview and closeDriver undo the setup. Each frame request is one-shot, so the caller asks
 * again for every frame. The focus callback posts a delayed message, letting the caller re-request
 * focus about every 1.5 s.
 */
package com.sina.show.activity.custom.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的摄像头: 打开/关闭、预览、取一帧预览数据、自动对焦.
 * 解码区为预览画面中央、边长为短边 3/4 的正方形 (与 ViewfinderView 画的取景框对应).
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
	/** 两次自动对焦的间隔 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * Later init calls are ignored, so the first context is kept.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private boolean previewing;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/** 打开摄像头并把预览画到 holder 上 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back-facing camera");
			}
			camera.setPreviewDisplay(holder);
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Rotates only what is shown on screen; the preview frame data keeps the sensor's
				// orientation.
				camera.setDisplayOrientation(90);
			}
			// Cached so each delivered frame can be tagged with its width and height.
			previewSize = camera.getParameters().getPreviewSize();
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// The preview is stopped and its callbacks cleared before the camera is released.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears a pending one-shot frame callback and any running focus, so no camera
			// callback fires after the stop.
			camera.setOneShotPreviewCallback(null);
			camera.cancelAutoFocus();
			camera.stopPreview();
			previewing = false;
		}
	}

	/** 取下一帧预览数据, 发给 handler: what=message, arg1=宽, arg2=高, obj=YUV 数据 */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				public void onPreviewFrame(byte[] data, Camera cam) {
					// Frame dimensions come from the cached preview size, not from the data array.
					handler.obtainMessage(message, previewSize.width, previewSize.height, data).sendToTarget();
				}
			});
		}
	}

	/** 对焦一次, 完成后隔一段时间给 handler 发 message (以便再次对焦) */
	public void requestAutoFocus(final Handler handler, final int message) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera cam) {
					// The delay is posted whether focusing succeeded or not, so the focus loop
					// keeps going.
					handler.sendEmptyMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
				}
			});
		}
	}

	/** 预览数据中央解码区的亮度源 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Example: 640x480 gives side 360, left 140, top 60.
		int side = Math.min(width, height) * 3 / 4;
		return new PlanarYUVLuminanceSource(data, width, height, (width - side) / 2, (height - side) / 2,
				side, side, false);
	}
}
