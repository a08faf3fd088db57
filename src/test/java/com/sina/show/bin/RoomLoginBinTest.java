/*
 * Runs a room login through TaskManager with ControllerService created by Robolectric, the user a
 * guest and the network marked up, then waits for the outcome on mHandler. mHandler keeps copies
 * of the messages it handles in mGot. await idles the main looper and scans mGot up to 200 times,
 * 50 ms apart, about ten seconds in all. It returns the first message whose what is any of the
 * wanted ones. room builds a room on localhost at the given port.
 */
package com.sina.show.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.show.activity.BaseActivity;
import com.sina.show.controller.ControllerService;
import com.sina.show.controller.TaskManager;
import com.sina.show.info.InfoLocalUser;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A guest's room login queued with TaskManager.roomLogin goes through ControllerService, RoomLoginBin,
 * the room kernel (answered by the stand-in in stubs/host from stubs/data/seed.json) and BaseProcess,
 * and ends on the caller's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLoginBinTest {

	private final List<Message> mGot = new ArrayList<Message>();
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the message once handleMessage returns.
			mGot.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() {
		// the kernel's new-task events go to BaseActivity's handler, made on the main thread as on a phone
		assertNotNull(BaseActivity.handler);
		Robolectric.buildService(ControllerService.class).create();
		Constant.isNetConnect = true;
		Constant.setGuest(true);
		// A fresh local user for each test, so a room left from an earlier test is never seen by
		// the checks.
		AppKernelManager.localUserInfo = new InfoLocalUser();
	}

	private static InfoRoom room(long id, String name, int port) {
		InfoRoom room = new InfoRoom();
		room.setId(id);
		room.setName(name);
		room.setIp("127.0.0.1");
		room.setPort(port);
		return room;
	}

	private Message await(int... whats) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			// Posted messages are handled only when the main looper is idled, so each round first
			// delivers what the background threads sent.
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : mGot) {
				for (int what : whats) {
					if (m.what == what) {
						return m;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message " + java.util.Arrays.toString(whats) + ", got " + mGot.size());
	}

	@Test
	public void guestEntersRoomAndIsInItsUserList() throws Exception {
		// The array holds the room and its password; this room is entered with an empty password.
		TaskManager.roomLogin(mHandler, new Object[] {room(1001, "欢乐大厅", 7001), ""});

		// Waits for either outcome, so a refused login shows up as a wrong what rather than a
		// timeout.
		Message m = await(RoomLoginBin.MSG_ROOM_LOGIN_SUC, RoomLoginBin.MSG_ROOM_LOGIN_FAIL);
		assertEquals(RoomLoginBin.MSG_ROOM_LOGIN_SUC, m.what);
		long me = AppKernelManager.localUserInfo.getAiUserId();
		assertTrue(me != 0);
		assertEquals(1001, AppKernelManager.localUserInfo.getInfoRoom().getId());
		assertTrue(AppKernelManager.localUserInfo.getInfoRoom().isRoomCanChat());
		// the user list follows onLoginSucc from the kernel's delivery thread, not always before its message
		for (int i = 0; i < 200 && !AppKernelManager.localUserInfo.getInfoRoom().getUserMap().containsKey(String.valueOf(me)); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(AppKernelManager.localUserInfo.getInfoRoom().getUserMap().containsKey(String.valueOf(me)));

		// Logout must also report back on the same handler.
		TaskManager.roomLogout(mHandler);
		assertEquals(RoomLoginBin.MSG_ROOM_LOGOUT, await(RoomLoginBin.MSG_ROOM_LOGOUT).what);
	}

	@Test
	public void wrongRoomPasswordIsRefused() throws Exception {
		TaskManager.roomLogin(mHandler, new Object[] {room(1004, "午夜电台", 7004), "1111"});

		Message m = await(RoomLoginBin.MSG_ROOM_LOGIN_SUC, RoomLoginBin.MSG_ROOM_LOGIN_FAIL);
		assertEquals(RoomLoginBin.MSG_ROOM_LOGIN_FAIL, m.what);
		// A wrong password counts as a service failure, carries the translated error text in obj,
		// and leaves no room on the local user.
		assertEquals(RoomLoginBin.TYPE_LOGIN_FAIL_SERVICE, m.arg1);
		assertEquals(UtilManager.getInstance()._utilPhone.translate("房间密码错误"), m.obj);
		assertEquals(null, AppKernelManager.localUserInfo.getInfoRoom());
	}
}
