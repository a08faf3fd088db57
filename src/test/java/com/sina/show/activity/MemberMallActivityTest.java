/*
 * Drives MemberMallActivity under Robolectric against WebStandIn. Each test logs a seed account in
 * through RoomRig, builds the mall, clicks its radios, rows and dialogs, and reads the result from
 * the latest dialog, the latest toast or the activity it started. The shadows' latest dialog and
 * latest toast are shared by every step, so each value is read right after the click that produced
 * it. RoomRig.idle and RoomRig.until let replies from the network land before the asserts run.
 * giveTo is the common path into the friend flow, used for the valid id and for both refused ones.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.sina.show.WebBrowser;
import com.sina.show.english.R;
import com.sina.show.util.Constant;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * The member mall as the Me tab opens it: a VIP type and months chosen on the radio groups, ordered
 * through RechargeBin for Payeco, or for a friend paid on the web page; the pay stand-ins answer unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberMallActivityTest {

	/**
	 * BeforeClass, so WebStandIn is up before any test logs in; every flow here reaches it through
	 * the app's requests.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		WebStandIn.start();
	}

	@Before
	public void setUp() {
		RoomRig.host();
	}

	/** the mall as the Me tab's mall row starts it for this user (MeActivityTest follows that row) */
	private static MemberMallActivity openFromMe(String account, String pwd) {
		// Login comes before the build because the mall reads the account when it is created; the
		// noble test depends on the account being known at open.
		RoomRig.login(account, pwd);
		return RoomRig.build(MemberMallActivity.class, new Intent(RuntimeEnvironment.getApplication(), MemberMallActivity.class)).get();
	}

	/** types the friend's id into the mall's question and confirms it */
	private static void giveTo(MemberMallActivity mall, String id) {
		mall.findViewById(R.id.tv_send_friend).performClick();
		// Read right after the click, so no other alert may open in between; the dialog's whole
		// view is cast to the edit box.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(id);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after OK lets the request started by the confirm run; a caller that needs its
		// answer still waits with RoomRig.until, as the 99999 case does.
		RoomRig.idle();
	}

	@Test
	public void purpleVipForAYearByPayecoStaysUnpaid() {
		MemberMallActivity mall = openFromMe("demo", "123456");
		((RadioButton) mall.findViewById(R.id.rb_zixiu)).setChecked(true);
		// Checking rb_zixiu shows ll_zixiu and hides ll_hongxiu; tv_kaitong then opens the pay
		// dialog for that choice.
		assertEquals(View.VISIBLE, mall.findViewById(R.id.ll_zixiu).getVisibility());
		assertEquals(View.GONE, mall.findViewById(R.id.ll_hongxiu).getVisibility());
		mall.findViewById(R.id.tv_kaitong).performClick();

		Dialog pay = ShadowDialog.getLatestDialog();
		// The card option is hidden in this pay dialog, so the test goes on through
		// value_pay_yilian.
		assertEquals(View.GONE, pay.findViewById(R.id.value_pay_card).getVisibility());
		pay.findViewById(R.id.value_pay_yilian).performClick();
		// awaitStarted waits for the Payeco plugin; its upPay.Req extra carries the order as XML,
		// and only the merchantOrderAmt element is checked, 200.00 for this order.
		PayecoPluginLoadingActivity plugin = RoomRig.awaitStarted(PayecoPluginLoadingActivity.class);
		assertTrue(plugin.getIntent().getStringExtra("upPay.Req").contains("<merchantOrderAmt>200.00</merchantOrderAmt>"));
		RoomRig.idle();
		// After idle the plugin's answer has been handled, and the mall shows its unpaid toast.
		assertEquals("unpaid", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void redVipForAFriendPaidOnTheWebPageStaysUnpaid() throws Exception {
		MemberMallActivity mall = openFromMe("demo", "123456");
		((RadioButton) mall.findViewById(R.id.rb_hongxiu2)).setChecked(true);
		giveTo(mall, "10003");

		// The friend's card is a later dialog than the question, so the test waits until the
		// latest dialog has tv_friend_name instead of reading it at once.
		RoomRig.until("the friend's card", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_friend_name) != null);
		Dialog friend = ShadowDialog.getLatestDialog();
		assertEquals("幸运星", ((TextView) friend.findViewById(R.id.tv_friend_name)).getText().toString());
		assertEquals("ID:10003", ((TextView) friend.findViewById(R.id.tv_friend_id)).getText().toString());
		// login_dialog_login is the card's confirm button; after it the latest dialog is the pay
		// dialog, where value_pay_zhifubao is chosen.
		friend.findViewById(R.id.login_dialog_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.value_pay_zhifubao).performClick();

		MalllWangYinAndZhiFuBaoWebActivity page = RoomRig.started(MalllWangYinAndZhiFuBaoWebActivity.class);
		String form = page.getIntent().getStringExtra(Constant.MallWangYinAndZhiFuBaoStr);
		// The form is a query string: buytype=friend, paytype=zfbapp, viptype=1 for rb_hongxiu2,
		// paymonths=3 and totalmoney=30, then other fields, ending with starlist=10003. The form
		// is passed as the message so that a mismatch prints it.
		assertTrue(form, form.startsWith("buytype=friend&paytype=zfbapp&viptype=1&paymonths=3&totalmoney=30&") && form.endsWith("&starlist=10003"));
		WebView web = page.findViewById(R.id.piazza_valuecenter_web);
		WebBrowser browser = new WebBrowser();
		// The result of run is the order page's text, which must name VIP 1, 3 months and the
		// friend's id.
		String order = browser.run(web);
		assertTrue(order, order.contains("VIP 1，3 个月，给 10003"));
		// PageLinks.href takes the link starting with phonepay.php?order= from that text;
		// following it gives the fail toast while the page stays open.
		browser.click(web, PageLinks.href(order, "phonepay.php?order="));
		assertEquals(page.getString(R.string.piazzausercenter_str_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// the page's back link: the WebView starts loading it
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client comes from the WebView's shadow, so the URL reaches the page's own
		// WebViewClient, which finishes the page.
		client.onPageStarted(web, "http://back/", null);
		assertTrue(page.isFinishing());
	}

	@Test
	public void noblesCannotBuyAndWrongFriendIdsAreRefused() {
		MemberMallActivity mall = openFromMe("rich", "654321");
		// Captured before the click so that assertSame can prove tv_kaitong opened no new dialog
		// for this account.
		Dialog before = ShadowDialog.getLatestDialog();
		mall.findViewById(R.id.tv_kaitong).performClick();
		assertEquals("已经是贵族了", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());

		// A non-numeric id is answered with a toast, read after giveTo's idle.
		giveTo(mall, "abc");
		assertEquals("请正确输入朋友的账号", ShadowToast.getTextOfLatestToast());
		giveTo(mall, "99999");
		// the answer may already show when giveTo's idle ends: wait for the message itself
		RoomRig.until("the answer about 99999", () -> "您输入的账号有误，请核对后输入".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}
}
