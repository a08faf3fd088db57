/*
 * Drives the message board of space 20001 through the screen's own widgets against the WebStandIn
 * server, after a login as demo. setUp reaches the board by opening the space and picking its menu
 * entry at index 1, then waits for the two seeded messages. write and answer are the only ways the
 * tests send, reply or delete, and they rely on the input box and reply panel being in the state
 * that earlier clicks left them in. The new message always lands at row 0, so row indexes used
 * later shift down by one with each message added.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sina.show.english.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * A space's message board, from the space's "more" menu: messages written, answered and deleted are
 * stored by the stand-in and listed back, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class StageUserSpaceLeaveMessageTest {

	private StageUserSpaceLeaveMessage a;
	private ListView list;

	/**
	 * The server must run before the host and login calls, and the login must come before the
	 * space opens; the two-row wait keeps the tests from reading rows that are not yet bound.
	 */
	@Before
	public void setUp() throws Exception {
		WebStandIn.start();
		RoomRig.host();
		RoomRig.login("demo", "123456");
		StageRig.menu(StageRig.openSpace("20001"), 1);
		a = RoomRig.started(StageUserSpaceLeaveMessage.class);
		list = (ListView) a.findViewById(R.id.lv_stage_space_leave_message);
		StageRig.awaitRows(list, 2);
	}

	@After
	public void tearDown() {
		WebStandIn.stop();
	}

	/**
	 * Only types and presses send, so the input box must already be open, either from the title's
	 * right button, the couch icon, or an answer.
	 */
	private void write(String text) {
		((EditText) a.findViewById(R.id.et_satge_space_leave_message_box)).setText(text);
		a.findViewById(R.id.bt_satge_space_leave_message__send).performClick();
	}

	/** taps row, then the button the board offers for it (reply or delete) */
	private String answer(int row) {
		StageRig.clickRow(list, row);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_satge_space_leave_message_reply).getVisibility());
		String offered = StageRig.text(a, R.id.bt_satge_space_leave_message_reply);
		a.findViewById(R.id.bt_satge_space_leave_message_reply).performClick();
		return offered;
	}

	private void assertRow(int row, String who, String text) {
		View v = StageRig.row(list, row);
		assertEquals(who, StageRig.text(v, R.id.tv_stage_leave_message_item_username));
		assertEquals(text, StageRig.text(v, R.id.tv_stage_leave_message_item_message));
	}

	@Test
	public void messagesAreWrittenAnsweredAndDeleted() {
		assertRow(0, "小雨", "对(幸运星)说:谢谢");
		assertRow(1, "幸运星", "对(小雨)说:加油");

		a.findViewById(R.id.frame_title_img_right).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_satge_space_leave_message_input_box).getVisibility());
		write("你好");
		StageRig.awaitRows(list, 3);
		assertRow(0, "小明", "对(小雨)说:你好");

		assertEquals("Reply", answer(2));
		assertEquals("幸运星", ((EditText) a.findViewById(R.id.et_satge_space_leave_message_box)).getHint().toString());
		write("同感");
		StageRig.awaitRows(list, 4);
		assertRow(0, "小明", "对(幸运星)说:同感");

		assertEquals("Delete", answer(1));
		StageRig.awaitRows(list, 3);
		assertRow(0, "小明", "对(幸运星)说:同感");
		assertRow(1, "小雨", "对(幸运星)说:谢谢");
	}

	@Test
	public void anEmptyMessageIsNotSentAndAMessageAfterAReplyIsNoReply() {
		a.findViewById(R.id.iv_stage_user_leave_message_couch).performClick();
		write("");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

		answer(1);
		write("同感");
		StageRig.awaitRows(list, 3);
		// the box is still open from the answer: closed and opened again to write
		a.findViewById(R.id.frame_title_img_right).performClick();
		a.findViewById(R.id.frame_title_img_right).performClick();
		write("再见");
		StageRig.awaitRows(list, 4);
		// Because the box was closed and opened again before this write, the message is addressed
		// to the space owner 小雨 and not to the earlier reply target.
		assertRow(0, "小明", "对(小雨)说:再见");

		// keys other than back go to the screen, which has no parent here
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
	}
}
