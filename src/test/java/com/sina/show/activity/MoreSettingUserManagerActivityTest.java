/*
 * Checks MoreSettingUserManagerActivity with two accounts kept by logging demo and then lucky in.
 * It covers switching to a kept account, refusing to log in again as the current one, the screen
 * staying usable when a kept login fails or there is no network, deleting an account in edit mode,
 * and the register and other-login buttons. setUp waits until the list is shown with both rows, so
 * every test starts from the same two rows. Rows are read through the adapter's getView, and
 * deletes and switches are checked against the DaoManager local-user table and
 * AppKernelManager.localUserInfo.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sina.show.activity.custom.SwipeListView;
import com.sina.show.dao.DaoManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * Accounts, opened from the settings row: the accounts this phone has logged in with (newest first),
 * switching to one with its kept password, deleting one, and the ways to add another.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingUserManagerActivityTest {

	/**
	 * Built in setUp with the activityGroup extra set to 1, and read by every test after the
	 * two-row wait.
	 */
	private MoreSettingUserManagerActivity mUsers;
	private SwipeListView mList;

	@BeforeClass
	public static void web() throws Exception {
		WebStandIn.start();
	}

	@Before
	public void setUp() {
		RoomRig.host();
		RoomRig.login("demo", "123456");
		// Logging in demo and then lucky keeps both accounts, with lucky newest, so row 0 is lucky
		// and row 1 is demo, id 10001.
		RoomRig.login("lucky", "888888");
		mUsers = Robolectric.buildActivity(MoreSettingUserManagerActivity.class, new Intent().putExtra("activityGroup", 1)).setup().get();
		mList = (SwipeListView) mUsers.findViewById(R.id.more_setting_usermanager_lst);
		// The list fills in the background, so setUp waits until it is shown with exactly two
		// rows.
		RoomRig.until("accounts", new Callable<Boolean>() {
			public Boolean call() {
				return mList.isShown() && mList.getAdapter().getCount() == 2;
			}
		});
	}

	private String name(int row) {
		return ((TextView) mList.getAdapter().getView(row, null, mList).findViewById(R.id.more_setting_usermanager_item_txt_name)).getText().toString();
	}

	@Test
	public void switchesToAnotherKeptAccount() {
		assertEquals("幸运星", name(0));
		assertEquals("小明", name(1));
		// Row 1 is demo; the switch finishes the screen and leaves 10001 as the current user.
		RoomRig.clickRow(mList, 1);
		RoomRig.until("switch", new Callable<Boolean>() {
			public Boolean call() {
				return mUsers.isFinishing();
			}
		});
		assertEquals(10001, AppKernelManager.localUserInfo.getAiUserId());
		assertEquals("小明", AppKernelManager.localUserInfo.getApszNickName());

		// the account in use is not logged in again
		MoreSettingUserManagerActivity again = Robolectric.buildActivity(MoreSettingUserManagerActivity.class).setup().get();
		RoomRig.idle();
		// After the switch, row 0 is the account in use, and clicking it gives the sameuser
		// message.
		RoomRig.clickRow((SwipeListView) again.findViewById(R.id.more_setting_usermanager_lst), 0);
		assertEquals(again.getString(R.string.moresettingusermanager_msg_sameuser),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.alert_view_resule_txt)).getText().toString());
	}

	@Test
	public void aKeptAccountThatCannotLogInLeavesTheScreenUsable() {
		// demo's password was changed on another phone since it was kept here
		InfoLoginUserCache demo = DaoManager.getInstance()._daoLocalUser.getById(10001);
		// The kept password for 10001 is changed in the DAO before the screen is built, so the
		// switch sends it and is refused.
		demo.setPassword("654321");
		DaoManager.getInstance()._daoLocalUser.update(demo);
		final MoreSettingUserManagerActivity users = Robolectric.buildActivity(MoreSettingUserManagerActivity.class).setup().get();
		final SwipeListView list = (SwipeListView) users.findViewById(R.id.more_setting_usermanager_lst);
		RoomRig.until("accounts", () -> list.isShown());
		RoomRig.clickRow(list, 1);
		RoomRig.until("the answer", () -> users.getString(R.string.livingmain_err_password).equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the latest dialog is no longer showing, so the list can be used again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Constant.isNetConnect = false;
		// Offline, the click is answered at once with msg_net_fail, with no wait, and the screen
		// does not finish.
		RoomRig.clickRow(list, 1);
		assertEquals(users.getString(R.string.msg_net_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(users.isFinishing());
	}

	@Test
	public void deletesAKeptAccountInEditMode() {
		// The title's right text turns on edit mode, which shows delete buttons after idle.
		mUsers.findViewById(R.id.frame_title_right_text).performClick();
		RoomRig.idle();
		// Row 0, the account in use, gets no delete button.
		assertEquals(View.GONE, mList.getChildAt(0).findViewById(R.id.more_setting_usermanager_item_del).getVisibility());
		View del = mList.getChildAt(1).findViewById(R.id.more_setting_usermanager_item_del);
		assertTrue(del.isShown());
		del.performClick();
		// The delete button scrolls row 1 left by the list's right-view width, which uncovers
		// item_right.
		assertEquals(mList.getRightViewWidth(), mList.getChildAt(1).getScrollX());
		mList.getChildAt(1).findViewById(R.id.item_right).performClick();
		RoomRig.idle();
		assertEquals(1, mList.getAdapter().getCount());
		assertEquals(1, DaoManager.getInstance()._daoLocalUser.getAll().size());
		// The deleted row is gone from the adapter and from the DAO, and only one kept account is
		// left.
		assertEquals(null, DaoManager.getInstance()._daoLocalUser.getById(10001));
	}

	@Test
	public void registerAndOtherLoginOpenTheirScreens() {
		MoreSettingActivityTest.assertOpens(mUsers.findViewById(R.id.more_setting_usermanager_btn_regist), LivingPhoneRegistActivity.class);
		mUsers.findViewById(R.id.more_setting_usermanager_btn_login).performClick();
		Intent login = MoreSettingActivityTest.next();
		assertEquals(LivingLoginActivity.class.getName(), login.getComponent().getClassName());
		// The other-login button opens LivingLoginActivity with changerUser set to true.
		assertTrue(login.getBooleanExtra("changerUser", false));
	}
}
