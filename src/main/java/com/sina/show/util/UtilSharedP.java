/*
 * Wraps one private preferences file with typed getters and setters for the saved login, one-time
 * flags, alert toggles, search history, last gift and traffic counters. Every write ends in
 * commit, a synchronous disk write, so the value is stored when the call returns. The one-time
 * flags default to true and their setters only ever write false, so each reads true until its
 * first set call. set3G and get3G move the four traffic counters between this file and the static
 * fields in Constant.
 */
package com.sina.show.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * 本地配置：登录信息、首次运行标记、提醒开关、搜索记录、流量统计
 */
public class UtilSharedP {

	/**
	 * Renaming this file name or any key below leaves the values stored under the old name unread.
	 */
	private static final String NAME = "show_config";

	private static final String KEY_LOGIN_NAME = "login_name";
	private static final String KEY_LOGIN_PWD = "login_pwd";
	private static final String KEY_FIRST_LOAD = "first_load";
	private static final String KEY_FIRST_LOGIN = "first_login";
	private static final String KEY_FIRST_INSTALL = "first_install";
	private static final String KEY_FIRST_STAGE_MAIN = "first_stage_main";
	private static final String KEY_FIRST_LEFT_MENU = "first_left_menu";
	private static final String KEY_3G_MSG = "3g_msg";
	private static final String KEY_3G_VOICE = "3g_voice";
	private static final String KEY_3G_VIDEO = "3g_video";
	private static final String KEY_NO_READ_MSG = "no_read_msg_warn";
	private static final String KEY_PUSH_ANCHOR = "push_anchor";
	private static final String KEY_GIF_ANIM = "gif_anim";
	private static final String KEY_GAME_NEW = "game_new";
	private static final String KEY_BACKGROUND_AUDIO = "background_play_audio";
	private static final String KEY_UPDATE_TIME = "update_time";
	private static final String KEY_SEARCH_WORDS = "search_words";
	private static final String KEY_LAST_GIFT_ID = "last_gift_id";
	private static final String KEY_LAST_GIFT_NUM = "last_gift_num";
	private static final String KEY_FLOW_DAY = "flow_day";
	private static final String KEY_FLOW_MONTH = "flow_month";
	private static final String KEY_AUDIO_TODAY = "audio_today";
	private static final String KEY_AUDIO_MONTH = "audio_month";
	private static final String KEY_VIDEO_TODAY = "video_today";
	private static final String KEY_VIDEO_MONTH = "video_month";

	/**
	 * Opened once in the constructor; every method reads and writes through it.
	 */
	private SharedPreferences mShared;

	public UtilSharedP(Context context) {
		mShared = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存的登录帐号和密码 {name, password}，没有时为 {"", ""}
	 */
	public String[] loadLoginInfo() {
		// Missing entries read as "", so a first run gives two empty strings, never null.
		return new String[] { mShared.getString(KEY_LOGIN_NAME, ""), mShared.getString(KEY_LOGIN_PWD, "") };
	}

	public void saveLoginInfo(String name, String password) {
		// Null arguments are stored as "" so loadLoginInfo never returns null elements; the
		// password is stored as given.
		mShared.edit().putString(KEY_LOGIN_NAME, name == null ? "" : name)
				.putString(KEY_LOGIN_PWD, password == null ? "" : password).commit();
	}

	/** 首次启动（下载会员表情） */
	public boolean isFirstLoad() {
		// Defaults to true, so a fresh install or cleared data reports a first load until
		// setFirstLoad is called.
		return mShared.getBoolean(KEY_FIRST_LOAD, true);
	}

	public void setFirstLoad() {
		putBoolean(KEY_FIRST_LOAD, false);
	}

	/** 首次启动，引导页尚未显示 */
	public boolean isFirstLogin() {
		return mShared.getBoolean(KEY_FIRST_LOGIN, true);
	}

	/** 首次启动引导页已显示 */
	public void setFirstLogin() {
		putBoolean(KEY_FIRST_LOGIN, false);
	}

	/** 首次安装尚未上报 */
	public boolean isFirstInstall() {
		return mShared.getBoolean(KEY_FIRST_INSTALL, true);
	}

	public void setFirstInstall() {
		putBoolean(KEY_FIRST_INSTALL, false);
	}

	public boolean isFirstStageMain() {
		return mShared.getBoolean(KEY_FIRST_STAGE_MAIN, true);
	}

	public void setFirstStageMain() {
		putBoolean(KEY_FIRST_STAGE_MAIN, false);
	}

	/** 是否第一次打开左菜单 */
	public boolean getFristLeftMenu() {
		return mShared.getBoolean(KEY_FIRST_LEFT_MENU, true);
	}

	public void setFristLeftMenu() {
		putBoolean(KEY_FIRST_LEFT_MENU, false);
	}

	/** 3G 下的消息、语音、视频提醒 */
	public boolean is3G_MSG() {
		// The three network alert toggles default to on when never set.
		return mShared.getBoolean(KEY_3G_MSG, true);
	}

	public void set3G_MSG(boolean value) {
		putBoolean(KEY_3G_MSG, value);
	}

	public boolean is3G_VOICE() {
		return mShared.getBoolean(KEY_3G_VOICE, true);
	}

	public void set3G_VOICE(boolean value) {
		putBoolean(KEY_3G_VOICE, value);
	}

	public boolean is3G_VIDEO() {
		return mShared.getBoolean(KEY_3G_VIDEO, true);
	}

	public void set3G_VIDEO(boolean value) {
		putBoolean(KEY_3G_VIDEO, value);
	}

	/** 未读私聊提醒 */
	public boolean isNoReadMsgWarn() {
		return mShared.getBoolean(KEY_NO_READ_MSG, true);
	}

	public void setNoReadMsgWarn(boolean value) {
		putBoolean(KEY_NO_READ_MSG, value);
	}

	/** 关注的主播上麦推送 */
	public boolean getPushAnchor() {
		return mShared.getBoolean(KEY_PUSH_ANCHOR, true);
	}

	public void setPushAnchor(boolean value) {
		putBoolean(KEY_PUSH_ANCHOR, value);
	}

	/** 礼物动画 */
	public boolean getIsGifAnim() {
		return mShared.getBoolean(KEY_GIF_ANIM, true);
	}

	public void setIsGifAnim(boolean value) {
		putBoolean(KEY_GIF_ANIM, value);
	}

	/** 游戏新标记 */
	public boolean getGameNew() {
		// This class has only a getter for this flag, which reads true unless game_new has been
		// written.
		return mShared.getBoolean(KEY_GAME_NEW, true);
	}

	/** 后台播放声音 */
	public boolean isBackGroundPlayAudio() {
		// Unlike the other toggles, this one defaults to off.
		return mShared.getBoolean(KEY_BACKGROUND_AUDIO, false);
	}

	public void setBackGroundPlayAudio(boolean value) {
		putBoolean(KEY_BACKGROUND_AUDIO, value);
	}

	/** 上次选择“下次再说”的时间 */
	public long getUpdateTime() {
		// Reads 0 when never set; setUpdateTime stores the current epoch milliseconds.
		return mShared.getLong(KEY_UPDATE_TIME, 0);
	}

	public void setUpdateTime() {
		mShared.edit().putLong(KEY_UPDATE_TIME, System.currentTimeMillis()).commit();
	}

	/** 搜索记录，逗号分隔，没有时为 "" */
	public String getSearchWords() {
		return mShared.getString(KEY_SEARCH_WORDS, "");
	}

	public void setSearchWords(String words) {
		mShared.edit().putString(KEY_SEARCH_WORDS, words).commit();
	}

	public void removeSearchWords() {
		// After removal, getSearchWords returns "" again.
		mShared.edit().remove(KEY_SEARCH_WORDS).commit();
	}

	/** 上次送出的礼物和数量 */
	public void setLastGiftID(int id) {
		mShared.edit().putInt(KEY_LAST_GIFT_ID, id).commit();
	}

	public void setLastGiftNum(int num) {
		mShared.edit().putInt(KEY_LAST_GIFT_NUM, num).commit();
	}

	/**
	 * 保存 Constant 中的当日、当月流量
	 */
	public void set3G() {
		Calendar c = Calendar.getInstance();
		// The day stamp is year*1000 plus day of year, and the month stamp is year*100 plus the
		// month, where Calendar months start at 0; in year Y, day 65 stamps Y*1000+65 and the
		// third month stamps Y*100+2.
		mShared.edit().putInt(KEY_FLOW_DAY, c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR))
				.putInt(KEY_FLOW_MONTH, c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH))
				.putLong(KEY_AUDIO_TODAY, Constant.audio_today).putLong(KEY_AUDIO_MONTH, Constant.audio_month)
				.putLong(KEY_VIDEO_TODAY, Constant.video_today).putLong(KEY_VIDEO_MONTH, Constant.video_month).commit();
	}

	/**
	 * 读回流量到 Constant；保存的不是今天（本月）的，当日（当月）流量从 0 算起
	 */
	public void get3G() {
		Calendar c = Calendar.getInstance();
		// A missing stamp reads as 0, which never equals a real stamp, so with nothing saved all
		// four counters start from 0.
		boolean sameDay = mShared.getInt(KEY_FLOW_DAY, 0) == c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
		boolean sameMonth = mShared.getInt(KEY_FLOW_MONTH, 0) == c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH);
		// Counters saved on an earlier day reset today's values to 0 but keep the month totals
		// while the month stamp still matches.
		Constant.audio_today = sameDay ? mShared.getLong(KEY_AUDIO_TODAY, 0) : 0;
		Constant.video_today = sameDay ? mShared.getLong(KEY_VIDEO_TODAY, 0) : 0;
		Constant.audio_month = sameMonth ? mShared.getLong(KEY_AUDIO_MONTH, 0) : 0;
		Constant.video_month = sameMonth ? mShared.getLong(KEY_VIDEO_MONTH, 0) : 0;
	}

	private void putBoolean(String key, boolean value) {
		// commit writes synchronously on the calling thread.
		mShared.edit().putBoolean(key, value).commit();
	}
}
