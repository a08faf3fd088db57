/*
 * Checks the home page. Class tabs from the server follow the fixed Home and Games tabs. The drag
 * grid reorders classes in the grid, the tab strip and the saved anchor classes, and a restart
 * keeps that order. The title buttons start search and recent visits, and each showing of the home
 * page adds a record to the reports. tabs and tapTab both read the indicator's first child, the
 * strip of tab TextViews.
 */
package com.sina.show.activity;

import static com.sina.show.AppTestSupport.home;
import static com.sina.show.AppTestSupport.start;
import static com.sina.show.AppTestSupport.started;
import static com.sina.show.AppTestSupport.tap;
import static com.sina.show.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.activity.view.DragGrid;
import com.sina.show.dao.DaoManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchorClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.web.WebStandIn;

/** The home page tab: class tabs from the server, the drag grid that reorders them, the title buttons, the open-app report. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	/** The texts of the class tabs, left to right. */
	static List<String> tabs() {
		ViewGroup strip = (ViewGroup) ((ViewGroup) home().findViewById(R.id.homepage_content_ViewPager_indicator)).getChildAt(0);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			l.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		return l;
	}

	static void tapTab(int index) throws Exception {
		ViewGroup strip = (ViewGroup) ((ViewGroup) home().findViewById(R.id.homepage_content_ViewPager_indicator)).getChildAt(0);
		tap(strip.getChildAt(index));
	}

	@Test
	public void theServersClassesComeAsTabsAfterHomeAndGames() throws Exception {
		start();
		// The fixed tabs come first, then the server's classes. Tapping tab 3 moves the pager to
		// item 3, so tab index and page index match.
		assertEquals("[Home, Games, 热门, 新秀, 好声音]", tabs().toString());
		ViewPager pager = (ViewPager) home().findViewById(R.id.homepage_content_ViewPager);
		assertEquals(0, pager.getCurrentItem());
		tapTab(3);
		assertEquals(3, pager.getCurrentItem());
	}

	/**
	 * Places the event at the centre of cell in the coordinates of its parent v, which is correct
	 * because cell is a direct child of the grid.
	 */
	private static void touch(View v, int action, View cell) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The server's classes as saved, in their saved order. */
	private static String savedOrder() {
		// The TreeMap orders by each class's sort value, so two classes with the same sort would
		// keep only the later one. Only classes with an id above zero are kept.
		Map<Integer, String> bySort = new TreeMap<Integer, String>();
		for (InfoAnchorClass c : DaoManager.getInstance()._anchorClass.getAll().values()) {
			if (c.getmClassID() > 0) {
				bySort.put(c.getSort(), c.getmClassName());
			}
		}
		return bySort.values().toString();
	}

	/** A class held and dropped two cells on takes that place, in the grid, the tabs and the saved order the next start keeps. */
	@Test
	public void aClassDraggedInTheGridMovesEverywhereAndStaysMoved() throws Exception {
		start();
		tap(home().findViewById(R.id.homepage_hide_class_drag_show));
		final DragGrid grid = (DragGrid) home().findViewById(R.id.homepage_class_drag_gridview);
		// Five cells: the two fixed tabs plus the three server classes.
		until("the class grid", new Callable<Boolean>() {
			public Boolean call() {
				return grid.isShown() && grid.getChildCount() == 5;
			}
		});
		// the second row shows whole: every cell is as high as the first, from which the grid takes its height
		assertTrue(grid.getChildAt(4).getBottom() <= grid.getHeight() - grid.getPaddingBottom());
		// Holding the last cell for 1000 ms of app time starts a drag; moving over cell 2 and
		// releasing there puts that class before the other two: [Home, Games, 好声音, 热门, 新秀].
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(4));
		AppTestSupport.run(1000);
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
		AppTestSupport.run(100);
		assertEquals("[Home, Games, 好声音, 热门, 新秀]", tabs().toString());
		// Only the three server classes are saved, so the fixed tabs never appear in the saved
		// order.
		assertEquals("[好声音, 热门, 新秀]", savedOrder());
		// Tapping the drag view closes the grid; after 300 ms its layout is GONE.
		tap(home().findViewById(R.id.homepage_class_drag_view));
		AppTestSupport.run(300);
		assertEquals(View.GONE, home().findViewById(R.id.homepage_class_drag_layout).getVisibility());

		// A second start rebuilds the tabs from the saved order, which must still show the moved
		// class first.
		start();
		assertEquals("[Home, Games, 好声音, 热门, 新秀]", tabs().toString());
	}

	@Test
	public void titleButtonsOpenSearchAndRecentVisits() throws Exception {
		start();
		tap(home().findViewById(R.id.home_top_search_image));
		assertEquals(SearchActivity.class.getName(), started().getComponent().getClassName());
		tap(home().findViewById(R.id.frame_title_img_left_extra));
		assertEquals(LatestVisitActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void showingTheHomePageReportsTheOpenApp() throws Exception {
		// Counted before start, and the test waits for growth rather than an exact count, so
		// reports from earlier tests do not matter.
		final int before = WebStandIn.records("reports").size();
		MainActivity main = start();
		until("the open-app report", new Callable<Boolean>() {
			public Boolean call() {
				return WebStandIn.records("reports").size() > before;
			}
		});
		final int shown = WebStandIn.records("reports").size();
		// Leaving for tab 3 and coming back to tab 1 shows the home page again, which must add
		// another report.
		tap(main.findViewById(R.id.rl_tab3));
		tap(main.findViewById(R.id.rl_tab1));
		until("a report for the home page shown again", new Callable<Boolean>() {
			public Boolean call() {
				return WebStandIn.records("reports").size() > shown;
			}
		});
	}
}
