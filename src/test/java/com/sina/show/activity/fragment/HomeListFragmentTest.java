/*
 * Drives the home list under Robolectric after AppTestSupport.start, with the web answers set up
 * once per class by standIns. Each test finds a home-screen view by id. It then polls with until,
 * because the list fills asynchronously, and only acts once the content is shown. withText
 * searches the view tree for a labelled cell. The pull-to-refresh test edits a WebStandIn record
 * and restores it in a finally, and the After hook clears the online switch, so no test leaves
 * changed state for the next one.
 */
package com.sina.show.activity.fragment;

import static com.sina.show.AppTestSupport.awaitStarted;
import static com.sina.show.AppTestSupport.home;
import static com.sina.show.AppTestSupport.start;
import static com.sina.show.AppTestSupport.tap;
import static com.sina.show.AppTestSupport.until;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.activity.AuthoriseDuoBaoActivity;
import com.sina.show.activity.PiazzaActivityCenterWebActivity;
import com.sina.show.activity.custom.MyGallery;
import com.sina.show.activity.custom.MyPullListView;
import com.sina.show.english.R;
import com.sina.show.util.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.web.WebStandIn;

/** The home list: the activity banner, the treasure goods, the class rows with "more", pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeListFragmentTest {

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	@After
	public void noTreasure() {
		// Clears the switch that the treasure test turns on, so it doesn't carry over into the
		// other tests of this class, which run in any order.
		MobclickAgent.setConfigParams("duobaokaiqi", "");
	}

	/** The first view under root with this id whose text view (or itself) reads text. */
	static View withText(View root, int id, String text) {
		// A match needs the id, a shown view, and the text either on the view itself or on its
		// first child, which is taken as the label of a group.
		if (root.getId() == id && root.isShown()) {
			View t = root instanceof TextView ? root : ((ViewGroup) root).getChildAt(0);
			if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
				return root;
			}
		}
		// Searches depth first in child order, so the first shown match in layout order wins; on a
		// leaf the loop condition fails at once and null comes back.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), id, text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void theBannerShowsTheActivitiesTurnsByItselfAndOpensOne() throws Exception {
		start();
		final MyGallery banner = (MyGallery) home().findViewById(R.id.homepage_activity);
		// The gallery fills only after the activities arrive, so the wait needs an adapter and a
		// selected view, not just a shown view.
		until("the banner", new Callable<Boolean>() {
			public Boolean call() {
				return banner.isShown() && banner.getAdapter() != null && banner.getSelectedView() != null;
			}
		});
		// one dot for each activity that has a picture
		assertEquals(3, ((LinearLayout) home().findViewById(R.id.homepage_activity_points)).getChildCount());
		// Keeps the starting position so the next wait proves the gallery moved on by exactly one
		// with no touch from the test.
		final int first = banner.getSelectedItemPosition();
		until("the banner's next picture", new Callable<Boolean>() {
			public Boolean call() {
				return banner.getSelectedItemPosition() == first + 1;
			}
		});

		Adapter a = banner.getAdapter();
		int pos = banner.getSelectedItemPosition();
		// Advances pos from the selected item until the item whose URL is the expected event page;
		// the loop has no body and only moves pos.
		for (; !"http://show.sina.com.cn/event/newbie.html".equals(((com.sina.show.info.InfoActivity) a.getItem(pos)).getUrl()); pos++) {
		}
		banner.setSelection(pos);
		// Runs the app for 100 ms so the new selection is laid out before getSelectedView is read
		// for the click.
		AppTestSupport.run(100);
		banner.performItemClick(banner.getSelectedView(), pos, a.getItemId(pos));
		assertEquals("http://show.sina.com.cn/event/newbie.html", awaitStarted(PiazzaActivityCenterWebActivity.class).getStringExtra("url"));
	}

	/** With the online switch on, the treasure goods show under the banner; one tapped opens its page. */
	@Test
	public void theTreasureGoodsShowWhenSwitchedOnAndOpenTheirPage() throws Exception {
		// Set before start, so the home list is built with the switch already on.
		MobclickAgent.setConfigParams("duobaokaiqi", "on");
		start();
		final GridView goods = (GridView) home().findViewById(R.id.homeListFragment_duobao__gridview);
		until("the goods", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for all three goods from the web records, so the test never reads a
				// half-filled grid.
				return goods.isShown() && goods.getAdapter() != null && goods.getAdapter().getCount() == 3;
			}
		});
		// A one-slot array lets the anonymous Callable hand the view it finds back to the test,
		// since it can't assign a local.
		final View[] cell = new View[1];
		until("the goods on screen", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter can hold three items before the grid has laid out its cells, so this
				// polls until the cell with that description is on screen.
				cell[0] = withText(goods, R.id.tv_duobao_desc, "平板电脑");
				return cell[0] != null;
			}
		});
		// withText returns the description view; its parent is the grid cell, whose position
		// performItemClick needs.
		View item = (View) cell[0].getParent();
		goods.performItemClick(item, goods.getPositionForView(item), 0);
		// HomeListFragment.duoBaoUrl is the extra key, and its value must be the page of the
		// tapped goods.
		assertEquals("http://duobao.example/goods/2.html", awaitStarted(AuthoriseDuoBaoActivity.class).getStringExtra(HomeListFragment.duoBaoUrl));
	}

	@Test
	public void aClassRowsMoreOpensThatClassPage() throws Exception {
		start();
		final View[] more = new View[1];
		until("the row of 新秀", new Callable<Boolean>() {
			public Boolean call() {
				View title = withText(home().findViewById(R.id.listView_homepage), R.id.homepage_anchorclass_name_text, "新秀");
				// Looks from the title's parent for the title layout that holds the row's "more";
				// it stays null until that row is laid out.
				more[0] = title == null ? null : ((View) title.getParent()).findViewById(R.id.homepage_anchorclass_title_layout);
				return more[0] != null;
			}
		});
		tap(more[0]);
		// Tapping "more" switches the pager to that class's page, which the assertion pins at page
		// 3.
		assertEquals(3, ((ViewPager) home().findViewById(R.id.homepage_content_ViewPager)).getCurrentItem());
	}

	@Test
	public void pullingTheListDownReloadsTheClasses() throws Exception {
		start();
		// Renames the first class in the web records, so only a fresh request can bring the new
		// name onto the screen.
		JSONObject hot = WebStandIn.records("anchorClasses").get(0);
		hot.put("class_name", "热门推荐");
		try {
			final MyPullListView list = (MyPullListView) home().findViewById(R.id.listView_homepage);
			// A drag from y 10 down to y 330 pulls the list past its top, which is the refresh
			// gesture.
			HomePageContentFragmentTest.drag(list, 10, 330);
			until("the new class name", new Callable<Boolean>() {
				public Boolean call() {
					// Checks both the shared Constant list and a visible row, so the data must be
					// reloaded and the list redrawn.
					return "热门推荐".equals(Constant.mHomepageClassrs.get(0).getmClassName())
							&& withText(list, R.id.homepage_anchorclass_name_text, "热门推荐") != null;
				}
			});
		} finally {
			// Restores the record even when the wait fails, because the web records are shared
			// with later tests.
			hot.put("class_name", "热门");
		}
	}
}
