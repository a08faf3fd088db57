package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.english.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * A user's space against the web stand-in: who it is, photos, posts and visitors in three tabs,
 * following and liking its owner, liking a post, and the full-size avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class StageUserSpaceActivityTest {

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

	/** the list reloads after a like; waits for the row to show the new count */
	private static void awaitLikes(final ListView posts, final int row, final int id, final String want) {
		RoomRig.until("likes " + want, new Callable<Boolean>() {
			public Boolean call() {
				// Both the row count and the text are checked, so the row is read only once the
				// reloaded adapter holds the two posts again.
				return posts.getAdapter().getCount() == 2 && want.equals(StageRig.text(StageRig.row(posts, row), id));
			}
		});
	}

	@Test
	public void spaceShowsPhotosPostsAndVisitors() {
		StageUserSpaceActivity a = StageRig.openSpace("20001");
		assertEquals("小雨", StageRig.text(a, R.id.frame_title_txt_big));
		assertEquals("Room ID: 1001", StageRig.text(a, R.id.tv_stage_user_head_room_id));
		assertEquals("每晚八点不见不散", StageRig.text(a, R.id.tv_stage_user_personal_dynamic));
		// The photo tab shows first and fills with three photos.
		StageRig.awaitCount((GridView) a.findViewById(R.id.gdv_stage_user_ta_photo), 3);
		// the tab bar leaves room for the tabs' content and the follow/like/rose bar in the window
		View bar = a.findViewById(R.id.ll_stage_space_bottom_attention);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		// Checks that the photo pager got some height and that the bar's bottom edge lies within
		// the window; for example, a bar at y 700 with height 100 fits a window 800 high.
		assertTrue(a.findViewById(R.id.pfv_stage_user_ta_photo).getHeight() > 0 && at[1] + bar.getHeight() <= bar.getRootView().getHeight());
		// the selected tab's red marker runs below its name
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.rl_stage_user_tab);
		TextView photos = (TextView) a.findViewById(R.id.rb_stage_user_ta_photo);
		photos.getLocationInWindow(at);
		int[] marker = new int[2];
		tabs.getChildAt(tabs.getChildCount() - 1).getLocationInWindow(marker);
		// The marker's top must sit at or below the bottom of the photo tab's text, which is the
		// tab's top plus its top padding plus the height of its text layout.
		assertTrue(marker[1] >= at[1] + photos.getTotalPaddingTop() + photos.getLayout().getHeight());

		a.findViewById(R.id.rb_stage_user_personal_dynamic).performClick();
		ListView posts = (ListView) a.findViewById(R.id.lv_stage_user_personal_dynamic);
		// Post rows are counted without headers or footers; the first row is a text post and the
		// second an album of three photos.
		StageRig.awaitRows(posts, 2);
		View blog = StageRig.row(posts, 0);
		assertEquals("谢谢大家的玫瑰", StageRig.text(blog, R.id.tv_space_personal_dynamic_log_content));
		assertEquals("小雨", StageRig.text(blog, R.id.tv_space_personal_dynamic_log_item_name));
		GridView album = (GridView) StageRig.row(posts, 1).findViewById(R.id.gv_space_personal_dynamic_photo_item);
		assertEquals(3, album.getAdapter().getCount());

		a.findViewById(R.id.rb_stage_user_visitors).performClick();
		GridView visitors = (GridView) a.findViewById(R.id.gdv_stage_user_visitors);
		StageRig.awaitCount(visitors, 3);
		// Showing the visitors tab hides the photo pager.
		assertEquals(View.GONE, a.findViewById(R.id.pfv_stage_user_ta_photo).getVisibility());
		// the latest visitor first: this user
		assertEquals("小明", StageRig.text(visitors.getAdapter().getView(0, null, visitors), R.id.tv_stage_visitors_item_nick));
		// The second visitor has no space, so tapping that visitor only shows a toast.
		StageRig.clickCell(visitors, 1);
		assertEquals("未开通空间", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOwnerIsFollowedUnfollowedAndLiked() {
		StageUserSpaceActivity a = StageRig.openSpace("20001");
		assertEquals("Follow (1)", StageRig.text(a, R.id.tv_stage_space_bottom_attention));
		assertEquals("Like (1)", StageRig.text(a, R.id.tv_stage_space_bottom_like_num));
		a.findViewById(R.id.ll_stage_space_bottom_attention).performClick();
		// Following raises the count from 1 to 2, and tapping again brings it back to 1, with the
		// label's wording changing as well.
		StageRig.awaitText(a, R.id.tv_stage_space_bottom_attention, "Following (2)");
		a.findViewById(R.id.ll_stage_space_bottom_attention).performClick();
		StageRig.awaitText(a, R.id.tv_stage_space_bottom_attention, "Follow (1)");
		a.findViewById(R.id.ll_stage_space_bottom_like).performClick();
		StageRig.awaitText(a, R.id.tv_stage_space_bottom_like_num, "Liked (2)");

		// as the space shows it next time
		a = StageRig.openSpace("20001");
		assertEquals("Follow (1)", StageRig.text(a, R.id.tv_stage_space_bottom_attention));
		assertEquals("Liked (2)", StageRig.text(a, R.id.tv_stage_space_bottom_like_num));
		a.findViewById(R.id.ll_stage_space_bottom_like).performClick();
		assertEquals("已喜欢", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPostAndAnAlbumAreLikedFromThePostList() {
		StageUserSpaceActivity a = StageRig.openSpace("20001");
		a.findViewById(R.id.rb_stage_user_personal_dynamic).performClick();
		final ListView posts = (ListView) a.findViewById(R.id.lv_stage_user_personal_dynamic);
		StageRig.awaitRows(posts, 2);
		// The first post starts with one like; a tap raises it to 2 and a second tap is refused.
		assertEquals("1", StageRig.text(StageRig.row(posts, 0), R.id.tv_space_personal_dynamic_log_like_count));
		StageRig.row(posts, 0).findViewById(R.id.tv_space_personal_dynamic_log_like_count).performClick();
		awaitLikes(posts, 0, R.id.tv_space_personal_dynamic_log_like_count, "2");
		StageRig.row(posts, 0).findViewById(R.id.tv_space_personal_dynamic_log_like_count).performClick();
		assertEquals("已经赞过", ShadowToast.getTextOfLatestToast());

		StageRig.row(posts, 1).findViewById(R.id.tv_space_personal_dynamic_photo_like_count).performClick();
		// The album row has its own like counter, which goes to 1.
		awaitLikes(posts, 1, R.id.tv_space_personal_dynamic_photo_like_count, "1");
	}

	@Test
	public void theAvatarOpensFullSize() {
		StageUserSpaceActivity a = StageRig.openSpace("20001");
		final ImageView avatar = (ImageView) a.findViewById(R.id.iv_stage_user_head_avatar);
		// the stand-in draws 64-pixel pictures; the placeholder is 48
		RoomRig.until("avatar", new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64;
			}
		});
		avatar.performClick();
		StageUserSpaceAvaterActivity big = RoomRig.started(StageUserSpaceAvaterActivity.class);
		ImageView picture = (ImageView) big.findViewById(R.id.iv_space_avater_big);
		assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		// A down touch at (10, 10) is enough to finish the full-size screen.
		big.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(big.isFinishing());
	}

	@Test
	public void aGuestOnlyLooks() {
		RoomRig.guest();
		StageUserSpaceActivity a = StageRig.openSpace("20001");
		String guest = a.getString(R.string.msg_guest);
		for (int id : new int[] { R.id.ll_stage_space_bottom_attention, R.id.ll_stage_space_bottom_like, R.id.iv_stage_space_bottom_sent_rose }) {
			// The toast record is reset before each tap, so the assertion sees only the toast from
			// that button.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals(guest, ShadowToast.getTextOfLatestToast());
		}
		// Menu entry 0 is follow, and for a guest it shows the same message.
		StageRig.menu(a, 0);
		assertEquals(guest, ShadowToast.getTextOfLatestToast());
		RoomRig.idle();
		// After idling, the follow count still reads 1, so the guest's attempt changed nothing.
		assertEquals("Follow (1)", StageRig.text(a, R.id.tv_stage_space_bottom_attention));
	}
}
