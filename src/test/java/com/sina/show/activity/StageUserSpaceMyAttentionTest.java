/*
 * Opens the list of users that space 20001's owner follows, checks the one followed user's row,
 * then opens that user's space from it. The first space is kept as an ActivityController so the
 * test can pause it before the second space starts and resume it afterwards. After the resume the
 * first space must still show its own owner and send a like to that owner, not to the space opened
 * in between.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.sina.show.english.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.web.WebStandIn;

/**
 * Whom a space's owner follows, from the space's "more" menu, and a followed space opened from there.
 */
@RunWith(RobolectricTestRunner.class)
public class StageUserSpaceMyAttentionTest {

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
	public void theOwnersFollowsOpenTheirSpaces() {
		// The controller, not just the activity, is kept so that pause and resume can be driven on
		// it later.
		ActivityController<StageUserSpaceActivity> first = StageRig.space("20001");
		StageRig.menu(first.get(), 0);
		StageUserSpaceMyAttention follows = RoomRig.started(StageUserSpaceMyAttention.class);
		ListView list = (ListView) follows.findViewById(R.id.lv_stage_space_my_attention);
		StageRig.awaitRows(list, 1);
		View row = StageRig.row(list, 0);
		assertEquals("百灵", StageRig.text(row, R.id.tv_stage_my_attention_item_username));
		assertEquals("Room: 1003", StageRig.text(row, R.id.tv_stage_my_attention_item_roomid));
		assertEquals("ID: 20007", StageRig.text(row, R.id.tv_stage_my_attention_item_uid));
		// keys other than back go to the screen, which has no parent here
		follows.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

		// Pausing the first space before the row click mirrors the lifecycle the platform would
		// follow when the second space comes to the front.
		first.pause();
		StageRig.clickRow(list, 0);
		StageUserSpaceActivity second = RoomRig.started(StageUserSpaceActivity.class);
		StageRig.awaitText(second, R.id.frame_title_txt_big, "百灵");

		// back on the first space, a like goes to its owner
		first.resume();
		StageRig.awaitText(first.get(), R.id.frame_title_txt_big, "小雨");
		first.get().findViewById(R.id.ll_stage_space_bottom_like).performClick();
		// The like raises the first owner's count to 2, proving the space opened in between did
		// not change which owner the first screen targets.
		StageRig.awaitText(first.get(), R.id.tv_stage_space_bottom_like_num, "Liked (2)");
	}
}
