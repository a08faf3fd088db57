package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;

import java.util.concurrent.Callable;

import norvitec.info.UserInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.kernel.KernelServer;
import stubs.web.WebStandIn;

/** Chat in a room: public and private lines with faces, danmu, names in lines that can be tapped, public chat closed. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

	private RoomMainActivity mRoom;
	private RoomPeer mPeer;
	private ListView mMsgs;

	@BeforeClass
	public static void web() throws Exception {
		AppTestSupport.standIns();
	}

	@AfterClass
	public static void stopWeb() {
		WebStandIn.stop();
	}

	@Before
	public void setUp() {
		RoomRig.host();
		mRoom = RoomRig.enter("demo", "123456", 1001);
		mMsgs = (ListView) mRoom.findViewById(R.id.room_main_lst_msg);
	}

	@After
	public void tearDown() throws Exception {
		RoomRig.leave(1001, mPeer);
		KernelServer.get().roomState(1001, 20001, 1, true);
	}

	private void peer(long uid, String nick, String pwd) {
		mPeer = RoomRig.peerIn(1001, uid, nick, pwd);
	}

	private void send(String text) {
		((EditText) mRoom.findViewById(R.id.room_main_edt_msg)).setText(text);
		mRoom.findViewById(R.id.room_main_btn_send).performClick();
	}

	private void untilShown(final ListView list, final String text) {
		RoomRig.until("'" + text + "' shown", new Callable<Boolean>() {
			public Boolean call() {
				return RoomRig.rows(list).contains(text);
			}
		});
	}

	private Object[] untilPeerGets(final String method) {
		RoomRig.until(method + " at the peer", new Callable<Boolean>() {
			public Boolean call() {
				return mPeer.calls(method).size() > 0;
			}
		});
		return mPeer.calls(method).get(mPeer.calls(method).size() - 1);
	}

	@Test
	public void publicLinesGoBothWays() {
		peer(10003, "幸运星", "888888");
		send("大家好");
		Object[] line = untilPeerGets("onChatMessage");
		assertEquals((byte) 0, line[1]);
		assertEquals(10001L, line[2]);
		assertEquals("大家好", line[6]);
		untilShown(mMsgs, "大家好");
		assertEquals("", ((EditText) mRoom.findViewById(R.id.room_main_edt_msg)).getText().toString());

		mPeer.say(0, 0, "欢迎小明");
		untilShown(mMsgs, "欢迎小明");
	}

	@Test
	public void whisperToAUserChosenInTheUserList() {
		peer(10003, "幸运星", "888888");
		mRoom.findViewById(R.id.room_main_txt_tab_user).performClick();
		ListView users = (ListView) mRoom.findViewById(R.id.room_main_lst_user);
		int row = -1;
		for (int i = 0; i < users.getAdapter().getCount(); i++) {
			if (RoomRig.row(users, i).contains("幸运星")) {
				row = i;
			}
		}
		assertTrue(RoomRig.rows(users), row >= 0);
		RoomRig.clickRow(users, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 悄悄话
		send("只对你说");
		Object[] line = untilPeerGets("onChatMessage");
		assertEquals((byte) 2, line[1]);
		assertEquals(10003L, line[3]);

		mPeer.say(2, 10001, "收到");
		mRoom.findViewById(R.id.room_main_txt_tab_private).performClick();
		untilShown((ListView) mRoom.findViewById(R.id.room_main_lst_private), "收到");
	}

	@Test
	public void facesAndVipFacesAreSentAsPictures() {
		peer(10003, "幸运星", "888888");
		mRoom.findViewById(R.id.room_main_img_face).performClick();
		GridView faces = (GridView) mRoom.findViewById(R.id.room_main_grid_face);
		faces.performItemClick(null, 2, 2);
		GridView vip = (GridView) mRoom.findViewById(R.id.room_main_grid_face_vip);
		vip.performItemClick(null, 0, 0);
		EditText edit = (EditText) mRoom.findViewById(R.id.room_main_edt_msg);
		assertEquals("~@m3=~~@v_a_1=~", edit.getText().toString());
		mRoom.findViewById(R.id.room_main_btn_send).performClick();

		Object[] line = untilPeerGets("onChatMessage");
		assertEquals("2:,B,0,0|0:M3.gif;1:V_A_1.gif", line[5]);
		assertEquals("\u0002\u0002", line[6]);
		RoomRig.until("faces drawn in the line", new Callable<Boolean>() {
			public Boolean call() {
				return spans(mMsgs, DynamicDrawableSpan.class) >= 1;
			}
		});
	}

	@Test
	public void aRichUsersLineRunsAsDanmu() {
		peer(10002, "大富翁", "654321");
		mPeer.say(0, 0, "全场的礼物我包了");
		final TextView danmu = (TextView) mRoom.findViewById(R.id.room_main_txt_danmu);
		RoomRig.until("the line run over the video", new Callable<Boolean>() {
			public Boolean call() {
				return danmu.getText().toString().equals("大富翁: 全场的礼物我包了");
			}
		});
	}

	@Test
	public void aNameInALineOpensThatUsersMenu() {
		peer(10003, "幸运星", "888888");
		mPeer.say(0, 0, "点我的名字");
		untilShown(mMsgs, "点我的名字");
		int last = mMsgs.getAdapter().getCount() - 1;
		TextView row = (TextView) mMsgs.getAdapter().getView(last, null, mMsgs).findViewById(R.id.text_list_item_room_chat);
		ClickableSpan[] spans = ((Spanned) row.getText()).getSpans(0, row.getText().length(), ClickableSpan.class);
		spans[0].onClick(row);
		RoomRig.idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(menu).getTitle().toString().contains("幸运星"));
	}

	@Test
	public void aClosedPublicChatKeepsLinesOutAndTellsANewcomer() {
		peer(10003, "幸运星", "888888");
		KernelServer.get().roomState(1001, 20001, 1, false); // the owner closes public chat
		untilShown(mMsgs, "[小雨]关闭了公聊");
		mPeer.say(0, 0, "关了还能说吗");
		mPeer.leave(1001);
		RoomRig.until("lucky out of the room", new Callable<Boolean>() {
			public Boolean call() {
				UserInfo lucky = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("10003");
				return lucky == null || lucky.isLeave();
			}
		});
		assertFalse(RoomRig.rows(mMsgs).contains("关了还能说吗"));

		// out of the room and in again: the login tells that public chat is closed
		final RoomMainActivity left = mRoom;
		mRoom.findViewById(R.id.frame_title_img_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 退出房间
		RoomRig.until("left", new Callable<Boolean>() {
			public Boolean call() {
				return left.isFinishing();
			}
		});
		mRoom = RoomRig.enter(1001);
		mMsgs = (ListView) mRoom.findViewById(R.id.room_main_lst_msg);
		send("我也说一句");
		untilShown(mMsgs, "公聊功能已被管理员关闭！");
		assertFalse(RoomRig.rows(mMsgs).contains("我也说一句"));
	}

	private static int spans(ListView list, Class<?> type) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list).findViewById(R.id.text_list_item_room_chat);
			if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
				Spanned s = (Spanned) ((TextView) v).getText();
				n += s.getSpans(0, s.length(), type).length;
			}
		}
		return n;
	}
}
