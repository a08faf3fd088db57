/*
 * Follows a user with a bound phone from the discover tab into the task centre, through the
 * enter-a-room task, and back to the check-in popup. The server is reset once per class, and the
 * task screen is built from the intent the discover tab started. After leaving the room the test
 * pauses and resumes the task screen until the task map entry "1" reports finished, waiting each
 * time for that entry to be replaced. The check-in popup must then mark day two done, day three
 * not done, and pay the bonus on its button.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;
import com.sina.show.info.InfoUserTask;
import com.sina.show.util.Constant;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The task centre of a user with a bound phone (lucky, seed id 10003, one login day): the "enter a
 * room" task takes the user into a room, the room login reports the day's login, and the check-in
 * then shows the second day and pays its bonus.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskMainActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		DiscoverRig.freshServer();
	}

	@Test
	public void enteringARoomReportsTheDayAndTheCheckInPaysIt() throws Exception {
		Activity main = DiscoverRig.start("lucky", "888888");
		DiscoverActivity discover = DiscoverRig.tab(main, R.id.rl_tab2, DiscoverActivity.class);
		discover.findViewById(R.id.left_menu_list_task).performClick();
		// The activity is built from the intent that awaitStarted captured, so it receives
		// whatever extras the discover tab put in.
		ActivityController<TaskMainActivity> controller = Robolectric
				.buildActivity(TaskMainActivity.class, AppTestSupport.awaitStarted(TaskMainActivity.class)).setup();
		TaskMainActivity tasks = controller.get();
		final ListView list = (ListView) tasks.findViewById(R.id.user_task_all_list);
		AppTestSupport.until("task list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});
		// every task but the daily login, which the check-in shows
		View bind = list.getAdapter().getView(0, null, list);
		assertEquals("绑定手机", DiscoverRig.text(bind, R.id.user_task_name));
		assertEquals(tasks.getString(R.string.user_task_text_getAward), DiscoverRig.text(bind, R.id.user_task_isgetsward));
		View enter = list.getAdapter().getView(1, null, list);
		assertEquals("进入直播间", DiscoverRig.text(enter, R.id.user_task_name));
		assertEquals(tasks.getString(R.string.user_task_text_unfinished), DiscoverRig.text(enter, R.id.user_task_isfinish));

		// the task's page is a room: the first anchor's room of the home page
		AppTestSupport.until("home page's anchors", new Callable<Boolean>() {
			public Boolean call() {
				return !Constant.mHomepageClassrs.isEmpty();
			}
		});
		// Starts recorded so far are dropped, so the next awaitStarted sees only the room opened
		// by the task.
		DiscoverRig.forgetStarted();
		RoomRig.clickRow(list, 1);
		AppTestSupport.awaitStarted(RoomMainActivity.class);
		AppTestSupport.leaveRoom();

		// back on the task centre, the list is asked again until the room login's report is in
		for (int i = 0; i < 20 && Constant.userTaskMap.get("1").isFinish() != 1; i++) {
			final InfoUserTask before = Constant.userTaskMap.get("1");
			controller.pause().resume();
			AppTestSupport.until("task list again", new Callable<Boolean>() {
				public Boolean call() {
					return Constant.userTaskMap.get("1") != before;
				}
			});
		}
		assertEquals(1, Constant.userTaskMap.get("1").isFinish());

		tasks.findViewById(R.id.user_task_days_img).performClick();
		View days = DiscoverActivityTest.popup().getContentView();
		// The drawable check compares the resource id each image was created from, via the
		// drawable helper below.
		assertEquals(R.drawable.user_task_days_items_big_finished, drawable(days, R.id.user_task_days_img_02));
		assertEquals(R.drawable.user_task_days_items_big_unfinished, drawable(days, R.id.user_task_days_img_03));
		assertEquals("20" + tasks.getString(R.string.piazzacharts_str_bi), DiscoverRig.text(days, R.id.user_task_days_text_02));
		days.findViewById(R.id.user_task_days_getAwards).performClick();
		DiscoverRig.toastSays(tasks.getString(R.string.user_task_text_band_getaward_suc));
	}

	private static int drawable(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
