/*
 * Checks the Me tab, the third tab of MainActivity, as a user after auto-login and as a guest.
 * setUp() clears the static user before each test. startAndOpenMe() builds MainActivity, waits for
 * auto-login or a guest user object, then taps the tab and lets it settle. view() finds a view
 * across the pager's pages because each tab's views live in its own page. Row taps are checked
 * with MoreSettingActivityTest.assertOpens and MoreSettingActivityTest.next.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.web.WebStandIn;

/**
 * The Me tab (third tab of MainActivity): the user's name, balance, avatar and VIP badge after the
 * start's auto-login, the screen each row opens, and for a guest the login link and the login dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

	private MainActivity mMain;

	@BeforeClass
	public static void web() throws Exception {
		// Started once for the class so every launch finds the server answering.
		WebStandIn.start();
	}

	@Before
	public void setUp() {
		RoomRig.host();
		// Cleared so the wait in startAndOpenMe() sees this start's user, not one left by an
		// earlier test.
		AppKernelManager.localUserInfo = null;
	}

	/** starts the program as a phone does and taps the Me tab */
	private void startAndOpenMe(final boolean user) {
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		RoomRig.until(user ? "auto-login" : "guest", new Callable<Boolean>() {
			public Boolean call() {
				// A guest also gets a user object, so for a real user the wait also needs a
				// positive balance as the sign that the hall's values arrived.
				return AppKernelManager.localUserInfo != null && (!user || AppKernelManager.localUserInfo.getValuesum() > 0);
			}
		});
		mMain.findViewById(R.id.rl_tab3).performClick();
		// Lets queued work run so the Me page shows the state the tab click produced.
		RoomRig.idle();
	}

	/** a view of the Me tab: the tabs are the pager's pages, each the window of an embedded activity */
	private View view(int id) {
		ViewGroup pager = (ViewGroup) mMain.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The first page holding the id wins; null is returned when no page has it.
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i).findViewById(id);
			}
		}
		return null;
	}

	private TextView text(int id) {
		return (TextView) view(id);
	}

	@Test
	public void userSeesNameBalanceAvatarAndBadgeAndEachRowOpensItsScreen() {
		// Saved before the start so auto-login logs in as demo.
		UtilManager.getInstance()._utilSharedP.saveLoginInfo("demo", "123456");
		startAndOpenMe(true);
		assertTrue(text(R.id.tv_name).isShown());
		assertEquals("小明", text(R.id.tv_name).getText().toString());
		// The balance 5000 is shown with the "U点：" prefix.
		assertEquals("U点：5000", text(R.id.tv_money).getText().toString());
		assertFalse(text(R.id.tv_login).isShown());
		ImageView avatar = (ImageView) view(R.id.iv_avatar);
		// the bundled face of number 3
		assertEquals(mMain.getResources().getIdentifier("icon3", "drawable", mMain.getPackageName()),
				shadowOf(avatar.getDrawable()).getCreatedFromResId());
		assertNotNull(((ImageView) view(R.id.left_menu_usergrade)).getDrawable());

		// The two arrays are paired by index: tapping rows[i] must open screens[i].
		int[] rows = { R.id.iv_person, R.id.ll_money_center, R.id.ll_mall, R.id.ll_anchor, R.id.ll_room, R.id.ll_set };
		Class<?>[] screens = { MoreSettingMyDataActivity.class, PiazzaValueCenterActivity.class, MemberMallActivity.class,
				AnchorCollectActivity.class, RoomColllectActivity.class, MoreSettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			MoreSettingActivityTest.assertOpens(view(rows[i]), screens[i]);
		}
	}

	@Test
	public void guestSeesTheLoginLinkAndRowsAskToLogIn() {
		// Empty credentials make the start stay a guest.
		UtilManager.getInstance()._utilSharedP.saveLoginInfo("", "");
		startAndOpenMe(false);
		assertTrue(Constant.isGuest());
		assertTrue(text(R.id.tv_login).isShown());
		assertFalse(text(R.id.tv_name).isShown());
		MoreSettingActivityTest.assertOpens(text(R.id.tv_login), LivingLoginActivity.class);

		view(R.id.ll_anchor).performClick();
		// For a guest the anchor row starts nothing and shows the login dialog instead.
		assertNull(MoreSettingActivityTest.next());
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		MoreSettingActivityTest.assertOpens(login.findViewById(R.id.login_dialog_login), LivingLoginActivity.class);
		// Its login button opens the login screen and closes the dialog; the settings row still
		// works for a guest.
		assertFalse(login.isShowing());
		MoreSettingActivityTest.assertOpens(view(R.id.ll_set), MoreSettingActivity.class);
	}

	/** a user without a VIP or tycoon level gets no badge; an avatar number past the bundled faces is fetched */
	@Test
	public void avatarFromTheFaceLibraryAndNoBadge() {
		// Credentials for an account whose avatar number is past the bundled faces and which has
		// no badge level.
		UtilManager.getInstance()._utilSharedP.saveLoginInfo("lucky", "888888");
		startAndOpenMe(true);
		assertEquals("幸运星", text(R.id.tv_name).getText().toString());
		final ImageView avatar = (ImageView) view(R.id.iv_avatar);
		RoomRig.until("face 12", new Callable<Boolean>() {
			public Boolean call() {
				// A BitmapDrawable with no resource id (-1) means the face was fetched, not taken
				// from the bundled drawables.
				return avatar.getDrawable() instanceof BitmapDrawable && shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1;
			}
		});
		// The fetched face's URL is kept as the view's tag, ending in the avatar number 12.
		assertEquals("http://img.avatar.example/uc/client/3.0/face/80/12.png", avatar.getTag());
		assertNull(((ImageView) view(R.id.left_menu_usergrade)).getDrawable());
	}
}
