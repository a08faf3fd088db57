/*
 * Before each test the host is set up and the user logs in as demo, user 10001. openFromMe builds
 * the recharge screen from an explicit intent without extras, and choose taps a package row and
 * returns the pay dialog it shows. The pay tests follow Payeco and WeChat to their unpaid answers,
 * the card test walks the pay page through WebBrowser and its back link, and the task test checks
 * that an award reaches the balance on two screens. The last test shows that the agent id survives
 * only the agent's caller extra.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.sina.show.WebBrowser;
import com.sina.show.english.R;
import com.sina.show.english.wxapi.WXPayEntryActivity;
import com.sina.show.manager.AppKernelManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * Recharge as the Me tab opens it for a logged-in user: the balance the server holds (after a task award too), a package
 * ordered through RechargeBin and paid by Payeco or WeChat (whose stand-ins answer unpaid), and the
 * card pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class PiazzaValueCenterActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		WebStandIn.start();
	}

	@Before
	public void setUp() {
		RoomRig.host();
		RoomRig.login("demo", "123456");
	}

	/** the screen as the Me tab's recharge row starts it (MeActivityTest follows that row) */
	private static PiazzaValueCenterActivity openFromMe() {
		return RoomRig.build(PiazzaValueCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), PiazzaValueCenterActivity.class)).get();
	}

	/** picks a package row; the pay choices it offers */
	private static Dialog choose(PiazzaValueCenterActivity vc, int row) {
		vc.findViewById(row).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		return pay;
	}

	@Test
	public void packagePaidWithPayecoStaysUnpaid() {
		PiazzaValueCenterActivity vc = openFromMe();
		// the balance the server holds
		assertEquals(String.valueOf(GameRig.balance(10001)), ((TextView) vc.findViewById(R.id.piazza_valuecenter_txt_value)).getText().toString());

		// The first package offers no card payment; the third one does, as the WeChat test checks.
		Dialog pay = choose(vc, R.id.piazza_valuecenter_lin_01);
		assertEquals(View.GONE, pay.findViewById(R.id.value_pay_card).getVisibility());
		pay.findViewById(R.id.value_pay_yilian).performClick();

		PayecoPluginLoadingActivity plugin = RoomRig.awaitStarted(PayecoPluginLoadingActivity.class);
		// The request handed to the plugin carries the first package's order amount, 10.00.
		assertTrue(plugin.getIntent().getStringExtra("upPay.Req").contains("<merchantOrderAmt>10.00</merchantOrderAmt>"));
		// Idle lets the plugin's broadcast be delivered before the toast is read.
		RoomRig.idle();
		// the plugin's end-of-pay broadcast, shown by PayecoBroadcastReceiver
		assertEquals("unpaid", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTaskAwardShowsOnTheRechargeScreenAndInTheWallet() throws Exception {
		TaskMainActivity tasks = RoomRig.build(TaskMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskMainActivity.class)).get();
		final ListView list = (ListView) tasks.findViewById(R.id.user_task_all_list);
		RoomRig.until("task list", () -> list.getAdapter().getCount() > 0);
		// the day's check-in pays 30 (the third day)
		tasks.findViewById(R.id.user_task_days_img).performClick();
		// The check-in award sits in a popup window, the latest one that
		// DiscoverActivityTest.popup returns.
		DiscoverActivityTest.popup().getContentView().findViewById(R.id.user_task_days_getAwards).performClick();
		// The award's success toast must show before the balance is read.
		DiscoverRig.toastSays(tasks.getString(R.string.user_task_text_band_getaward_suc));
		// With the award of 30 this is 5030, so the server held 5000 for user 10001 before.
		assertEquals(5030, GameRig.balance(10001));

		// The value is polled rather than read once, so a balance that comes in after the screen
		// is built still counts.
		final TextView recharge = (TextView) openFromMe().findViewById(R.id.piazza_valuecenter_txt_value);
		RoomRig.until("5030 on the recharge screen", () -> "5030".equals(recharge.getText().toString()));
		// The wallet screen is built with the activityGroup extra set to 1.
		final TextView wallet = (TextView) RoomRig.build(MoreSettingMyWalletActivity.class, new Intent().putExtra("activityGroup", 1)).get()
				.findViewById(R.id.more_setting_mywallet_txt_value);
		RoomRig.until("5030 in the wallet", () -> "5030".equals(wallet.getText().toString()));
	}

	@Test
	public void packagePaidWithWeChatStaysUnpaid() {
		PiazzaValueCenterActivity vc = openFromMe();
		Dialog pay = choose(vc, R.id.piazza_valuecenter_lin_03);
		// The third package offers the card payment that the first one hides.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.value_pay_card).getVisibility());
		pay.findViewById(R.id.value_pay_wexin).performClick();

		// WeChat answers through the app's pay entry, which hands the answer to this screen and closes
		assertTrue(RoomRig.awaitStarted(WXPayEntryActivity.class).isFinishing());
		// WXPayEntryActivity has finished, and the recharge screen shows the unknown-error message
		// for the unpaid answer.
		assertEquals(vc.getString(R.string.errcode_unknown), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cardPayPageReturnsUnpaid() throws Exception {
		PiazzaValueCenterActivity vc = openFromMe();
		choose(vc, R.id.piazza_valuecenter_lin_04).findViewById(R.id.value_pay_card).performClick();

		PiazzaValueCenterWebActivity page = RoomRig.started(PiazzaValueCenterWebActivity.class);
		WebView web = page.findViewById(R.id.piazza_valuecenter_web);
		String index = shadowOf(web).getLastLoadedUrl();
		// The index url carries the user's id, the package's points and money, the card pay type,
		// and room id 0, since no room is entered.
		assertEquals("http://u.payments.example/phonepay.php?userid=10001&upoint=2000&money=100&paytype=card&roomid=0&payform=android", index);

		WebBrowser browser = new WebBrowser();
		String order = browser.run(web);
		// The order page states 100 yuan as 200000 points; the body is the assertion message, so a
		// failure shows the page.
		assertTrue(order, order.contains("100 元 = 200000 点"));
		// The server answers the order's pay link unpaid; the app shows the failure toast, loads
		// the index again and keeps the page open.
		browser.click(web, PageLinks.href(order, "phonepay.php?order="));
		assertEquals(page.getString(R.string.piazzausercenter_str_fail), ShadowToast.getTextOfLatestToast());
		// back on a new order page
		assertEquals(index, shadowOf(web).getLastLoadedUrl());
		assertFalse(page.isFinishing());
		// the page's back link, as the WebView starts loading it
		shadowOf(web).getWebViewClient().onPageStarted(web, PageLinks.href(order, "http://back"), null);
		// The back link is handed straight to onPageStarted rather than shouldOverrideUrlLoading,
		// and that alone closes the page.
		assertTrue(page.isFinishing());
	}

	@Test
	public void agentIdIsKeptOnlyWhenTheAgentsRechargeLinkOpensTheScreen() {
		AppKernelManager.setAgentId("8001");
		Intent fromAgent = new Intent(RuntimeEnvironment.getApplication(), PiazzaValueCenterActivity.class);
		// Only this caller value keeps the agent id that was set.
		fromAgent.putExtra("keyOfIntentExtraWhoCallMe", "callRechargeFromAgent");
		assertNotNull(RoomRig.build(PiazzaValueCenterActivity.class, fromAgent).get());
		assertEquals("8001", AppKernelManager.getAgentId());

		openFromMe();
		// A start without the agent's extra clears the agent id to an empty string.
		assertEquals("", AppKernelManager.getAgentId());
	}
}
