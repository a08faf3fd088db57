/*
 * Runs as a guest on a fresh server: opens the Discover tab, taps the rich entry and builds the
 * charts screen from the intent that tap started. The server sums each chart over the chosen
 * period, so longer periods add rows: one for the day, two for the week, three for the month.
 * choose switches charts through the title's popup menu, and rows polls a list until it shows
 * exactly the named rows in order. The last chart's row enters a room, which is then left.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The charts a guest opens from the Discover tab: recharge, gift, login-time and red-packet charts
 * summed by the web stand-in over the chosen period, and a room entered from the login-time chart.
 */
@RunWith(RobolectricTestRunner.class)
public class PiazzaChartsActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		DiscoverRig.freshServer();
	}

	@Test
	public void chartsByPeriodAndARoomFromTheLoginChart() throws Exception {
		// Null name and password start the app as a guest.
		Activity main = DiscoverRig.start(null, null);
		DiscoverActivity discover = DiscoverRig.tab(main, R.id.rl_tab2, DiscoverActivity.class);
		discover.findViewById(R.id.ll_rich).performClick();
		// awaitStarted returns the intent the tap started, and the test builds the activity from
		// it.
		PiazzaChartsActivity charts = Robolectric.buildActivity(PiazzaChartsActivity.class,
				AppTestSupport.awaitStarted(PiazzaChartsActivity.class)).setup().get();

		ListView rich = (ListView) charts.findViewById(R.id.piazza_charts_lst_rich);
		rows(rich, "大富翁 (10002)");
		charts.findViewById(R.id.piazza_charts_rdo_week).performClick();
		rows(rich, "大富翁 (10002)", "小明 (10001)");
		charts.findViewById(R.id.piazza_charts_rdo_month).performClick();
		rows(rich, "大富翁 (10002)", "小明 (10001)", "幸运星 (10003)");

		choose(charts, R.id.piazza_charts_btn_gift);
		ListView gift = (ListView) charts.findViewById(R.id.piazza_charts_lst_gift);
		rows(gift, "大富翁 (10002)");
		// Only the chart being shown has its list visible.
		assertEquals(View.GONE, rich.getVisibility());
		charts.findViewById(R.id.piazza_charts_rdo_week).performClick();
		rows(gift, "大富翁 (10002)", "小明 (10001)");

		choose(charts, R.id.piazza_charts_btn_hongbao);
		// The red-packet chart hides the period choice, and its rows come in their own order.
		assertEquals(View.GONE, charts.findViewById(R.id.piazza_charts_type_title).getVisibility());
		rows((ListView) charts.findViewById(R.id.piazza_charts_lst_hongbao), "幸运星 (10003)", "小明 (10001)");

		choose(charts, R.id.piazza_charts_btn_person);
		ListView rooms = (ListView) charts.findViewById(R.id.piazza_charts_lst_person);
		rows(rooms, "欢乐大厅 (1001)");
		// Done just before the row click, so the wait below concerns the room that this click
		// starts.
		DiscoverRig.forgetStarted();
		RoomRig.clickRow(rooms, 0);
		AppTestSupport.awaitStarted(RoomMainActivity.class);
		AppTestSupport.leaveRoom();
	}

	private static void choose(PiazzaChartsActivity charts, int chart) {
		charts.findViewById(R.id.frame_title_btn_choosepiazza).performClick();
		// The chart menu is a popup window, and the latest one the application shadow holds is the
		// one just opened by the title button.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(chart).performClick();
	}

	/** waits for the list to show exactly these rows (name and id), in this order */
	private static void rows(final ListView list, final String... names) throws Exception {
		AppTestSupport.until(java.util.Arrays.toString(names), new Callable<Boolean>() {
			public Boolean call() {
				// A hidden list fails even when its rows match, so rows also proves which chart is
				// shown.
				if (list.getVisibility() != View.VISIBLE || list.getAdapter().getCount() != names.length) {
					return false;
				}
				for (int i = 0; i < names.length; i++) {
					if (!names[i].equals(DiscoverRig.text(list.getAdapter().getView(i, null, list), R.id.piazza_charts_rich_item_txt_roomname))) {
						return false;
					}
				}
				return true;
			}
		});
	}
}
