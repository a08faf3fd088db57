/*
 * Opens the detail page of the first photo in space 20001's grid and exercises its comments and
 * like. setUp waits until the comment count reads (1), so every test begins with the seeded
 * comment at row 0. send types into the input and presses send; the input must already be open
 * from the comment count or a reply. Unlike the message board, new comments are appended after the
 * existing ones, and the comment count is the signal that a change has reached the list.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.sina.show.english.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.web.WebStandIn;

/**
 * A photo with its comments, from a space's photo grid: commenting, liking, answering a comment and
 * deleting one's own.
 */
@RunWith(RobolectricTestRunner.class)
public class StageUserSpaceTaPhotoDetailActivityTest {

	private StageUserSpaceTaPhotoDetailActivity a;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		WebStandIn.start();
		RoomRig.host();
		RoomRig.login("demo", "123456");
		GridView photos = (GridView) StageRig.openSpace("20001").findViewById(R.id.gdv_stage_user_ta_photo);
		StageRig.awaitCount(photos, 3);
		StageRig.clickCell(photos, 0);
		a = RoomRig.started(StageUserSpaceTaPhotoDetailActivity.class);
		list = (ListView) a.findViewById(R.id.lv_stage_user_ta_photo_detail_list);
		// Waiting for the count of one ensures the seeded comment is loaded before any row is
		// read.
		StageRig.awaitText(a, R.id.tv_stage_ta_photo_details_comment_count, "(1)");
	}

	@After
	public void tearDown() {
		WebStandIn.stop();
	}

	private void send(String text) {
		((EditText) a.findViewById(R.id.et_stage_space_ta_photo_detail_input)).setText(text);
		a.findViewById(R.id.bt_stage_space_ta_photo_detail_send).performClick();
	}

	/**
	 * Rows show the author and a text prefixed with the addressee, which is how a reply's target
	 * is checked.
	 */
	private void assertRow(int row, String who, String text) {
		View v = StageRig.row(list, row);
		assertEquals(who, StageRig.text(v, R.id.tv_space_ta_photo_details_item_name));
		assertEquals(text, StageRig.text(v, R.id.tv_space_ta_photo_details_item_content));
	}

	@Test
	public void aPhotoIsCommentedAndLiked() {
		assertRow(0, "大富翁", "对(小雨)说:好看");
		assertEquals("(0)", StageRig.text(a, R.id.tv_stage_ta_photo_details_like_count));

		a.findViewById(R.id.ll_stage_ta_photo_details_comment_count).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_satge_space_leave_message_input_box).getVisibility());
		send("漂亮");
		StageRig.awaitText(a, R.id.tv_stage_ta_photo_details_comment_count, "(2)");
		assertRow(1, "小明", "对(小雨)说:漂亮");

		a.findViewById(R.id.ll_stage_ta_photo_details_like_count).performClick();
		StageRig.awaitText(a, R.id.tv_stage_ta_photo_details_like_count, "(1)");
	}

	@Test
	public void anAnswerGoesToTheCommentAndOnlyOnesOwnIsDeleted() {
		StageRig.clickRow(list, 0);
		assertEquals("Reply", StageRig.text(a, R.id.bt_satge_space_leave_message_reply));
		a.findViewById(R.id.bt_satge_space_leave_message_reply).performClick();
		send("谢谢");
		StageRig.awaitText(a, R.id.tv_stage_ta_photo_details_comment_count, "(2)");
		assertRow(1, "小明", "对(大富翁)说:谢谢");

		StageRig.clickRow(list, 1);
		assertEquals("Delete", StageRig.text(a, R.id.bt_satge_space_leave_message_reply));
		a.findViewById(R.id.bt_satge_space_leave_message_reply).performClick();
		StageRig.awaitText(a, R.id.tv_stage_ta_photo_details_comment_count, "(1)");
		assertRow(0, "大富翁", "对(小雨)说:好看");
	}
}
