/*
 * Opens the album viewer from the detail page of the second photo in space 20001's grid and checks
 * its position, paging, sharing and title toggle. The pager must open at index 1 and hold all 3
 * photos, and the title shows the page as a one-based position over the count. A tap on the
 * picture hides the title bar through a wait, while the second tap shows it at once.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.sina.show.english.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.web.WebStandIn;

/**
 * The album viewer, from a photo's page: it opens at that photo, pages through the album, shares
 * a screenshot and hides its title bar on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class StageUserSpacePhotoDetailListActivityTwoTest {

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
	public void theAlbumOpensAtThePhotoPagesAndIsShared() {
		GridView photos = (GridView) StageRig.openSpace("20001").findViewById(R.id.gdv_stage_user_ta_photo);
		StageRig.awaitCount(photos, 3);
		// Cell 1 is the second photo, so the viewer must open with the pager at index 1.
		StageRig.clickCell(photos, 1);
		RoomRig.started(StageUserSpaceTaPhotoDetailActivity.class).findViewById(R.id.iv_stage_ta_photo_details_img).performClick();
		StageUserSpacePhotoDetailListActivityTwo a = RoomRig.started(StageUserSpacePhotoDetailListActivityTwo.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_space_photo_detail_list_viewpager);
		// The pager's adapter is set only after the album loads, so the wait checks for it before
		// its count.
		RoomRig.until("album", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		assertEquals(1, pager.getCurrentItem());

		pager.setCurrentItem(2);
		// Page index 2 of 3 photos shows as 3/3, one more than the zero-based index.
		assertEquals("3/3", StageRig.text(a, R.id.frame_title_txt_big));
		a.findViewById(R.id.frame_title_img_right).performClick();
		StageRig.awaitToast("Shared");

		// a tap on the picture slides the title bar away, another brings it back
		View title = a.findViewById(R.id.theme_title);
		pager.findViewById(R.id.drag_image).performClick();
		// Hiding is awaited while showing is asserted at once, so the hide must not be instant but
		// the show must be.
		RoomRig.until("title hidden", () -> title.getVisibility() == View.GONE);
		pager.findViewById(R.id.drag_image).performClick();
		assertEquals(View.VISIBLE, title.getVisibility());
	}
}
