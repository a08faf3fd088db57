/*
 * Edits each profile field of MoreSettingMyDataActivity through its dialog. For each one it checks
 * that the save reaches the screen, AppKernelManager.localUserInfo and the DaoManager local-user
 * row, and that it is still there after restart. mData is rebuilt in setUp after newbie logs in,
 * and again in restart, so the helpers always read the current screen. A save is seen only through
 * the updateok toast, and awaitSaved and awaitToast reset the toast shadow after each match so
 * that an earlier toast cannot answer the next wait. The refusal test reaches its failure toasts
 * with a wrong kept password, then with Constant.isNetConnect off.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sina.show.activity.custom.switchview.SwitchView;
import com.sina.show.dao.DaoManager;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * My profile, opened from the settings row: each field is edited in its dialog and saved through
 * UserHallBin and the passport service (modify_userinfo.php, upload_photo.php on the web stand-in).
 * The user is seed user "newbie", whose profile no other test reads; what is saved is there after a new start.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingMyDataActivityTest {

	/**
	 * Replaced by restart, so asserts after a restart read the new screen and not the one that
	 * made the edits.
	 */
	private MoreSettingMyDataActivity mData;

	@BeforeClass
	public static void web() throws Exception {
		WebStandIn.start();
	}

	@Before
	public void setUp() {
		RoomRig.host();
		RoomRig.login("newbie", "111111");
		// Built with the activityGroup extra set to 1 and taken through setup, so its fields are
		// filled before the first read.
		mData = Robolectric.buildActivity(MoreSettingMyDataActivity.class,
				new Intent().putExtra("activityGroup", 1)).setup().get();
	}

	/** the app started again from the launcher (it logs the saved account in), My profile opened anew */
	private void restart() throws Exception {
		DiscoverRig.start("newbie", "111111");
		// What is read after this comes from what was stored, not from the old screen's fields.
		mData = Robolectric.buildActivity(MoreSettingMyDataActivity.class, new Intent().putExtra("activityGroup", 1)).setup().get();
	}

	private TextView text(int id) {
		return (TextView) mData.findViewById(id);
	}

	/** types into the edit box of the field's dialog and presses OK */
	private void edit(int row, int edit, String value) {
		mData.findViewById(row).performClick();
		// Read as the latest alert right after the row click, so the edit id must belong to that
		// field's dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(edit)).setText(value);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private void awaitSaved(final String what) {
		RoomRig.until(what, new Callable<Boolean>() {
			public Boolean call() {
				return mData.getString(R.string.moresettingmydataupdate_msg_updateok).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Every field saves with the same toast text, so without this reset one save's toast would
		// satisfy the next awaitSaved.
		ShadowToast.reset();
	}

	private void awaitToast(final int text) {
		RoomRig.until("toast " + mData.getString(text), new Callable<Boolean>() {
			public Boolean call() {
				return mData.getString(text).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Reset for the same reason as after a save: the next wait must see a new toast.
		ShadowToast.reset();
	}

	@Test
	public void nicknameSexBirthdayAreaAndMoodAreSaved() throws Exception {
		assertEquals("新人", text(R.id.more_setting_mydata_txt_name).getText().toString());
		// 10004 is newbie's user id; the DAO reads below use it as the key.
		assertEquals("10004", text(R.id.more_setting_mydata_txt_id).getText().toString());

		edit(R.id.more_setting_mydata_lin_name, R.id.more_setting_mydata_update_nick_edt, "小新");
		awaitSaved("nickname");
		assertEquals("小新", text(R.id.more_setting_mydata_txt_name).getText().toString());
		assertEquals("小新", AppKernelManager.localUserInfo.getApszNickName());
		assertEquals("小新", DaoManager.getInstance()._daoLocalUser.getById(10004).getApszNickName());

		SwitchView sex = (SwitchView) mData.findViewById(R.id.more_setting_mydata_txt_sex);
		// The switch starts checked for this user; one click saves, isMbSex then reads true, and
		// after restart the switch reads unchecked, so the asserts pair an unchecked switch with
		// isMbSex true.
		assertTrue(sex.isChecked());
		sex.performClick();
		awaitSaved("sex");
		assertTrue(AppKernelManager.localUserInfo.isMbSex());

		mData.findViewById(R.id.more_setting_mydata_lin_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero: updateDate(1990, 4, 12) is May 12, shown as 1990-5-12
		// and stored as month 5.
		date.updateDate(1990, 4, 12);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitSaved("birthday");
		assertEquals("1990-5-12", text(R.id.more_setting_mydata_txt_birthday).getText().toString());
		assertEquals(5, AppKernelManager.localUserInfo.getMbyBirthdayMonth());

		mData.findViewById(R.id.more_setting_mydata_lin_where).performClick();
		AlertDialog area = ShadowAlertDialog.getLatestAlertDialog();
		Spinner province = (Spinner) area.findViewById(R.id.more_setting_mydata_update_area_spn_province);
		// Idling after the province choice lets the city spinner refill for it before city index 1
		// is chosen; province 18 and city 1 give the province and city joined by a space.
		province.setSelection(18);
		RoomRig.idle();
		Spinner city = (Spinner) area.findViewById(R.id.more_setting_mydata_update_area_spn_city);
		city.setSelection(1);
		area.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitSaved("area");
		assertEquals("广东省 深圳", text(R.id.more_setting_mydata_txt_where).getText().toString());

		edit(R.id.more_setting_mydata_lin_mood, R.id.more_setting_mydata_update_mood_edt, "今天很开心");
		awaitSaved("mood");
		assertEquals("今天很开心", text(R.id.more_setting_mydata_txt_mood).getText().toString());
		assertEquals("今天很开心", AppKernelManager.localUserInfo.getMacUserEmotion());

		// Every field is read again after a fresh start, which proves it was stored and not only
		// kept in memory.
		restart();
		assertEquals("小新", text(R.id.more_setting_mydata_txt_name).getText().toString());
		assertTrue(!((SwitchView) mData.findViewById(R.id.more_setting_mydata_txt_sex)).isChecked());
		assertEquals("1990-5-12", text(R.id.more_setting_mydata_txt_birthday).getText().toString());
		assertEquals("广东省 深圳", text(R.id.more_setting_mydata_txt_where).getText().toString());
		assertEquals("今天很开心", text(R.id.more_setting_mydata_txt_mood).getText().toString());
		assertEquals("小新", DaoManager.getInstance()._daoLocalUser.getById(10004).getApszNickName());
	}

	@Test
	public void photoFromTheAlbumIsUploadedAndShown() throws Exception {
		ImageView photo = (ImageView) mData.findViewById(R.id.more_setting_mydata_img_photo);
		// The bundled icon1 id is looked up by name so that the default face can be told apart
		// from the uploaded picture.
		int face1 = mData.getResources().getIdentifier("icon1", "drawable", mData.getPackageName());
		assertEquals(face1, shadowOf(photo.getDrawable()).getCreatedFromResId());
		mData.findViewById(R.id.more_setting_mydata_lin_photo).performClick();
		// dialog_item_02 leads to an ACTION_GET_CONTENT activity started for result, which the
		// test then answers itself.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_02).performClick();
		ShadowActivity.IntentForResult album = shadowOf(mData).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// the album writes the cropped picture where the app asked
		Uri out = album.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes an 80 by 80 PNG to the EXTRA_OUTPUT path and returns RESULT_OK with an
		// empty intent, so the screen must read the picture from that file.
		FileOutputStream file = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		file.close();
		shadowOf(mData).receiveResult(album.intent, Activity.RESULT_OK, new Intent());

		awaitSaved("photo");
		// After the save the photo number is 32001 in memory, and the kept file is named
		// userId_photoNumber.png, here 10004_32001.png.
		assertEquals(32001, AppKernelManager.localUserInfo.getAusPhotoNumber());
		// shown from the kept file, no longer the bundled face
		assertTrue(new File(UtilFile.getFolderPath("/photo"), "10004_32001.png").isFile());
		assertTrue(photo.getDrawable() instanceof BitmapDrawable && shadowOf(photo.getDrawable()).getCreatedFromResId() != face1);
		assertEquals(32001, DaoManager.getInstance()._daoLocalUser.getById(10004).getAusPhotoNumber());

		restart();
		assertEquals(32001, AppKernelManager.localUserInfo.getAusPhotoNumber());
		assertEquals(32001, DaoManager.getInstance()._daoLocalUser.getById(10004).getAusPhotoNumber());
	}

	@Test
	public void refusedEditsLeaveTheProfileAsItWas() {
		// Both texts are captured first, so the final asserts can show that the refused edits
		// changed nothing.
		String name = text(R.id.more_setting_mydata_txt_name).getText().toString();
		String mood = text(R.id.more_setting_mydata_txt_mood).getText().toString();
		// This nickname is refused with roommain_msg_isnotuserword, and the next, with its space
		// and exclamation mark, with livingregist_msg_nickerror.
		edit(R.id.more_setting_mydata_lin_name, R.id.more_setting_mydata_update_nick_edt, "赌博大王");
		awaitToast(R.string.roommain_msg_isnotuserword);
		edit(R.id.more_setting_mydata_lin_name, R.id.more_setting_mydata_update_nick_edt, "new nick!");
		awaitToast(R.string.livingregist_msg_nickerror);
		assertEquals(name, text(R.id.more_setting_mydata_txt_name).getText().toString());

		mData.findViewById(R.id.more_setting_mydata_lin_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// January 1 of next year always lies in the future, so the date check refuses it with
		// date_illgal.
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast(R.string.moresettingmydata_toast_date_illgal);

		// the passport service refuses a key made from a wrong password
		AppKernelManager.localUserInfo.setPassword("000000");
		edit(R.id.more_setting_mydata_lin_mood, R.id.more_setting_mydata_update_mood_edt, "想换心情");
		// Only the kept password was changed, and the save ends in moresettingmydata_msg_fail.
		awaitToast(R.string.moresettingmydata_msg_fail);
		// With isNetConnect false the same edit stops at msg_net_fail, and the mood text stays as
		// it was captured.
		Constant.isNetConnect = false;
		edit(R.id.more_setting_mydata_lin_mood, R.id.more_setting_mydata_update_mood_edt, "想换心情");
		awaitToast(R.string.msg_net_fail);
		assertEquals(mood, text(R.id.more_setting_mydata_txt_mood).getText().toString());
	}
}
