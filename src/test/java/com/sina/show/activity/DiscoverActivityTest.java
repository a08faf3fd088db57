/*
 * Walks the Discover tab of a logged-in user started from the launcher. It waits until the task
 * list, game list and charts have loaded from the web server helper, then checks their rows and
 * claims the daily task's bonus. It opens the seven-day check-in popup and follows the chart and
 * task-centre entries. The server is restarted once for the class because claiming awards changes
 * its state. popup waits for the latest popup window to show and checks it is the check-in one
 * before returning it.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Discover tab of a logged-in user (demo, seed id 10001): its task list, game and chart
 * entries from the web stand-in, and the daily check-in with its award.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		DiscoverRig.freshServer();
	}

	@Test
	public void discoverTabListsTasksGamesChartsAndPaysTheDailyTask() throws Exception {
		Activity main = DiscoverRig.start("demo", "123456");
		final DiscoverActivity discover = DiscoverRig.tab(main, R.id.rl_tab2, DiscoverActivity.class);
		final ListView tasks = (ListView) discover.findViewById(R.id.user_task_all_list);
		AppTestSupport.until("tasks, games and charts", new Callable<Boolean>() {
			public Boolean call() {
				// Two task rows, a non-empty room leader and a visible third game tile together
				// show that all three loads are done. Checking fewer could let the assertions run
				// against half-filled views.
				return tasks.getAdapter().getCount() == 2 && DiscoverRig.text(discover, R.id.personname).length() > 0
						&& discover.findViewById(R.id.ll_game_3).getVisibility() == View.VISIBLE;
			}
		});
		// the first task and, behind it, the unfinished ones (the adapter hides the first row it is given)
		ListAdapter rows = tasks.getAdapter();
		assertEquals("每日登录", DiscoverRig.text(rows.getView(0, null, tasks), R.id.user_task_name));
		assertEquals("首次充值", DiscoverRig.text(rows.getView(1, null, tasks), R.id.user_task_name));
		assertEquals(discover.getString(R.string.user_task_text_unfinished), DiscoverRig.text(rows.getView(1, null, tasks), R.id.user_task_isfinish));
		// The game list adapter must hold three entries.
		assertEquals(3, ((ListView) discover.findViewById(R.id.discover_game_all_list)).getAdapter().getCount());
		// the day's leaders: recharge and gifts by user, login times by room
		assertEquals("大富翁", DiscoverRig.text(discover, R.id.richname));
		assertEquals("大富翁", DiscoverRig.text(discover, R.id.giftname));
		assertEquals("欢乐大厅", DiscoverRig.text(discover, R.id.personname));

		// the finished daily task pays its bonus from its row's Claim button
		View daily = rows.getView(0, null, tasks);
		assertEquals(discover.getString(R.string.user_task_text_able_getAward), DiscoverRig.text(daily, R.id.user_task_isgetsward));
		daily.findViewById(R.id.user_task_isgetsward).performClick();
		DiscoverRig.toastSays(discover.getString(R.string.user_task_text_band_getaward_suc));
		// After the success toast the row is rebuilt, and the adapter must now show the claimed
		// label.
		assertEquals(discover.getString(R.string.user_task_text_getAward),
				DiscoverRig.text(tasks.getAdapter().getView(0, null, tasks), R.id.user_task_isgetsward));

		// the check-in shows the seven days and their bonuses; today's is paid already
		discover.findViewById(R.id.user_task_days_img).performClick();
		final PopupWindow days = popup();
		View pop = days.getContentView();
		// Day one's bonus reads 10 and day seven's 100, each followed by the currency string.
		assertEquals("10" + discover.getString(R.string.piazzacharts_str_bi), DiscoverRig.text(pop, R.id.user_task_days_text_01));
		assertEquals("100" + discover.getString(R.string.piazzacharts_str_bi), DiscoverRig.text(pop, R.id.user_task_days_text_07));
		pop.findViewById(R.id.user_task_days_getAwards).performClick();
		// Today's award was paid already, so claiming again only brings the awarded toast.
		assertEquals(discover.getString(R.string.user_task_text_awarded), DiscoverRig.toast());
		pop.findViewById(R.id.user_task_days_close).performClick();
		assertFalse(days.isShowing());

		// entries: a chart tile opens its chart, the task header the task centre
		DiscoverRig.forgetStarted();
		discover.findViewById(R.id.ll_gift).performClick();
		Intent charts = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PiazzaChartsActivity.class.getName(), charts.getComponent().getClassName());
		// The gift tile opens the charts screen with mIndexCheck set to 2.
		assertEquals(2, charts.getIntExtra("mIndexCheck", 0));
		discover.findViewById(R.id.left_menu_list_task).performClick();
		assertEquals(TaskMainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** the check-in popup, once its days have come */
	static PopupWindow popup() throws Exception {
		AppTestSupport.until("check-in days", new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p.isShowing();
			}
		});
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The claim button must be present, which tells the check-in popup apart from any other
		// latest popup.
		assertTrue(p.getContentView().findViewById(R.id.user_task_days_getAwards) != null);
		return p;
	}
}
