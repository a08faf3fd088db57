/*
 * Walks from space 20001's post tab into the first post's detail screen and checks its header, a
 * first comment, a like and the deletion of that comment. Each step waits on the screen's visible
 * text, because the WebStandIn answers arrive asynchronously. The couch icon being visible is the
 * sign that the post has no comments, both before the first comment and after the delete.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;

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
 * A post with its comments, from a space's post list: the first comment, a like, and deleting
 * one's own comment.
 */
@RunWith(RobolectricTestRunner.class)
public class StageUserSpaceLogDetailActivityTest {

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

	@Test
	public void aPostIsCommentedLikedAndTheCommentDeleted() {
		StageUserSpaceActivity space = StageRig.openSpace("20001");
		space.findViewById(R.id.rb_stage_user_personal_dynamic).performClick();
		ListView posts = (ListView) space.findViewById(R.id.lv_stage_user_personal_dynamic);
		StageRig.awaitRows(posts, 2);
		StageRig.row(posts, 0).findViewById(R.id.tv_space_personal_dynamic_log_content).performClick();
		StageUserSpaceLogDetailActivity a = RoomRig.started(StageUserSpaceLogDetailActivity.class);
		StageRig.awaitText(a, R.id.tv_space_ta_log_details_head_content, "谢谢大家的玫瑰");
		assertEquals("小雨", StageRig.text(a, R.id.tv_space_ta_log_details_head_name));
		assertEquals("(1)", StageRig.text(a, R.id.tv_space_ta_log_details_head_like_count));
		// The couch icon shows only while the comment list is empty, so its visibility proves the
		// post starts without comments.
		RoomRig.until("no comments yet", () -> a.findViewById(R.id.iv_stage_user_ta_photo_detail_couch).getVisibility() == View.VISIBLE);

		a.findViewById(R.id.iv_stage_user_ta_photo_detail_couch).performClick();
		((EditText) a.findViewById(R.id.et_stage_space_ta_photo_detail_input)).setText("写得好");
		a.findViewById(R.id.bt_stage_space_ta_photo_detail_send).performClick();
		ListView list = (ListView) a.findViewById(R.id.lv_stage_user_ta_photo_detail_list);
		StageRig.awaitRows(list, 1);
		assertEquals("对(小雨)说:写得好", StageRig.text(StageRig.row(list, 0), R.id.tv_space_ta_photo_details_item_content));

		// A like on the header raises the count shown from (1) to (2).
		a.findViewById(R.id.ll_space_ta_log_details_head_like_count).performClick();
		StageRig.awaitText(a, R.id.tv_space_ta_log_details_head_like_count, "(2)");

		// On one's own comment the reply button performs the delete, which the success toast
		// confirms.
		StageRig.clickRow(list, 0);
		a.findViewById(R.id.bt_satge_space_leave_message_reply).performClick();
		StageRig.awaitToast("删除成功");
		RoomRig.until("comment gone", () -> a.findViewById(R.id.iv_stage_user_ta_photo_detail_couch).getVisibility() == View.VISIBLE);
		// The adapter count includes header and footer views, so they are subtracted to get the
		// number of comment rows, which must be zero.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
