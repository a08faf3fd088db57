/*
 * Exercises behaviour shared by the app's screens, through MainActivity and RoomMainActivity. The
 * cases are a swipe on the sliding menu, entering a password-protected room, and re-entering the
 * room just left from a home-list anchor. They also cover a push notification that leads into a
 * room, and a forced logout when another client logs in with the same account. Helpers are set up
 * once per class, and the room is left after each test so it does not carry into the next. Most
 * steps poll with until, because logins and room lookups finish on later loop turns, not within
 * the call that starts them.
 */
package com.sina.show.activity;

import static com.sina.show.AppTestSupport.awaitStarted;
import static com.sina.show.AppTestSupport.launch;
import static com.sina.show.AppTestSupport.start;
import static com.sina.show.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.slidingmenu.lib.SlidingMenu;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilSharedP;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.concurrent.Callable;

import norvitec.iroom.IOBaseProcess;
import norvitec.iroom.IOMGProcess;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import stubs.Start;
import stubs.kernel.KernelServer;

/** What every screen gets from BaseActivity: the sliding menu, room entry, the push into a room and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	@After
	public void leaveRoom() throws Exception {
		// Runs after every test so that a room entered by one test is not still held when the next
		// starts.
		AppTestSupport.leaveRoom();
	}

	private static void loginAtStart() throws Exception {
		// Saving the account before start lets the app log in by itself at launch. The wait ends
		// only when the guest flag is off and the user is initialised.
		new UtilSharedP(RuntimeEnvironment.getApplication()).saveLoginInfo("demo", "123456");
		start();
		until("the login of demo", new Callable<Boolean>() {
			public Boolean call() {
				return !Constant.isGuest() && Constant.isInitUser;
			}
		});
	}

	@Test
	public void theLeftMenuLiesBehindTheScreenAndASwipeLeavesItShut() throws Exception {
		MainActivity main = start();
		SlidingMenu menu = main.getSlidingMenu();
		assertTrue(menu.isShown());
		// The drag starts at x=5 near the left edge, moves through 150 to 300 over 150 ms, then
		// lifts. run(500) lets any settle animation finish before the menu state is read.
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 200, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 200, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 200, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, 200, 0));
		AppTestSupport.run(500);
		assertFalse(menu.isMenuShowing());
	}

	/** The room's address is looked up first; a room with a password asks for it before the login. */
	@Test
	public void aLockedRoomAsksItsPasswordBeforeTheLogin() throws Exception {
		// Id 1004 picks the room. The prompt is recognised by its message text, which must appear
		// before any room login.
		launch(new Intent().putExtra("id", 1004L));
		until("the password prompt", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && RuntimeEnvironment.getApplication().getString(R.string.livingroomlist_dialog_msg_password)
						.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		});
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText("8888");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The started room screen must carry id 1004 and the local user must now be in room 1004,
		// so the login happened after the password.
		assertEquals(1004L, awaitStarted(RoomMainActivity.class).getLongExtra("id", 0));
		assertEquals(1004, AppKernelManager.localUserInfo.getInfoRoom().getId());
	}

	/** Back from a room, tapping an anchor of that same room goes straight back in, without a new login. */
	@Test
	public void anAnchorOfTheRoomJustLeftLeadsBackIntoIt() throws Exception {
		launch(new Intent().putExtra("id", 1001L));
		// Entering and leaving room 1001 first makes it the room just left when the anchor is
		// tapped.
		RoomRig.awaitStarted(RoomMainActivity.class).onBackPressed();
		until("the home page", new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.home() != null && Constant.mHomepageClassrs.size() > 0;
			}
		});
		// A one-element array lets the anonymous Callable pass the found cell out, since it can
		// only capture final locals.
		final View[] cell = new View[1];
		until("the first anchor on the home list", new Callable<Boolean>() {
			public Boolean call() {
				cell[0] = anchorCell(AppTestSupport.home().getWindow().getDecorView(), 20001);
				return cell[0] != null;
			}
		});
		GridView grid = (GridView) cell[0].getParent();
		// Goes through the grid's item click at the cell's own position, as a tap on that row
		// would. The isSecondIn extra on the started room intent shows the re-entry path was
		// taken.
		grid.performItemClick(cell[0], grid.getPositionForView(cell[0]), 0);
		assertTrue(awaitStarted(RoomMainActivity.class).getBooleanExtra("isSecondIn", false));
	}

	/** The grid cell on screen whose name label carries the anchor. */
	static View anchorCell(View v, long anchorId) {
		// Depth-first search. A visible anchor_item is accepted only if the InfoAnchor tag on its
		// name label has the wanted id, and nothing below it is searched either way. Any other
		// ViewGroup has its children searched in order and the first hit wins.
		if (v.getId() == R.id.anchor_item && v.isShown()) {
			Object tag = v.findViewById(R.id.anchor_name).getTag();
			return tag instanceof InfoAnchor && ((InfoAnchor) tag).getM_i64AnchorID() == anchorId ? v : null;
		}
		// The instanceof test in the loop condition ends the loop at once for views that are not
		// groups, which then return null.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = anchorCell(((android.view.ViewGroup) v).getChildAt(i), anchorId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** After the home key an anchor's push is posted; its tap takes the user into the anchor's room. */
	@Test
	public void anAnchorsPushTappedByAUserTakesHimIntoTheRoom() throws Exception {
		loginAtStart();
		UMessage msg = new UMessage();
		msg.extra = new HashMap<String, String>();
		// The extras describe an anchor push with anchor id 20004, mic value 1 and room 1002. The
		// test later expects userMic 1 on the room intent and a login into room 1002.
		msg.extra.put("mtype", "100");
		msg.extra.put("ad", "20004");
		msg.extra.put("an", "星星");
		msg.extra.put("mic", "1");
		msg.extra.put("hd", "1002");
		msg.extra.put("hn", "星光舞台");
		// Anchor pushes are switched on and the app is sent home before delivery, matching the
		// case where the push is posted after the home key.
		new UtilSharedP(RuntimeEnvironment.getApplication()).setPushAnchor(true);
		Start.home();
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(msg);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the first posted notification's content intent acts as the user's tap on it.
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		Intent room = awaitStarted(RoomMainActivity.class);
		assertEquals(1, room.getIntExtra("userMic", 0));
		until("the login into room 1002", new Callable<Boolean>() {
			public Boolean call() {
				return AppKernelManager.localUserInfo.getInfoRoom() != null && AppKernelManager.localUserInfo.getInfoRoom().getId() == 1002;
			}
		});
	}

	/** The same account logging in on another phone puts this one out: a notice, then the app ends. */
	@Test
	public void aLoginElsewhereLogsThisPhoneOut() throws Exception {
		loginAtStart();
		// A dynamic proxy implementing both process interfaces serves as the second client. Every
		// call returns null except equals and hashCode, which answer by identity so the object can
		// be compared and hashed like an ordinary one.
		Object other = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IOMGProcess.class, IOBaseProcess.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : null;
					}
				});
		// Logging in demo through that second client must raise the notice on this app.
		KernelServer.get().asHall((IOMGProcess) other, (IOBaseProcess) other, new Runnable() {
			public void run() {
				KernelServer.get().login("demo", "123456");
			}
		});
		until("the notice", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains("另一地点登录");
			}
		});
		// Confirming the notice must end the process, which ShadowProcess records as killed for
		// this pid.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until("the end of the app", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowProcess.wasKilled(Process.myPid());
			}
		});
	}
}
