/*
 * Checks what MyApplication sets up at process start and how its push handlers react to messages
 * delivered through the push agent. push builds a message with the given display type and extras
 * taken as key and value pairs. The game push is a Base64 custom payload that ends up as a
 * broadcast; the notification pushes depend on whether the app is in the background, whether a
 * login is saved, and the user's push setting. The tests call start and Start.home to move the app
 * between foreground and background before delivering.
 */
package com.sina.show.activity.custom;

import static com.sina.show.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.show.AppTestSupport;
import com.sina.show.activity.PiazzaActivityCenterWebActivity;
import com.sina.show.english.R;
import com.sina.show.model.GameCustomObject;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSharedP;
import com.sina.show.util.UtilSina;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Start;

/** The process start (MyApplication.onCreate, as the phone runs it from the manifest) and the push handlers it sets. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	/**
	 * Extras are read two at a time as key then value, so an odd count would read past the end of
	 * the array.
	 */
	private static UMessage push(String type, String... extras) {
		UMessage msg = new UMessage();
		msg.display_type = type;
		msg.title = "title";
		msg.text = "text";
		msg.extra = new HashMap<String, String>();
		for (int i = 0; i < extras.length; i += 2) {
			msg.extra.put(extras[i], extras[i + 1]);
		}
		return msg;
	}

	@Test
	public void processStartReadiesHelpersImagesKeyAndCrashHandler() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		assertSame(app, MyApplication.application);
		assertNotNull(UtilManager.getInstance()._utilSharedP);
		assertTrue(ImageLoader.getInstance().isInited());
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// the saved public key is what the kernel stand-in decrypts the login with
		assertNotNull(UtilSina.rsaEncryption("123456"));
	}

	@Test
	public void aGamePushIsBroadcastToTheMiner() throws Exception {
		UMessage msg = push("custom");
		// The payload is UTF-8 JSON encoded with NO_WRAP so no line breaks enter the Base64 text.
		msg.custom = Base64.encodeToString("{\"mtype\":\"101\",\"alert\":\"矿工开挖\",\"ad\":\"20001\",\"an\":\"小雨\",\"tp\":\"1\",\"ucount\":\"3\"}"
				.getBytes("UTF-8"), Base64.NO_WRAP);
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(msg);
		// The broadcast is not sent at once, so queued work is run before the sent intents are
		// read; the last one is the game message.
		AppTestSupport.run(100);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent run = sent.get(sent.size() - 1);
		assertEquals("com.sina.show.broadcast.gameminer.runmessge", run.getAction());
		assertEquals("矿工开挖", ((GameCustomObject) run.getSerializableExtra("run_message")).getAlert());
	}

	/** In the background (the home key) an anchor's push shows the app's own notification, but only to a logged-in user who wants them. */
	@Test
	public void anAnchorPushIsShownInTheBackgroundToAUserWhoWantsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		start();
		Start.home();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PushAgent agent = PushAgent.getInstance(app);

		// With no login saved the anchor push posts nothing; after saving a login and turning
		// anchor pushes on, the same push posts one notification that uses the app's own layout.
		agent.deliver(push("notification", "mtype", "100"));
		assertEquals(0, shadowOf(nm).size());

		UtilSharedP prefs = new UtilSharedP(app);
		prefs.saveLoginInfo("demo", "123456");
		prefs.setPushAnchor(true);
		agent.deliver(push("notification", "mtype", "100"));
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
	}

	/** While the home page shows, an activity push is only kept; after the home key it is posted, and a tap on it opens its page. */
	@Test
	public void anActivityPushIsPostedAfterTheHomeKeyAndItsTapOpensItsPage() throws Exception {
		start();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
		// While the home page is in front the activity push posts nothing; after the home key it
		// posts one whose ticker is the push title, and sending its content intent opens the web
		// page with the push's acurl as the url extra.
		UMessage msg = push("notification", "mtype", "102", "acurl", "http://show.sina.com.cn/event/newbie.html");
		agent.deliver(msg);
		assertEquals(0, shadowOf(nm).size());
		Start.home();
		agent.deliver(msg);
		assertEquals(1, shadowOf(nm).size());
		assertEquals("title", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		Intent page = AppTestSupport.awaitStarted(PiazzaActivityCenterWebActivity.class);
		assertEquals("http://show.sina.com.cn/event/newbie.html", page.getStringExtra("url"));
	}
}
