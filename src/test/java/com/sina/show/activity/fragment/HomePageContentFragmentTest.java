/*
 * Tests one class's page of anchors. hotPage starts the app, taps the third tab of the indicator
 * strip, and waits until that page's pull list holds ten anchors. anchors counts anchors through
 * the wrapped adapter, and firstName reads the first cell's name. Both build fresh row views from
 * the adapter rather than reading what is on screen. drag sends a synthetic touch gesture and is
 * also used by HomeListFragmentTest.
 */
package com.sina.show.activity.fragment;

import static com.sina.show.AppTestSupport.home;
import static com.sina.show.AppTestSupport.start;
import static com.sina.show.AppTestSupport.tap;
import static com.sina.show.AppTestSupport.until;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.activity.custom.MyPullListView;
import com.sina.show.english.R;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.web.WebStandIn;

/** A class's page: its anchors two by two, the next ten when scrolled to the end, pull to reload. */
@RunWith(RobolectricTestRunner.class)
public class HomePageContentFragmentTest {

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	/** Opens the tab of the first server class (热门) and waits for its first page. */
	private static MyPullListView hotPage() throws Exception {
		start();
		ViewGroup strip = (ViewGroup) ((ViewGroup) home().findViewById(R.id.homepage_content_ViewPager_indicator)).getChildAt(0);
		// Index 2 is used both on the tab strip and in the pager adapter, so the page read below
		// is the tab just tapped.
		tap(strip.getChildAt(2));
		final ViewPager pager = (ViewPager) home().findViewById(R.id.homepage_content_ViewPager);
		final HomePageContentFragment page = (HomePageContentFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
		final MyPullListView list = (MyPullListView) page.getView().findViewById(R.id.homepge_other_anchor_listView);
		until("the anchors of 热门", new Callable<Boolean>() {
			public Boolean call() {
				// Ten is one full first page, so the wait ends only when that page has fully
				// arrived.
				return anchors(list) == 10;
			}
		});
		return list;
	}

	/** Anchors the list holds: two a row, the second cell hidden on an odd last row. */
	static int anchors(AbsListView list) {
		// The pull list wraps its adapter, so counting goes through getWrappedAdapter. For
		// example, 13 anchors make 7 rows: six full rows plus one with its second cell hidden,
		// giving 6×2+1 = 13.
		ListAdapter a = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int n = 0;
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			n += row.findViewById(R.id.anchor_item_02).getVisibility() == View.VISIBLE ? 2 : 1;
		}
		return n;
	}

	static String firstName(AbsListView list) {
		ListAdapter a = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return ((TextView) a.getView(0, null, list).findViewById(R.id.anchor_name_01)).getText().toString();
	}

	/** A finger moved on the list from y0 to y1 and lifted. */
	static void drag(View list, int y0, int y1) {
		// Every event shares the down time t, and the 15 moves come 20 ms apart in even steps.
		// From 10 to 330, step i lies at 10+320·i/15, so the first move is at y 31. The up follows
		// at t+320.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 15; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 15, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	@Test
	public void aClassTabListsItsAnchorsOnMicFirst() throws Exception {
		MyPullListView list = hotPage();
		assertEquals("小雨", firstName(list));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextTen() throws Exception {
		final MyPullListView list = hotPage();
		// Three upward drags, each followed by a second of run time, bring the list to its end,
		// where it asks for the anchors from offset 10.
		for (int i = 0; i < 3; i++) {
			drag(list, 300, 20);
			AppTestSupport.run(1000);
		}
		until("the second page", new Callable<Boolean>() {
			public Boolean call() {
				// 13 is the ten anchors of page one plus the three of page two in the web records.
				return anchors(list) == 13;
			}
		});
	}

	@Test
	public void pullingDownReloadsTheFirstPage() throws Exception {
		final MyPullListView list = hotPage();
		JSONObject first = WebStandIn.records("anchors").get(0);
		// Renames the first anchor in the web records, so only a real reload shows the new nick.
		first.put("nick", "小雨儿");
		try {
			drag(list, 10, 330);
			until("the reloaded page", new Callable<Boolean>() {
				public Boolean call() {
					return "小雨儿".equals(firstName(list));
				}
			});
			// After the reload the list holds a single page again, not page one added twice.
			assertEquals(10, anchors(list));
		} finally {
			// Restores the nick even on failure, since later tests expect the seeded name.
			first.put("nick", "小雨");
		}
	}
}
