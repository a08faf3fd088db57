/*
 * Runs the game-centre sign-in end to end. signIn sends the HPLANTFORM.LOGIN_FAILD broadcast,
 * waits for AuthorActivity to start and serves its WebView with WebBrowser. It then waits until
 * the receiver registered in loggedIn has caught an answer meant for the game page. The success
 * test checks the callback URL and the stored fgameMap entries; the failure test changes the
 * stored password first and expects a close broadcast and a toast.
 */
package com.sina.show.activity;

import static com.sina.show.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sina.show.AppTestSupport;
import com.sina.show.WebBrowser;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The game centre's sign-in: the game page broadcasts HPLANTFORM.LOGIN_FAILD, FGameReceiver opens AuthorActivity,
 * which signs the show user in on the open platform (password RSA-encrypted) and hands the authorization back.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest {

	/**
	 * Every LOGIN_CALLBACK or CLOSE broadcast caught, in order; the tests check the first one.
	 */
	private final List<Intent> mToGame = new ArrayList<Intent>();

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	/** a logged-in user; the game page listens for the answer as Html5WebView does */
	@Before
	public void loggedIn() {
		RoomRig.login("demo", "123456");
		IntentFilter filter = new IntentFilter("HPLANTFORM.LOGIN_CALLBACK");
		filter.addAction("HPLANTFORM.CLOSE");
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				mToGame.add(intent);
			}
		}, filter);
	}

	/** the sign-in screen the receiver opens for the game page's broadcast, served until it closes */
	private AuthorActivity signIn() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("HPLANTFORM.LOGIN_FAILD").putExtra("code", "s42")
				.putExtra("client_id", "100003"));
		AuthorActivity screen = RoomRig.awaitStarted(AuthorActivity.class);
		// The content frame's first child is cast to WebView and served until no request is left.
		new WebBrowser().run((WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
		until("an answer to the game", new Callable<Boolean>() {
			public Boolean call() {
				return !mToGame.isEmpty();
			}
		});
		// The screen must already be finishing by the time the answer reaches the game page.
		assertTrue(screen.isFinishing());
		return screen;
	}

	@Test
	public void showUserIsSignedInToTheGameCentre() throws Exception {
		signIn();

		assertEquals("HPLANTFORM.LOGIN_CALLBACK", mToGame.get(0).getAction());
		String back = mToGame.get(0).getStringExtra("callBack");
		// The callback must carry a code and end with the state taken from the broadcast's code
		// extra.
		assertTrue(back, back.startsWith("http://hgame.partner.example/guest/callback?code=") && back.endsWith("&state=s42"));
		assertEquals("100003", Constant.fgameMap.get("client_id"));
		assertNotNull(Constant.fgameMap.get("openid"));
	}

	@Test
	public void refusedSignInClosesTheGamePage() throws Exception {
		// A wrong stored password makes the platform refuse the sign-in.
		AppKernelManager.localUserInfo.setPassword("not-the-password");
		signIn();

		assertEquals("HPLANTFORM.CLOSE", mToGame.get(0).getAction());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_fgame_login_fail), ShadowToast.getTextOfLatestToast());
	}
}
