/*
 * Opens the rose screen from space 20001's rose button and sends roses through its two inputs and
 * pay button. open waits for the balance of 100, so every test starts from a known amount. Checks
 * that run on the screen show the plain toast text, while results of a confirmed order come back
 * in a toast with its own view, which awaitRoseToast reads. The balance shown after each case
 * shows whether an order went through.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.sina.show.english.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * A user gives roses to the owner of the space they are looking at: the order goes RSA-encrypted to
 * GiveRose.fcgi and the screen shows the balance left.
 */
@RunWith(RobolectricTestRunner.class)
public class StageUserSpaceMyRoseTest {

	@Before
	public void setUp() throws Exception {
		WebStandIn.start();
		RoomRig.host();
		RoomRig.login("demo", "123456");
	}

	@After
	public void tearDown() {
		WebStandIn.stop();
	}

	/** the rose screen as a space's rose button opens it, with the user's roses shown */
	private static StageUserSpaceMyRose open() {
		StageRig.openSpace("20001").findViewById(R.id.iv_stage_space_bottom_sent_rose).performClick();
		StageUserSpaceMyRose a = RoomRig.started(StageUserSpaceMyRose.class);
		StageRig.awaitText(a, R.id.tv_stage_space_my_rose_num, "100");
		return a;
	}

	/**
	 * Setting both fields and pressing pay leaves a confirmation for the caller to accept with
	 * StageRig.confirm when the order passes the screen's checks.
	 */
	private static void send(StageUserSpaceMyRose a, String to, String roses) {
		((EditText) a.findViewById(R.id.et_stage_space_my_rose_to_user)).setText(to);
		((EditText) a.findViewById(R.id.et_stage_space_my_rose_send_num)).setText(roses);
		a.findViewById(R.id.bt_stage_space_my_rose_pay).performClick();
	}

	/** the text of the screen's own toast */
	private static void awaitRoseToast(final String want) {
		RoomRig.until(want, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
						&& want.equals(StageRig.text(ShadowToast.getLatestToast().getView(), R.id.myrose_fail_reason));
			}
		});
	}

	@Test
	public void rosesGoToTheSpaceOwner() {
		// The recipient field is filled with the space owner's id on opening; after sending 5 the
		// balance goes from 100 to 95.
		StageUserSpaceMyRose a = open();
		assertEquals("20001", StageRig.text(a, R.id.et_stage_space_my_rose_to_user));
		send(a, "20001", "5");
		StageRig.confirm();
		awaitRoseToast("赠送成功");
		StageRig.awaitText(a, R.id.tv_stage_space_my_rose_num, "95");
	}

	@Test
	public void roseOrdersTheScreenOrTheServerRefuse() {
		StageUserSpaceMyRose a = open();
		// The first two orders are refused by the screen itself with a toast and need no
		// confirmation; a blank count made only of a space is treated as empty.
		send(a, "10001", "5");
		assertEquals("不能送给自己", ShadowToast.getTextOfLatestToast());
		send(a, "20001", " ");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

		// 500 is more than the 100 held, so the server refuses after the confirmation; idling
		// afterwards shows the balance is left at 100.
		send(a, "20001", "500");
		StageRig.confirm();
		awaitRoseToast("not enough roses");
		RoomRig.idle();
		assertEquals("100", StageRig.text(a, R.id.tv_stage_space_my_rose_num));
	}

	@Test
	public void aRoseAmountTooLargeForANumberSendsNothing() {
		StageUserSpaceMyRose a = open();
		send(a, "20001", "99999999999");
		StageRig.confirm();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("100", StageRig.text(a, R.id.tv_stage_space_my_rose_num));
	}
}
