/*
 * Launches the app twice and checks what reached WebStandIn, which is restarted once for the
 * class. The first launch must send one install report and one opening report, and must clear the
 * first-install flag. The second launch must add an opening report but no install report.
 */
package com.sina.show.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.show.AppTestSupport;
import com.sina.show.util.UtilManager;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.web.WebStandIn;

/**
 * The reports the program sends as it starts (PromotionBin): the first-install report with the
 * channel ids from the manifest's UMENG_CHANNEL, kept from being sent again once the server took it,
 * and the signed open-app report of the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionBinTest {

	@BeforeClass
	public static void server() throws Exception {
		// Stopped and then started, so the class begins with a newly started server even if
		// another class left one running.
		WebStandIn.stop();
		WebStandIn.start();
	}

	@Test
	public void startReportsInstallOnceAndTheOpening() throws Exception {
		// Precondition: fresh shared preferences report a first install; without that, no install
		// report would ever be sent.
		assertTrue(UtilManager.getInstance()._utilSharedP.isFirstInstall());
		AppTestSupport.launch(null);
		AppTestSupport.until("the start-up reports", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the flag and the opening report, since both come about
				// asynchronously after launch.
				return !UtilManager.getInstance()._utilSharedP.isFirstInstall() && !WebStandIn.records("reports").isEmpty();
			}
		});
		List<JSONObject> installs = WebStandIn.records("installs");
		assertEquals(1, installs.size());
		assertEquals("show", installs.get(0).getString("qid1"));
		assertEquals("android", installs.get(0).getString("qid2"));
		// The version must match the one the app reports for itself.
		assertEquals("3.3.802.0", installs.get(0).getString("ver"));
		// recorded only when its MD5 sign matched the fields
		JSONObject open = WebStandIn.records("reports").get(0);
		assertEquals("/mobileextend.php", open.getString("path"));
		assertEquals(1, open.getLong("ontime"));

		// the next start reports the opening again, but not the install
		AppTestSupport.launch(null);
		AppTestSupport.until("the next opening report", new Callable<Boolean>() {
			public Boolean call() {
				return WebStandIn.records("reports").size() == 2;
			}
		});
		// Still one install: the flag cleared by the first launch keeps the second launch from
		// reporting the install again.
		assertEquals(1, WebStandIn.records("installs").size());
	}
}
