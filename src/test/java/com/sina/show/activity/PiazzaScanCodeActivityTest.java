package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sina.show.activity.custom.zxing.camera.CameraManager;
import com.sina.show.english.R;
import com.sina.show.util.UtilHttp;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * The code scanner as the piazza main screen opens it: the camera is Robolectric's camera shadow,
 * fed one preview frame holding a QR code made here; a web login code logs the user in on the web.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PiazzaScanCodeActivityTest.OpenedCamera.class)
public class PiazzaScanCodeActivityTest {

	/** Robolectric's camera, remembered when the app opens it */
	@Implements(Camera.class)
	public static class OpenedCamera extends ShadowCamera {
		static Camera sOpened;

		@Implementation
		protected static Camera open() {
			sOpened = ShadowCamera.open();
			return sOpened;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		WebStandIn.start();
	}

	@Before
	public void setUp() {
		RoomRig.host();
		// the beep is a sound file the media player shadow knows nothing of
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		OpenedCamera.sOpened = null;
	}

	@After
	public void closeCamera() {
		// the camera stays open in the app's CameraManager until its screen pauses; a phone would pause it on leaving
		if (CameraManager.get() != null) {
			CameraManager.get().closeDriver();
		}
	}

	/** the scanner opened from the piazza main screen, its preview surface made and the camera running */
	private static PiazzaScanCodeActivity openScanner() {
		RoomRig.login("demo", "123456");
		PiazzaActivityGroup group = RoomRig.build(PiazzaActivityGroup.class, new Intent()).get();
		group.getCurrentActivity().findViewById(R.id.piazza_lin_scancode).performClick();
		PiazzaScanCodeActivity scan = (PiazzaScanCodeActivity) group.getCurrentActivity();
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(scan.findViewById(R.id.piazza_scancode_suf))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		assertTrue(OpenedCamera.sOpened != null);
		return scan;
	}

	/** a preview frame (NV21) of the camera's size with the QR code of text in its middle */
	private static void show(String text) throws Exception {
		Camera.Size size = OpenedCamera.sOpened.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(w, h) / 2, Math.min(w, h) / 2);
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, 0, w * h, (byte) 255);
		Arrays.fill(frame, w * h, frame.length, (byte) 128);
		int left = (w - qr.getWidth()) / 2, top = (h - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				frame[(top + y) * w + left + x] = qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		((ShadowCamera) Shadow.extract(OpenedCamera.sOpened)).invokePreviewCallback(frame);
	}

	@Test
	public void webLoginCodeLogsInOnTheWeb() throws Exception {
		PiazzaScanCodeActivity scan = openScanner();
		show("http://u.show.sina.com.cn/scanlogin.php?token=T100");
		RoomRig.until("web login", () -> scan.findViewById(R.id.piazza_scancode_lin_suc).getVisibility() == View.VISIBLE);
		// then the group shows its main screen again, instead of closing with the scanner
		PiazzaActivityGroup group = (PiazzaActivityGroup) scan.getParent();
		RoomRig.until("back on the main screen", () -> group.getCurrentActivity() instanceof PiazzaMainActivity);
	}

	@Test
	public void otherCodesAndUsedLoginCodesAreRefusedAndScanningGoesOn() throws Exception {
		// the code of a web login someone else has already made with it
		String used = "http://u.show.sina.com.cn/scanlogin.php?token=T200";
		UtilHttp.queryStringForGet(used + "&user_id=10002&password=654321");
		PiazzaScanCodeActivity scan = openScanner();
		String novalid = scan.getString(R.string.piazzascancode_msg_novaild);

		show("hello");
		RoomRig.until("refusal", () -> (novalid + "hello").equals(ShadowToast.getTextOfLatestToast()));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		show(used);
		// the refusal shows the code as scanned, not the address with the user's password added
		RoomRig.until("used code refused", () -> (novalid + used).equals(ShadowToast.getTextOfLatestToast()));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// a login code of another site gets no password: it is refused
		String elsewhere = "http://u.other.example/scanlogin.php?token=T300";
		show(elsewhere);
		RoomRig.until("other site's code refused", () -> (novalid + elsewhere).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, scan.findViewById(R.id.piazza_scancode_lin_suc).getVisibility());
	}
}
