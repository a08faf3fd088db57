/*
 * Calls AnchorMsgBin directly and reads its replies from a queue instead of from screens. mHandler
 * overrides sendMessageAtTime, so every reply lands in mReplies as soon as it is sent, without
 * waiting for the main looper. reply takes one reply, waiting at most 20 seconds, and checks its
 * what. The web server starts once per class. Before each call to the bin, the test must init
 * UtilManager and DaoManager and mark the network as connected.
 */
package com.sina.show.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.show.dao.DaoManager;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.web.WebStandIn;

/**
 * The hall's anchor-class page against the web stand-in: the classes come from get_index.fcgi,
 * then the anchors of the first class page by page (offset 0, then offset 10) from get_anchors_info.fcgi,
 * both through the app's AnchorMsgBin as HomePageActivity and HomePageContentFragment ask for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnchorMsgBinWebTest {

	private final BlockingQueue<Message> mReplies = new LinkedBlockingQueue<Message>();

	/** Takes the bin's replies as they are sent; the list a reply carries is copied (the bin reuses it). */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			// Message.obtain(msg) copies what, the args and obj, but obj still points at the same
			// list, so a list reply gets its own ArrayList.
			Message copy = Message.obtain(msg);
			if (msg.obj instanceof List) {
				copy.obj = new ArrayList<Object>((List<?>) msg.obj);
			}
			return mReplies.add(copy);
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		// Sets the proxy only when the run has none, so requests to the app's fixed hosts reach
		// the local server on DEFAULT_PORT.
		if (System.getProperty("http.proxyHost") == null) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(WebStandIn.DEFAULT_PORT));
		}
		WebStandIn.start();
	}

	@AfterClass
	public static void stopServer() {
		WebStandIn.stop();
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> reply(int what) throws InterruptedException {
		Message msg = mReplies.poll(20, TimeUnit.SECONDS);
		// A timeout turns into a what of -1, so the failure shows as a wrong what instead of a
		// NullPointerException on msg.obj.
		assertEquals(what, msg == null ? -1 : msg.what);
		return (List<T>) msg.obj;
	}

	@Test
	public void anchorsOfAClassComePageByPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UtilManager.getInstance().initManager(app);
		DaoManager.getInstance().initManager(app);
		// The bin reads this flag, so it is set before any request is made.
		Constant.isNetConnect = true;
		AnchorMsgBin bin = new AnchorMsgBin();

		bin.getAnchorClassInfo(mHandler, "1");
		List<InfoAnchorClass> classes = reply(AnchorMsgBin.MSG_ANCHOR_CLASS_SUC);
		assertEquals(3, classes.size());
		InfoAnchorClass first = classes.get(0);
		assertEquals("热门", first.getmClassName());
		assertEquals(4, first.getInfoAnchor().size());

		// The first class's id keys both page requests; offset 0 and offset 10, each with size 10,
		// fetch the two pages.
		String classId = String.valueOf(first.getmClassID());
		bin.getAnchorInfo(mHandler, classId, "1", "0", "10");
		List<InfoAnchor> page1 = reply(AnchorMsgBin.MSG_ANCHOR_SUC);
		bin.getAnchorInfo(mHandler, classId, "1", "10", "10");
		List<InfoAnchor> page2 = reply(AnchorMsgBin.MSG_ANCHOR_SUC);
		assertEquals(10, page1.size());
		assertEquals(3, page2.size());

		// the class preview is the head of page one; no anchor comes twice
		assertEquals(first.getInfoAnchor().get(0).getM_i64AnchorID(), page1.get(0).getM_i64AnchorID());
		Set<Long> ids = new HashSet<Long>();
		for (InfoAnchor a : page1) {
			ids.add(a.getM_i64AnchorID());
		}
		for (InfoAnchor a : page2) {
			ids.add(a.getM_i64AnchorID());
		}
		// 10 + 3 anchors giving 13 distinct ids proves that the two pages don't overlap.
		assertEquals(13, ids.size());

		// anchors on a mic come first and carry their room's audience; the second page holds those off the mic
		InfoAnchor top = page1.get(0);
		assertTrue(top.getmMicIndex() > 0 && top.getmRoomID() == 1001 && top.getmAudienceNum() == 128);
		for (InfoAnchor a : page2) {
			assertEquals(0, a.getmMicIndex());
			assertEquals(0, a.getmAudienceNum());
		}
		// The photo URL ends in the anchor's id, so an anchor with id 42 ends in /42.jpg.
		assertTrue(page2.get(0).getmPhotoUrl().endsWith("/" + page2.get(0).getM_i64AnchorID() + ".jpg"));

		// past the last page comes an empty page
		bin.getAnchorInfo(mHandler, classId, "1", "20", "10");
		// Offset 20 lies past all 13 anchors, so the answer is still a success, carrying an empty
		// list.
		assertEquals(0, reply(AnchorMsgBin.MSG_ANCHOR_SUC).size());
	}
}
