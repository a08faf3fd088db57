/*
 * Opens MoreSettingMyWalletActivity for demo and checks four things: the U-point balance, the
 * first page of recharge records, the next page fetched when the list reaches its last row and
 * goes idle, and the records shown offline after the screen is left. awaitRows waits on the
 * adapter count because pages arrive in the background. cell renders a row through the adapter, so
 * rows that are off screen can still be read.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.util.Constant;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.web.WebStandIn;

/**
 * My wallet, opened from the settings row: the U-point balance and the user's recharges from
 * wireRegList.php, ten a page, the next page asked after the month and time of the last one shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingMyWalletActivityTest {

	@BeforeClass
	public static void web() throws Exception {
		WebStandIn.start();
	}

	@Before
	public void setUp() {
		RoomRig.host();
		RoomRig.login("demo", "123456");
	}

	private static MoreSettingMyWalletActivity open() {
		return Robolectric.buildActivity(MoreSettingMyWalletActivity.class, new Intent().putExtra("activityGroup", 1)).setup().get();
	}

	private static void awaitRows(final ListView list, final int n) {
		RoomRig.until(n + " records", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == n;
			}
		});
	}

	private static String cell(ListView list, int row, int id) {
		// getView with a null convertView builds a new row view on each call, whatever the
		// ListView lays out at the time.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void balanceAndRecordsComeMonthByMonthPageByPage() {
		MoreSettingMyWalletActivity w = open();
		ListView list = (ListView) w.findViewById(R.id.more_setting_mywallet_lst_main);
		// The first page holds ten records, rows 0 to 9, newest first.
		awaitRows(list, 10);
		assertEquals("5000", ((TextView) w.findViewById(R.id.more_setting_mywallet_txt_value)).getText().toString());
		assertEquals("2015-08-21 20:15:00", cell(list, 0, R.id.more_setting_mywallet_list_item_txt_time));
		assertEquals("100", cell(list, 0, R.id.more_setting_mywallet_list_item_txt_money));
		assertEquals("2015-07-19 23:59:00", cell(list, 9, R.id.more_setting_mywallet_list_item_txt_time));

		// the user scrolls to the last record: the July records after it follow
		list.setSelection(9);
		RoomRig.idle();
		assertEquals(9, list.getLastVisiblePosition());
		// The scroll listener is called directly with SCROLL_STATE_IDLE while row 9 is the last
		// visible one, and that fetches the next page: 10 + 2 gives 12 rows.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		awaitRows(list, 12);
		assertEquals("2015-07-03 16:30:00", cell(list, 11, R.id.more_setting_mywallet_list_item_txt_time));
		assertEquals("500", cell(list, 11, R.id.more_setting_mywallet_list_item_txt_money));

		// The title's right text opens PiazzaValueCenterActivity, checked with the settings test's
		// helper.
		MoreSettingActivityTest.assertOpens(w.findViewById(R.id.frame_title_right_text), PiazzaValueCenterActivity.class);
	}

	/** what was shown is kept when the screen is left, and shown again without a network */
	@Test
	public void offlineShowsTheRecordsKeptOnLeaving() {
		MoreSettingMyWalletActivity w = open();
		awaitRows((ListView) w.findViewById(R.id.more_setting_mywallet_lst_main), 10);
		// BACK through onKeyDown is how the screen is left, and the records are kept then.
		w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(w.isFinishing());

		// The network is turned off before the reopen, so the ten rows can only come from what was
		// kept.
		Constant.isNetConnect = false;
		ListView list = (ListView) open().findViewById(R.id.more_setting_mywallet_lst_main);
		awaitRows(list, 10);
		assertEquals("2015-08-21 20:15:00", cell(list, 0, R.id.more_setting_mywallet_list_item_txt_time));
	}
}
