package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sina.show.english.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * The rose ranking screen against the web stand-in: the ranking with its first-run guide, and
 * sharing a screenshot (the anchor check behind its take-position button: StageUserSpaceTakePositionMainTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StageMainActivityTest {

	@Before
	public void setUp() throws Exception {
		WebStandIn.start();
		RoomRig.host();
	}

	@After
	public void tearDown() {
		WebStandIn.stop();
	}

	private static StageMainActivity ranking() {
		StageMainActivity a = Robolectric.buildActivity(StageMainActivity.class).setup().get();
		// Other views are not read until the round text shows, since they fill from the same
		// answer.
		StageRig.awaitText(a, R.id.tv_stage_issues_num, "Round 12");
		return a;
	}

	@Test
	public void rankingFromTheGameLobbyAfterItsGuideOpensSpaces() {
		RoomRig.login("demo", "123456");
		Robolectric.buildActivity(GameActivity.class).setup().get().findViewById(R.id.game_stage_layout).performClick();
		StageMainActivity a = RoomRig.started(StageMainActivity.class);
		StageRig.awaitText(a, R.id.tv_stage_issues_num, "Round 12");
		ViewGroup main = (ViewGroup) a.findViewById(R.id.rl_stage_main);
		// On the first run the guide is the last child of the main layout; after it is tapped it
		// is gone.
		View guide = main.getChildAt(main.getChildCount() - 1);
		assertTrue(guide instanceof ImageView && guide.getVisibility() == View.VISIBLE);
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());

		// the top three, then the places 4 to 15 in a grid
		ListView list = (ListView) a.findViewById(R.id.plv_stage_ranking_main);
		View top = StageRig.row(list, 0);
		assertEquals("小雨", StageRig.text(top, R.id.tv_stage_main_head_one_id));
		assertEquals("星星", StageRig.text(top, R.id.tv_stage_main_head_two_id));
		top.findViewById(R.id.iv_stage_main_head_two).performClick();
		// Head two's user has no space, so the tap only shows a toast.
		assertEquals("未开通空间", ShadowToast.getTextOfLatestToast());
		top.findViewById(R.id.iv_stage_main_head_one).performClick();
		// getNextStartedActivity takes the intent the tap queued; head one opens the space of user
		// 20001.
		Intent space = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StageUserSpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals("20001", space.getStringExtra("userID"));

		View next = StageRig.row(list, 1);
		assertEquals("前15名", StageRig.text(next, R.id.tv_stage_ranking_main_item_title));
		GridView grid = (GridView) next.findViewById(R.id.gv_stage_ranking_main_item);
		// Row 1 holds ten cells here, and cell 0 opens the space of user 20007.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("百灵", StageRig.text(grid.getAdapter().getView(0, null, grid), R.id.tv_stage_ranking_grid_item_nick));
		StageRig.clickCell(grid, 0);
		assertEquals("20007", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("userID"));

		// the guide shows once only
		main = (ViewGroup) ranking().findViewById(R.id.rl_stage_main);
		// Opening the ranking again leaves the share image as the last child, so the guide was not
		// added a second time.
		assertEquals(R.id.stage_share_im, main.getChildAt(main.getChildCount() - 1).getId());
	}

	@Test
	public void aScreenshotOfTheRankingIsShared() {
		RoomRig.login("demo", "123456");
		StageMainActivity a = ranking();
		a.findViewById(R.id.stage_share_im).performClick();
		StageRig.awaitToast("Shared");
		// After a logged-in share the title bar's right image is invisible; for a guest it stays
		// visible and the guest message is toasted instead.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.frame_title_img_right).getVisibility());

		// a guest is asked to log in instead
		RoomRig.guest();
		a = ranking();
		a.findViewById(R.id.stage_share_im).performClick();
		assertEquals(a.getString(R.string.msg_guest), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.frame_title_img_right).getVisibility());
	}
}
